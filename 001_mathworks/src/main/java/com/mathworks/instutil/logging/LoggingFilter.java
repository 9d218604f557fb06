/*
 * Decides, by argument name, whether an argument's value may be logged.
 */
package com.mathworks.instutil.logging;

public interface LoggingFilter {

    boolean shouldLog(String name);
}
