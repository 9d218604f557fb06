// Stand-in for the web service client library's service-side failure (the service was reached but
// refused the request).
package com.mathworks.webservices.client.core;

public class MathWorksServiceException extends Exception {
    public MathWorksServiceException(final String message) {
        super(message);
    }
}
