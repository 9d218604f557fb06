package com.mathworks.wizard.model;

/**
 * A model that also knows the value it started from.
 */
public interface DefaultedModel<T> extends Model<T> {
    T getDefault();
}
