package com.mathworks.installagent.command;

import com.mathworks.install.Installer;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.command.ServiceTaskStep;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.util.concurrent.Callable;

/**
 * Basic step for executing a callable task.  This {@link com.mathworks.wizard.Step step} merely spawns a {@link com.mathworks.wizard.command.ServiceTaskStep ServiceTaskStep}
 * which runs the task, unless the installer {@link com.mathworks.wizard.model.Model Model} already holds an installer.
 */
public final class InstallAgentServiceTaskStep implements Step {
    private final WizardUI wizardUI;
    private final String title;
    private final String progressMessage;
    private final Callable<Boolean> task;
    private final WorkerFactory workerFactory;
    /**
     * Assigned only in the constructor.
     */
    private Model<Installer> installerModel;
    private final AppLogger appLogger;

    /**
     * @param task            to be executed with a progress bar.
     * @param workerFactory   instantiates swing workers which execute the tasks.
     * @param wizardUI        used to display progress and to report task errors.
     * @param title           name of the waiting job which gets displayed.
     * @param progressMessage short explanation of the operation which gets displayed.
     * @param installerModel  the task is skipped when this model already holds an installer.
     * @param appLogger       logger passed on to the inner step.
     */
    public InstallAgentServiceTaskStep(final Callable<Boolean> task, final WorkerFactory workerFactory, final WizardUI wizardUI, final String title, final String progressMessage,
                                       final Model<Installer> installerModel, final AppLogger appLogger) {
        this.wizardUI = wizardUI;
        this.title = title;
        this.progressMessage = progressMessage;
        this.task = task;
        this.workerFactory = workerFactory;
        this.installerModel = installerModel;
        this.appLogger = appLogger;
    }

    /**
     * Runs the task in a {@link com.mathworks.wizard.command.ServiceTaskStep ServiceTaskStep} if no installer is
     * present yet; otherwise steps forward directly.
     *
     * @param callback used to navigate to successive panes when the call is complete.
     */
    public final void forwardVisitStep(final StepCallback callback) {
        if(checkIfInnerTaskShouldRun()) {
            // A new inner step is built on each forward visit, so the same Callable runs again if
            // the step is revisited.
            final Step innerStep = new ServiceTaskStep(task, workerFactory, wizardUI, title, progressMessage, appLogger);
            innerStep.forwardVisitStep(callback);
        } else {
            // Steps forward without running the task or showing progress.
            callback.stepForward();
        }
    }

    /**
     * Always steps back and does not undo the task's effects.
     */
    public void reverseVisitStep(final StepCallback callback) {
        callback.stepBack();
    }

    private boolean checkIfInnerTaskShouldRun() {
        // Checked at visit time, so an installer set after construction still skips the task.
        return installerModel.get() == null;
    }
}
