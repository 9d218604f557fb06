/*
 * Checked exception carrying only a message, declared wherever uninstall folders are read.
 */
package com.mathworks.install;

public class InvalidInstallationFolderException extends Exception {
    public InvalidInstallationFolderException(final String message) {
        super(message);
    }
}
