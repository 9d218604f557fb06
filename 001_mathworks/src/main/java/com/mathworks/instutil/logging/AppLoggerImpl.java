/*
 * Sends every message to one shared logger at INFO level.
 */
package com.mathworks.instutil.logging;

import java.util.logging.Logger;

/**
 * Writes to the "com.mathworks.instutil" java.util.logging logger.
 */
public final class AppLoggerImpl implements AppLogger {

    private static final Logger LOGGER = Logger.getLogger("com.mathworks.instutil");

    @Override
    public void logMsg(final String message) {
        LOGGER.info(message);
    }

    @Override
    public void safeLogMsg(final String message) {
        // String.valueOf turns null into the text "null", so a missing message still produces a
        // log line.
        logMsg(String.valueOf(message));
    }
}
