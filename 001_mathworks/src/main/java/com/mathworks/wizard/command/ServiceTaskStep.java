package com.mathworks.wizard.command;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingWorker;

/**
 * Runs a task in the background while the wizard shows the title and progress message. The step
 * moves forward when the task returns true and back when it returns false or fails.
 */
public final class ServiceTaskStep implements Step {
    private final Callable<Boolean> task;
    private final WorkerFactory workerFactory;
    private final WizardUI wizardUI;
    private final String title;
    private final String progressMessage;
    private final AppLogger appLogger;

    public ServiceTaskStep(final Callable<Boolean> task, final WorkerFactory workerFactory, final WizardUI wizardUI,
                           final String title, final String progressMessage, final AppLogger appLogger) {
        this.task = task;
        this.workerFactory = workerFactory;
        this.wizardUI = wizardUI;
        this.title = title;
        this.progressMessage = progressMessage;
        this.appLogger = appLogger;
    }

    @Override
    public void forwardVisitStep(final StepCallback callback) {
        runTask(task, workerFactory, wizardUI, title, progressMessage, appLogger, callback, false);
    }

    /**
     * Shows the progress message and runs the task on a worker thread. A failure of the task is
     * logged (when a logger is given) and shown; then the step moves forward when the task returned
     * true or when alwaysForward is set, and back otherwise.
     */
    static void runTask(final Callable<Boolean> task, final WorkerFactory workerFactory, final WizardUI wizardUI,
                        final String title, final String progressMessage, final AppLogger appLogger,
                        final StepCallback callback, final boolean alwaysForward) {
        wizardUI.showProgress(title, progressMessage);
        final AtomicReference<SwingWorker<Boolean, Void>> worker = new AtomicReference<>();
        worker.set(workerFactory.createWorker(task, () -> {
            boolean succeeded = false;
            try {
                succeeded = Boolean.TRUE.equals(worker.get().get());
            } catch (final ExecutionException e) {
                final Throwable cause = e.getCause();
                if (!(cause instanceof InterruptedException)) {
                    if (appLogger != null) {
                        appLogger.safeLogMsg(cause.toString());
                    }
                    wizardUI.showErrorMessage(title, cause.getMessage() == null ? cause.toString() : cause.getMessage());
                }
            } catch (final InterruptedException e) {
                // The task did not finish: treated as a false result.
            }
            if (succeeded || alwaysForward) {
                callback.stepForward();
            } else {
                callback.stepBack();
            }
        }));
        worker.get().execute();
    }

    @Override
    public void reverseVisitStep(final StepCallback callback) {
        callback.stepBack();
    }
}
