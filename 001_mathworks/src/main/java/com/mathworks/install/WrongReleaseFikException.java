/*
 * Checked exception with no message, declared by InstallerBuilder.validateFik.
 */
package com.mathworks.install;

public class WrongReleaseFikException extends Exception {
}
