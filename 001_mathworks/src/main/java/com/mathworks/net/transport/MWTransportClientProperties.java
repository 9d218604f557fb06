/*
 * Get/set pairs for the proxy host, port, user and password, all held as text.
 */
package com.mathworks.net.transport;

/**
 * Proxy settings of a web service transport.
 */
public interface MWTransportClientProperties {

    String getProxyHost();

    void setProxyHost(String proxyHost);

    /**
     * The port is text, so an unset system property can stay null.
     */
    String getProxyPort();

    void setProxyPort(String proxyPort);

    String getProxyUser();

    void setProxyUser(String proxyUser);

    String getProxyPassword();

    void setProxyPassword(String proxyPassword);
}
