// Stand-in for the activation web service proxy. Only the download service is reached here, so this
// proxy is made and bound but never called.
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.webproxy.ProxyConfiguration;

import java.util.Properties;

public class ActivationServiceProxy {
    public ActivationServiceProxy(final ProxyConfiguration proxyConfiguration, final Properties properties) {
    }
}
