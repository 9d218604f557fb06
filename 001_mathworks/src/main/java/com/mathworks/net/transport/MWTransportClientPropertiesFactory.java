package com.mathworks.net.transport;

public final class MWTransportClientPropertiesFactory {

    private MWTransportClientPropertiesFactory() {
    }

    /**
     * Starts from the JVM's proxy settings for the protocol: the system properties
     * &lt;protocol&gt;.proxyHost, .proxyPort, .proxyUser and .proxyPassword (null when unset).
     */
    public static MWTransportClientProperties create(final String protocol) {
        final MWTransportClientProperties properties = new MWTransportClientPropertiesImpl();
        properties.setProxyHost(System.getProperty(protocol + ".proxyHost"));
        properties.setProxyPort(System.getProperty(protocol + ".proxyPort"));
        properties.setProxyUser(System.getProperty(protocol + ".proxyUser"));
        properties.setProxyPassword(System.getProperty(protocol + ".proxyPassword"));
        return properties;
    }
}
