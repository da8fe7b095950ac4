package com.dralano.charts;

import java.util.ArrayList;

/**
 * Last-in, first-out store of the values a chart saves before a zoom or page change.
 */
public class Stack {

    private final ArrayList<Object> items = new ArrayList<Object>();

    public void push(Object value) {
        items.add(value);
    }

    /**
     * Removes and returns the value pushed last.
     * @throws StackEmptyException when nothing is left to pop
     */
    public Object pop() throws StackEmptyException {
        if (items.isEmpty()) {
            throw new StackEmptyException();
        }
        return items.remove(items.size() - 1);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
