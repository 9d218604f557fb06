/*
 * Unchecked exception that carries a title beside its message and cause. Its error-type tag
 * defaults to "system" unless the four-argument constructor or setErrorType sets it.
 */
package com.mathworks.install_core_common;

public class MATLABInstallerException extends RuntimeException {
    private final String title;
    private String errorType = "system";

    public MATLABInstallerException(final String title, final String message, final Throwable cause) {
        super(message, cause);
        this.title = title;
    }

    public MATLABInstallerException(final String title, final String message, final String errorType, final Throwable cause) {
        super(message, cause);
        this.title = title;
        this.errorType = errorType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Renders the title, the literal ":<> ", then the message. For example, title T and message M
     * give "T:<> M".
     */
    @Override
    public String toString() {
        return getTitle() + ":<> " + getMessage();
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(final String errorType) {
        this.errorType = errorType;
    }
}
