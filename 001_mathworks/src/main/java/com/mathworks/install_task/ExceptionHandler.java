package com.mathworks.install_task;

/**
 * Reports exceptions from background work to the user.
 */
public interface ExceptionHandler {
    void handleException(Throwable throwable);

    /**
     * Reports exception under the given title and message.
     */
    void handleException(Exception exception, String title, String message);
}
