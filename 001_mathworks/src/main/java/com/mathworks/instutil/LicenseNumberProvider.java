/*
 * An interface declaring no methods, so implementing it requires nothing.
 */
package com.mathworks.instutil;

public interface LicenseNumberProvider {
}
