/*
 * Looks up instutil messages by key in the RES_instutil bundle for the default locale.
 */
package com.mathworks.instutil;

import java.util.ResourceBundle;

public enum InstutilResourceKeys {
    RELEASE("release"),
    PASSCODE("passcode");

    private static final String RES_BUNDLE = "com.mathworks.instutil.resources.RES_instutil";

    private final String key;

    InstutilResourceKeys(final String key) {
        this.key = key;
    }

    public String getString() {
        // A missing bundle or key throws MissingResourceException.
        return ResourceBundle.getBundle(RES_BUNDLE).getString(key);
    }
}
