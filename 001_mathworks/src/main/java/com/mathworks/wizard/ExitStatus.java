package com.mathworks.wizard;

/**
 * Exit codes of a launched wizard.
 */
public enum ExitStatus {
    SUCCESS(0),
    FAILED(1),
    CANCELLED(2);

    private final int exitCode;

    ExitStatus(final int exitCode) {
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
