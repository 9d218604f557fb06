package com.mathworks.wizard.command;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.util.concurrent.Callable;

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
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void reverseVisitStep(final StepCallback callback) {
        callback.stepBack();
    }
}
