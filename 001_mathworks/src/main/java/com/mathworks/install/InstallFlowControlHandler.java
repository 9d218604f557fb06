package com.mathworks.install;

/**
 * Lets long-running install work be cancelled.
 */
public interface InstallFlowControlHandler {
    /**
     * Throws InterruptedException when the task has been cancelled.
     */
    boolean checkTaskState() throws InterruptedException;
}
