package com.mathworks.wizard;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractBranchingWorkflow;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The wizard's rules for branches, Back and Cancel, walked through the real window (needs a display).
 */
class WizardEngineTest {

    @Test
    void forwardEntersTheBranchBackReturnsToThePreviousPanelAndTheLastStepFinishes() throws Exception {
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
                addStep(new Step() {
                    @Override
                    public void forwardVisitStep(final StepCallback callback) {
                        checks.incrementAndGet();
                        callback.stepForward();
                    }

                    @Override
                    public void reverseVisitStep(final StepCallback callback) {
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
        assertFalse(find("back", false).isEnabled());
        click("next");
        find("confirmationPanel", false);
        click("back");
        find("notesPanel", false);
        click("next");
        find("confirmationPanel", false);
        click("next");

        assertEquals(ExitStatus.SUCCESS.getExitCode(), launcher.waitForExitCode());
        assertEquals(2, checks.get());
    }

    @Test
    void cancelCancelsTheRunningTaskAndEndsWithTheCancelCode() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        final BackgroundTask task = new BackgroundTask() {
            @Override
            public void run(final InstallStatusObserver... observers) throws Exception {
                observers[0].updateInstallUnits("sample", 1, 4);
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

        final Window frame = SwingUtilities.getWindowAncestor(find("statusPanel", false));
        click("cancel");

        assertEquals(ExitStatus.CANCELLED.getExitCode(), launcher.waitForExitCode());
        assertEquals(0, cancelled.getCount());
        assertFalse(frame.isDisplayable());
    }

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

    private static void click(final String name) throws Exception {
        final AbstractButton button = (AbstractButton) find(name, true);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /**
     * Waits for the named component to show (and to be enabled).
     */
    private static Component find(final String name, final boolean enabled) throws Exception {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            final AtomicReference<Component> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (final Window window : Window.getWindows()) {
                    search(window, name, found);
                }
            });
            final Component component = found.get();
            if (component != null && (!enabled || component.isEnabled())) {
                return component;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + name);
    }

    private static void search(final Component component, final String name, final AtomicReference<Component> found) {
        if (name.equals(component.getName()) && component.isShowing()) {
            found.set(component);
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                search(child, name, found);
            }
        }
    }
}
