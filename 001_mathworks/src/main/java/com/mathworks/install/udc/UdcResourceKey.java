package com.mathworks.install.udc;

/**
 * A key under which usage data is recorded.
 */
public interface UdcResourceKey {
    String getKeyText();
}
