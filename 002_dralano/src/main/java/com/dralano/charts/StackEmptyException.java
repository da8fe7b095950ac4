package com.dralano.charts;

/**
Exception thrown when trying to pop a value off of a stack containing no elements.
*/
public class StackEmptyException extends Exception {
}
