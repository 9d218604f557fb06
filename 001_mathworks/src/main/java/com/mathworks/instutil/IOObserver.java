package com.mathworks.instutil;

/**
 * Told about the progress of a transfer.
 */
public interface IOObserver {

    /**
     * Called after each chunk with the number of bytes moved so far.
     *
     * @return false to stop the transfer
     */
    boolean updateBytes(long currentTotal) throws InterruptedException;
}
