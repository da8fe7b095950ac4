/*
 * Backs a Swing list with a mutable copy of an array; removing an element fires a one-row removal
 * event so attached views redraw.
 */
package com.dralano.entrance.ide.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

public class ArrayListModel<T> extends AbstractListModel{
    private List<T> list;

    public ArrayListModel(T[] array){
        list = new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * A negative index removes nothing and returns false.
     */
    public boolean remove(int index){
        if (index > -1){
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
