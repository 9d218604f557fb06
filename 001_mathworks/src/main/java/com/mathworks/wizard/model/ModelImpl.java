/*
 * Plain mutable holder of one value, null by default and unsynchronized, so use from several
 * threads needs outside coordination.
 */
package com.mathworks.wizard.model;

public class ModelImpl<T> implements Model<T> {
    private T value;

    public ModelImpl() {
        this(null);
    }

    public ModelImpl(final T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(final T value) {
        this.value = value;
    }
}
