package com.mathworks.wizard.command;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.util.concurrent.Callable;

/**
 * Runs the service task that looks for runtime archives in the background, showing the title and
 * progress message, then moves forward whatever the task's outcome (a failure is shown first).
 */
public final class ServiceTaskStepForArchives implements Step {
    private final Callable<Boolean> task;
    private final WorkerFactory workerFactory;
    private final WizardUI wizardUI;
    private final String title;
    private final String progressMessage;

    public ServiceTaskStepForArchives(final Callable<Boolean> task, final WorkerFactory workerFactory, final WizardUI wizardUI,
                                      final String title, final String progressMessage) {
        this.task = task;
        this.workerFactory = workerFactory;
        this.wizardUI = wizardUI;
        this.title = title;
        this.progressMessage = progressMessage;
    }

    @Override
    public void forwardVisitStep(final StepCallback callback) {
        ServiceTaskStep.runTask(task, workerFactory, wizardUI, title, progressMessage, null, callback, true);
    }

    @Override
    public void reverseVisitStep(final StepCallback callback) {
        callback.stepBack();
    }
}
