package com.mathworks.install.exception;

/**
 * A requirement for installing or uninstalling is not met; carries a title and a message for the
 * user.
 */
public class InstallerRequirementNotSatisfiedException extends Exception {
    private final String title;

    public InstallerRequirementNotSatisfiedException(final ExceptionLevel level, final String title, final String message) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
