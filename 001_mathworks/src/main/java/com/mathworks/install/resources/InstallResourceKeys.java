/*
 * Lists the install engine's message keys and formats their texts from the RES_Install bundle when
 * asked, filling in the given parameters.
 */
package com.mathworks.install.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Keys of the install engine's texts in RES_Install.
 */
public enum InstallResourceKeys {
    ERROR_UNINSTALL_NOPRODUCTS_MESSAGE("error.uninstall.noproducts.message"),
    ERROR_TITLE("error.title"),
    ERROR_CORRUPTED_ARCHIVES("error.corrupted.archives"),
    ERROR_COMPONENT_NOT_AVAILABLE("error.component.not.available"),
    ITEM_WITH_ARCH_QUALIFICATION("item.with.arch.qualification");

    private static final String BUNDLE_NAME = "com.mathworks.install.resources.RES_Install";

    private final String key;

    InstallResourceKeys(final String key) {
        this.key = key;
    }

    /**
     * The text with {0}, {1}, ... replaced by params.
     */
    public String getString(final Object... params) {
        // The bundle is looked up for the default locale on every call. A key missing from the
        // bundle throws MissingResourceException, and MessageFormat treats single quotes in the
        // text as quoting characters.
        return MessageFormat.format(ResourceBundle.getBundle(BUNDLE_NAME).getString(key), params);
    }
}
