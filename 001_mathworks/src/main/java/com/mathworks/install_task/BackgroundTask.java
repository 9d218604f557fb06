package com.mathworks.install_task;

import com.mathworks.install.status.InstallStatusObserver;

/**
 * Long-running install work that the wizard runs in the background and shows the progress of.
 */
public interface BackgroundTask {
    /**
     * Does the whole work on the calling thread, telling the observers of its progress. Returns when
     * the work is done; a failure is thrown, and a cancelled task throws InterruptedException.
     */
    void run(InstallStatusObserver... observers) throws Exception;

    /**
     * Asks the running task to stop at its next check.
     */
    void cancel();
}
