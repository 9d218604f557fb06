package com.mathworks.instutil;

/**
 * Argument keys read by the utilities.
 */
public enum InstUtilPropertyKey {
    LIBDIR("libdir");

    private final String key;

    InstUtilPropertyKey(final String key) {
        this.key = key;
    }

    public String get() {
        return key;
    }
}
