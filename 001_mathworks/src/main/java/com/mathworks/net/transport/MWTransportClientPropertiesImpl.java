/*
 * Mutable holder whose getters return what the matching setter last stored; every field starts as
 * null, and nothing is validated or parsed.
 */
package com.mathworks.net.transport;

/**
 * Package-private, so instances come from code in this package, such as
 * MWTransportClientPropertiesFactory, which fills each field from system properties.
 */
final class MWTransportClientPropertiesImpl implements MWTransportClientProperties {

    /**
     * Fields are not synchronized, so an instance shared across threads needs coordination from
     * its callers.
     */
    private String proxyHost;

    private String proxyPort;

    private String proxyUser;

    private String proxyPassword;

    @Override
    public String getProxyHost() {
        return proxyHost;
    }

    @Override
    public void setProxyHost(final String proxyHost) {
        this.proxyHost = proxyHost;
    }

    @Override
    public String getProxyPort() {
        return proxyPort;
    }

    @Override
    public void setProxyPort(final String proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    @Override
    public void setProxyUser(final String proxyUser) {
        this.proxyUser = proxyUser;
    }

    @Override
    public String getProxyPassword() {
        return proxyPassword;
    }

    @Override
    public void setProxyPassword(final String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }
}
