package com.mathworks.install;

/**
 * Handles a failed command by logging it; the installation goes on.
 */
public final class LoggingCommandErrorHandler {
}
