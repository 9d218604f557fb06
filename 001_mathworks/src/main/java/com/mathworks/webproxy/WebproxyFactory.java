package com.mathworks.webproxy;

public final class WebproxyFactory {

    private static volatile boolean useSystemProxiesEnabled = true;

    private WebproxyFactory() {
    }

    public static ProxyAuthenticator createProxyAuthenticator() {
        return new ProxyAuthenticator() {
        };
    }

    /**
     * The settings come from the environment, so the native library folder is not needed here.
     */
    public static SystemProxySettings createSystemProxySettings(final String nativeLibraryPath) {
        return new EnvironmentProxySettings();
    }

    /**
     * Applies to the configurations created afterwards.
     */
    public static void setUseSystemProxiesEnabled(final boolean enabled) {
        useSystemProxiesEnabled = enabled;
    }

    public static ProxyConfiguration createDefaultProxyConfiguration(final SystemProxySettings systemProxySettings) {
        return new DefaultProxyConfiguration(systemProxySettings, useSystemProxiesEnabled);
    }
}
