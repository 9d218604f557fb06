package com.mathworks.wizard.model;

/**
 * Holds the default until another value is set.
 */
public class DefaultedModelImpl<T> extends ModelImpl<T> implements DefaultedModel<T> {
    private final T defaultValue;

    public DefaultedModelImpl(final T defaultValue) {
        super(defaultValue);
        this.defaultValue = defaultValue;
    }

    @Override
    public T getDefault() {
        return defaultValue;
    }
}
