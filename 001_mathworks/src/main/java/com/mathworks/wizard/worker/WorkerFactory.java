package com.mathworks.wizard.worker;

import java.util.concurrent.Callable;

import javax.swing.SwingWorker;

/**
 * Makes the workers that run the wizard's tasks off the event thread.
 */
public interface WorkerFactory {
    /**
     * @param task     run in the background when the worker is executed.
     * @param whenDone run on the event thread once the task has ended; the worker's get() then
     *                 returns the task's result or throws its failure.
     */
    <T> SwingWorker<T, Void> createWorker(Callable<T> task, Runnable whenDone);
}
