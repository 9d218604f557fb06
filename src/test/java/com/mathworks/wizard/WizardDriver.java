/*
 * Test helper that finds a Swing component by its getName in every open window and then drives it
 * on the event dispatch thread. find polls until a showing match appears. Each pass walks all
 * window trees inside invokeAndWait. click and type reuse find and ask for an enabled component.
 */
package com.mathworks.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds the wizard's named components in the open windows and presses them like a user.
 */
public final class WizardDriver {

    private WizardDriver() {
    }

    public static void click(final String name) throws Exception {
        // The cast throws ClassCastException when the named component is not a button;
        // invokeAndWait returns only after doClick and the listeners it fires have run.
        final AbstractButton button = (AbstractButton) find(name, true);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    public static void type(final String name, final String text) throws Exception {
        // The same cast rule applies here: the named component must be a text component.
        final JTextComponent field = (JTextComponent) find(name, true);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /**
     * Waits for the named component to show (and to be enabled).
     */
    public static Component find(final String name, final boolean enabled) throws Exception {
        // A 30 second deadline polled every 50 ms gives roughly 600 passes before giving up.
        final long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            final AtomicReference<Component> found = new AtomicReference<>();
            // The walk runs on the event dispatch thread, so the component tree is read on the
            // thread that changes it.
            SwingUtilities.invokeAndWait(() -> {
                for (final Window window : Window.getWindows()) {
                    search(window, name, found);
                }
            });
            final Component component = found.get();
            // With enabled false, a disabled match is returned too, which lets a test assert that
            // a control is disabled.
            if (component != null && (!enabled || component.isEnabled())) {
                return component;
            }
            Thread.sleep(50);
        }
        // An AssertionError fails the calling test with the name that never appeared.
        throw new AssertionError("not shown: " + name);
    }

    private static void search(final Component component, final String name, final AtomicReference<Component> found) {
        // A later showing match overwrites an earlier one, so with repeated names the last one in
        // window and child order wins.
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
