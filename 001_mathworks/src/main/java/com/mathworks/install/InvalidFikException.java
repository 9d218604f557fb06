/*
 * Checked exception with no message, declared by InstallerBuilder.validateFik.
 */
package com.mathworks.install;

public class InvalidFikException extends Exception {
}
