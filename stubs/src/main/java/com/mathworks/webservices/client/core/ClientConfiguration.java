// Stand-in for the web service client library's client configuration: holds the endpoint a client
// answers from (for the download service stand-in, the path of its local catalogue folder).
package com.mathworks.webservices.client.core;

public class ClientConfiguration {
    private String endpoint;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }
}
