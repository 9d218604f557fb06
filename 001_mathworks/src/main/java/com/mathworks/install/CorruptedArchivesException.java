/*
 * Checked exception that carries only a message, with no cause.
 */
package com.mathworks.install;

public class CorruptedArchivesException extends Exception {
    public CorruptedArchivesException(final String message) {
        super(message);
    }
}
