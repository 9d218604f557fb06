/*
 * Declares no methods; its implementation's constructor loads the instutil native library.
 */
package com.mathworks.instutil.system;

public interface HostIdProvider {
}
