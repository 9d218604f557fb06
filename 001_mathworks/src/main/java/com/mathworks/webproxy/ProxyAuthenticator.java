/*
 * Marker interface with no methods; the factory returns an empty implementation.
 */
package com.mathworks.webproxy;

public interface ProxyAuthenticator {
}
