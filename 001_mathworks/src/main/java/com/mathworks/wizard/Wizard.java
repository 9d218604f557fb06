package com.mathworks.wizard;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.wizard.resources.WizardResourceKeys;
import com.mathworks.wizard.ui.WizardUIImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

/**
 * Walks the steps of a workflow and of the branches that follow it, on the event thread. A step
 * ends its visit through its callback: forward visits the next step (after the last one, the first
 * step of {@link Workflow#getBranch()}; none ends the wizard with SUCCESS), back reverse-visits the
 * step before (the last step of the previous workflow; none ends it with FAILED). Cancel ends it
 * with CANCELLED and cancels a running background task; a step that throws ends it with FAILED.
 * The framework never exits the program: once the window is closed and the tasks have ended, the
 * program's main method returns from {@link AbstractLauncher#waitForExitCode()}.
 */
@Singleton
public final class Wizard {
    private final WizardUIImpl ui;
    private final AppLogger logger = new AppLoggerImpl();
    private final CountDownLatch ended = new CountDownLatch(1);
    /** Workflows already passed forward, the latest first, for going back into them. */
    private final Deque<Workflow> passed = new ArrayDeque<>();
    /** Positions (counted over all workflows) of the panels shown on the way here, latest first. */
    private final Deque<Integer> shownPanels = new ArrayDeque<>();
    private PanelStepBuilder builder;
    private Workflow workflow;
    private List<Step> steps;
    private int index;
    private int offset;
    private boolean over;
    private ExitStatus exitStatus;
    private BackgroundTask runningTask;

    @Inject
    Wizard(final WizardUIImpl ui) {
        this.ui = ui;
    }

    /**
     * Opens the window and visits the first step of the workflow.
     */
    public void start(final Workflow first, final PanelStepBuilder panelStepBuilder) {
        SwingUtilities.invokeLater(() -> {
            try {
                builder = panelStepBuilder;
                ui.open(this::cancel);
                workflow = first;
                steps = first.getSteps(builder);
                index = -1;
                moveForward();
            } catch (final RuntimeException | LinkageError e) {
                fail(e);
            }
        });
    }

    /**
     * Blocks until the wizard has ended and a cancelled task has stopped.
     */
    public int waitForExitCode() {
        try {
            ended.await();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return ExitStatus.FAILED.getExitCode();
        }
        return getExitStatus().getExitCode();
    }

    public void cancel() {
        end(ExitStatus.CANCELLED);
    }

    /**
     * Logs and shows the failure, then ends the wizard with FAILED.
     */
    public void fail(final Throwable failure) {
        final StringWriter trace = new StringWriter();
        failure.printStackTrace(new PrintWriter(trace));
        logger.safeLogMsg(trace.toString());
        if (!isOver() && !GraphicsEnvironment.isHeadless()) {
            final String message = failure.getMessage() == null ? failure.toString() : failure.getMessage();
            ui.showErrorMessage(WizardResourceKeys.ERROR_TITLE.getString(), message);
        }
        end(ExitStatus.FAILED);
    }

    /**
     * Called by a step showing a panel, during its visit.
     *
     * @return whether a panel was shown on the way to this one, so that Back can lead to it.
     */
    public boolean panelShown() {
        final int position = offset + index;
        while (!shownPanels.isEmpty() && shownPanels.peek() >= position) {
            shownPanels.pop();
        }
        final boolean earlierPanel = !shownPanels.isEmpty();
        shownPanels.push(position);
        return earlierPanel;
    }

    /**
     * Panels shown after this call have no Back to the panels before it.
     */
    public void forgetPanels() {
        shownPanels.clear();
    }

    /**
     * The task a step runs now; a cancel cancels it and the wizard ends once
     * {@link #taskEnded()} is called.
     */
    public synchronized void taskStarted(final BackgroundTask task) {
        runningTask = task;
    }

    public void taskEnded() {
        final boolean release;
        synchronized (this) {
            runningTask = null;
            release = over;
        }
        if (release) {
            ended.countDown();
        }
    }

    public synchronized boolean isOver() {
        return over;
    }

    private synchronized ExitStatus getExitStatus() {
        return exitStatus;
    }

    private void end(final ExitStatus status) {
        final BackgroundTask task;
        synchronized (this) {
            if (over) {
                return;
            }
            over = true;
            exitStatus = status;
            task = runningTask;
        }
        logger.logMsg("Wizard ended: " + status);
        if (task != null) {
            task.cancel();
        }
        ui.close();
        if (task == null) {
            ended.countDown();
        }
    }

    private void moveForward() {
        index++;
        while (index >= steps.size()) {
            final Workflow branch = workflow.getBranch();
            if (branch == null) {
                end(ExitStatus.SUCCESS);
                return;
            }
            passed.push(workflow);
            offset += steps.size();
            workflow = branch;
            steps = branch.getSteps(builder);
            index = 0;
        }
        visit(true);
    }

    private void moveBack() {
        index--;
        while (index < 0) {
            if (passed.isEmpty()) {
                end(ExitStatus.FAILED);
                return;
            }
            workflow = passed.pop();
            steps = workflow.getSteps(builder);
            offset -= steps.size();
            index = steps.size() - 1;
        }
        visit(false);
    }

    private void visit(final boolean forward) {
        final Step step = steps.get(index);
        final StepCallback callback = new StepCallback() {
            @Override
            public void stepForward() {
                move(true);
            }

            @Override
            public void stepBack() {
                move(false);
            }

            private void move(final boolean onward) {
                SwingUtilities.invokeLater(() -> {
                    if (isOver()) {
                        return;
                    }
                    try {
                        if (onward) {
                            moveForward();
                        } else {
                            moveBack();
                        }
                    } catch (final RuntimeException | LinkageError e) {
                        fail(e);
                    }
                });
            }
        };
        if (forward) {
            step.forwardVisitStep(callback);
        } else {
            step.reverseVisitStep(callback);
        }
    }
}
