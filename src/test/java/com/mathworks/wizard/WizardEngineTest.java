/*
 * Launches the wizard through a real AbstractLauncher and drives it by component name with
 * WizardDriver, then checks the exit code. Each launch uses a Guice module that binds the workflow
 * under test. The first test walks notes, then a panel-less counting step, then a branch's
 * confirmation panel, going back once. The second runs a status step whose background task blocks
 * until it is cancelled.
 */
package com.mathworks.wizard;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractBranchingWorkflow;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

import java.awt.Window;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static com.mathworks.wizard.WizardDriver.click;
import static com.mathworks.wizard.WizardDriver.find;

/**
 * The wizard's rules for branches, Back and Cancel, walked through the real window (needs a display).
 */
class WizardEngineTest {

    @Test
    void forwardEntersTheBranchBackReturnsToThePreviousPanelAndTheLastStepFinishes() throws Exception {
        // Counts forward visits of the panel-less step; only forwardVisitStep increments it.
        final AtomicInteger checks = new AtomicInteger();
        final Workflow second = new AbstractSimpleWorkflow() {
            @Override
            protected void construct(final PanelStepBuilder builder) {
                addStep(builder.buildConfirmationStep("second"));
            }
        };
        final Workflow first = new AbstractBranchingWorkflow() {
            @Override
            protected void construct(final PanelStepBuilder builder) {
                addStep(builder.buildNotesStep("first"));
                // This step shows no panel: each visit passes straight on in the same direction it
                // came from.
                addStep(new Step() {
                    @Override
                    public void forwardVisitStep(final StepCallback callback) {
                        checks.incrementAndGet();
                        callback.stepForward();
                    }

                    @Override
                    public void reverseVisitStep(final StepCallback callback) {
                        // Stepping back again lets Back from the confirmation panel skip this step
                        // and land on the notes panel.
                        callback.stepBack();
                    }
                });
            }

            @Override
            public Workflow getBranch() {
                return second;
            }
        };
        final AbstractLauncher launcher = launch(first);

        find("notesPanel", false);
        // The wait does not require the control to be enabled, because waiting for an enabled Back
        // on the first panel would time out.
        assertFalse(find("back", false).isEnabled());
        // Next passes through the counting step, which increments the count to 1, and then enters
        // the branch.
        click("next");
        find("confirmationPanel", false);
        click("back");
        find("notesPanel", false);
        // This second pass through the counting step raises the count to 2.
        click("next");
        find("confirmationPanel", false);
        // Next on the branch's only step ends the wizard, which the test expects to finish with
        // the success code.
        click("next");

        assertEquals(ExitStatus.SUCCESS.getExitCode(), launcher.waitForExitCode());
        // The count is 2, one for each Next from the notes panel; the Back in between does not add
        // to it.
        assertEquals(2, checks.get());
    }

    @Test
    void cancelCancelsTheRunningTaskAndEndsWithTheCancelCode() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        final BackgroundTask task = new BackgroundTask() {
            @Override
            public void run(final InstallStatusObserver... observers) throws Exception {
                // Index 0 assumes the wizard passes the task at least one observer.
                observers[0].updateInstallUnits("sample", 1, 4);
                // The task blocks until cancel() counts the latch down, then ends with an
                // InterruptedException. The test expects this to produce the cancel exit code.
                cancelled.await();
                throw new InterruptedException("cancelled");
            }

            @Override
            public void cancel() {
                cancelled.countDown();
            }
        };
        final AbstractLauncher launcher = launch(new AbstractSimpleWorkflow() {
            @Override
            protected void construct(final PanelStepBuilder builder) {
                addStep(builder.buildStatusStep(task, false, false));
            }
        });

        // The window is captured while it still shows, so the test can check afterwards that it
        // was disposed.
        final Window frame = SwingUtilities.getWindowAncestor(find("statusPanel", false));
        click("cancel");

        assertEquals(ExitStatus.CANCELLED.getExitCode(), launcher.waitForExitCode());
        // A count of 0 proves that the Cancel button reached the task's cancel().
        assertEquals(0, cancelled.getCount());
        assertFalse(frame.isDisplayable());
    }

    /**
     * Builds a launcher with no extra arguments whose only module binds Workflow to the given
     * instance. The test then drives it and reads its exit code through waitForExitCode.
     */
    private static AbstractLauncher launch(final Workflow workflow) {
        final AbstractLauncher launcher = new AbstractLauncher() {
            @Override
            protected void addAdditionalArguments(final Collection<String> args) {
            }

            @Override
            protected Module[] getModules() {
                return new Module[]{new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(Workflow.class).toInstance(workflow);
                    }
                }};
            }
        };
        launcher.launchStandalone(new String[0]);
        return launcher;
    }
}
