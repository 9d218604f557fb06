package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.URL;

/**
 * The proxy settings of the operating system.
 */
public interface SystemProxySettings {

    /**
     * @return the system's proxy for the URL, Proxy.NO_PROXY when it sets none
     */
    Proxy getProxy(URL url);
}
