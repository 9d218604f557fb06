package com.mathworks.instutil.logging;

/**
 * The installer's log.
 */
public interface AppLogger {

    void logMsg(String message);

    /**
     * Like logMsg, also for a null message (as from an exception without one).
     */
    void safeLogMsg(String message);
}
