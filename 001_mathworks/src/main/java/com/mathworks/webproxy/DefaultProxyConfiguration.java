/*
 * Decides per URL between the system's proxy and a direct connection, using a flag fixed at
 * construction, so later factory changes don't affect this instance.
 */
package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.URL;

/**
 * Uses the system's proxies when that is enabled, otherwise connects directly.
 */
final class DefaultProxyConfiguration implements ProxyConfiguration {

    private final SystemProxySettings systemProxySettings;

    private final boolean useSystemProxies;

    DefaultProxyConfiguration(final SystemProxySettings systemProxySettings, final boolean useSystemProxies) {
        this.systemProxySettings = systemProxySettings;
        this.useSystemProxies = useSystemProxies;
    }

    @Override
    public Proxy findProxyForURL(final URL url) {
        // The system settings are consulted only when the flag is true.
        return useSystemProxies ? systemProxySettings.getProxy(url) : Proxy.NO_PROXY;
    }
}
