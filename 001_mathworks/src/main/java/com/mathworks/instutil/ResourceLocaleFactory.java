package com.mathworks.instutil;

import java.util.Locale;

public final class ResourceLocaleFactory {

    private ResourceLocaleFactory() {
    }

    /**
     * The JVM reads the user's display locale from the system on every platform, so the platform
     * needs no lookup of its own.
     */
    public static ResourceLocale createResourceLocale(final Platform platform) {
        return new ResourceLocale(Locale.getDefault(Locale.Category.DISPLAY));
    }
}
