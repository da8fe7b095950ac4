/*
 * Swing list model over its own ArrayList copy of the given array; it supports only removal by
 * index and notifies listeners of each removal.
 */
package com.dralano.entrance.ide.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

@SuppressWarnings("serial")
public class ArrayListModel<T> extends AbstractListModel {
    
    private List<T> list;
    
    public ArrayListModel(T[] elements) {
        list = new ArrayList<T>(Arrays.asList(elements));
    }
    
    /**
     * A negative index, such as -1 for no selection, changes nothing and returns false.
     */
    public boolean remove(int index) {
        if (index > -1) {
            list.remove(index);
            fireIntervalRemoved(this, index, index);
        }
        return index > -1;
    }
    
    public int getSize() {
        return list.size();
    }
    
    public T getElementAt(int index) {
        return list.get(index);
    }
    
}
