/*
 * Fixes one locale at construction and uses it for every bundle lookup.
 */
package com.mathworks.instutil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads resource bundles for one locale.
 */
public final class ResourceLocale {

    private final Locale locale;

    /**
     * Package-private, so only code in this package, such as ResourceLocaleFactory, can create
     * one.
     */
    ResourceLocale(final Locale locale) {
        this.locale = locale;
    }

    public ResourceBundle getBundle(final String baseName) {
        return ResourceBundle.getBundle(baseName, locale);
    }
}
