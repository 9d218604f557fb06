/*
 * Adapts a Callable and a Runnable into a SwingWorker: call() runs on the background thread, and
 * the Runnable runs from done() on the event thread once the task ends, fails or is cancelled.
 */
package com.mathworks.wizard.worker;

import java.util.concurrent.Callable;

import javax.swing.SwingWorker;

public final class WorkerFactoryImpl implements WorkerFactory {
    @Override
    public <T> SwingWorker<T, Void> createWorker(final Callable<T> task, final Runnable whenDone) {
        return new SwingWorker<T, Void>() {
            @Override
            protected T doInBackground() throws Exception {
                return task.call();
            }

            @Override
            protected void done() {
                whenDone.run();
            }
        };
    }
}
