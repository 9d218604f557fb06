// Stand-in for the web service client configurator: points a download service client at an
// endpoint (for the stand-in client, the path of its local catalogue folder).
package com.mathworks.mlwebservices.ws_client_core;

import com.mathworks.webservices.mcrdws.v2.MCRDownloadClientImpl;

public class DefaultMathWorksWebServiceClientConfigurator {
    private final String endpoint;

    public DefaultMathWorksWebServiceClientConfigurator(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void configureClient(final MCRDownloadClientImpl client) {
        client.getClientConfiguration().setEndpoint(endpoint);
    }
}
