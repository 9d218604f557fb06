// Stand-in for the web service proxy library's client interface: a client that applies its current
// endpoint and proxy settings before a call.
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.webservices.client.core.MathWorksClientException;

public interface WebServiceClientProxy {
    void configureProxies() throws MathWorksClientException;
}
