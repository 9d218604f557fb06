package com.mathworks.install.udc;

/**
 * Records usage data under keys.
 */
public interface UsageDataCollector {
    void addData(UdcResourceKey key, Object value);
}
