package com.mathworks.install;

/**
 * A boolean that one party sets and another reads later.
 */
public final class BooleanHolder {
    private boolean value;

    public BooleanHolder(final boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(final boolean value) {
        this.value = value;
    }
}
