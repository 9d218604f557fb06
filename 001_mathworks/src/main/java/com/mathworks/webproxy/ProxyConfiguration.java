package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.URL;

/**
 * Says how to reach a URL.
 */
public interface ProxyConfiguration {

    /**
     * @return the proxy to use for the URL, Proxy.NO_PROXY for a direct connection
     */
    Proxy findProxyForURL(URL url);
}
