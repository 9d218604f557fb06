package com.mathworks.wizard.model;

/**
 * A value shared between the steps of a wizard.
 */
public interface Model<T> {
    T get();

    void set(T value);
}
