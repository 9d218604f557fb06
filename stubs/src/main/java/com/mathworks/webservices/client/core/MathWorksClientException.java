// Stand-in for the web service client library's client-side failure (the service could not be
// reached; for the download service stand-in, its catalogue folder is missing).
package com.mathworks.webservices.client.core;

public class MathWorksClientException extends Exception {
    public MathWorksClientException(final String message) {
        super(message);
    }
}
