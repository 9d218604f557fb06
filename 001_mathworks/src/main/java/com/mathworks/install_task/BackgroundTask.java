package com.mathworks.install_task;

/**
 * Long-running install work that the wizard runs in the background and shows the progress of.
 */
public interface BackgroundTask {
}
