package com.mathworks.webproxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

/**
 * The system proxy settings as Linux and macOS programs share them: the environment variables
 * &lt;scheme&gt;_proxy (or in capitals), holding a URL such as http://host:3128.
 */
final class EnvironmentProxySettings implements SystemProxySettings {

    private static final int DEFAULT_PORT = 80;

    @Override
    public Proxy getProxy(final URL url) {
        final String scheme = url.getProtocol().toLowerCase(Locale.ROOT);
        String setting = System.getenv(scheme + "_proxy");
        if (setting == null || setting.isEmpty()) {
            setting = System.getenv(scheme.toUpperCase(Locale.ROOT) + "_PROXY");
        }
        if (setting == null || setting.isEmpty()) {
            return Proxy.NO_PROXY;
        }
        final URI proxyUri = URI.create(setting.contains("://") ? setting : "http://" + setting);
        final int port = proxyUri.getPort() == -1 ? DEFAULT_PORT : proxyUri.getPort();
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyUri.getHost(), port));
    }
}
