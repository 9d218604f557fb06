/*
 * Checked exception carrying only a message, declared by parsing and data loading.
 */
package com.mathworks.install;

public class XMLParseException extends Exception {
    public XMLParseException(final String message) {
        super(message);
    }
}
