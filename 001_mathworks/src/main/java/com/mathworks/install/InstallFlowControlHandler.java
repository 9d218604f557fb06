package com.mathworks.install;

/**
 * Lets long-running install work pause and be cancelled.
 */
public interface InstallFlowControlHandler {
    /**
     * Waits while the task is paused; throws InterruptedException when it has been cancelled.
     */
    boolean checkTaskState() throws InterruptedException;
}
