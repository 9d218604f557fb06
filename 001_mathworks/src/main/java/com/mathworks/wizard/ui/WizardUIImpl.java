package com.mathworks.wizard.ui;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mathworks.wizard.ImageResourceRetriever;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;
import com.mathworks.wizard.resources.WizardResourceKeys;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The Swing window of the wizard: the main image, the panel of the current step and the Back,
 * Next (Finish on a final panel) and Cancel buttons, named "back", "next", "finish" and "cancel".
 * The frame is named "wizard"; message dialogs are named "errorDialog" and "warningDialog" and
 * their buttons "ok", "yes" and "no". Everything runs on the event thread.
 */
@Singleton
public final class WizardUIImpl implements WizardUI {
    /**
     * What the buttons of the shown panel do.
     */
    public interface Navigation {
        void back();

        void next();
    }

    private JFrame frame;
    private JPanel center;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;
    private Navigation navigation;
    private Runnable cancelAction;
    /**
     * The product's retriever where its module binds one (the install agent's shows the bundle's logo).
     */
    @Inject(optional = true)
    private ResourceRetriever resourceRetriever = new ResourceRetrieverImpl(new String[0]);

    @Inject
    public WizardUIImpl() {
    }

    /**
     * Shows the window; Cancel and closing the window run the given action.
     */
    public void open(final Runnable onCancel) {
        onEdt(() -> {
            cancelAction = onCancel;
            createFrame();
            return null;
        });
    }

    /**
     * Shows a step's panel. Without navigation (null) Back and Next are disabled. A final panel
     * shows Finish in place of Next and disables Back and Cancel.
     */
    public void showPanel(final JComponent panel, final boolean backEnabled, final boolean nextEnabled,
                          final boolean finalPanel, final Navigation nav) {
        onEdt(() -> {
            navigation = nav;
            center.removeAll();
            center.add(panel, BorderLayout.CENTER);
            center.revalidate();
            center.repaint();
            backButton.setEnabled(nav != null && backEnabled && !finalPanel);
            nextButton.setVisible(!finalPanel);
            nextButton.setEnabled(nav != null && nextEnabled);
            finishButton.setVisible(finalPanel);
            finishButton.setEnabled(nav != null);
            cancelButton.setEnabled(!finalPanel);
            return null;
        });
    }

    public void setNextEnabled(final boolean enabled) {
        onEdt(() -> {
            nextButton.setEnabled(navigation != null && enabled);
            return null;
        });
    }

    /**
     * A heading label in the style of the panels.
     */
    public static JLabel createHeading(final String text) {
        final JLabel heading = new JLabel(text);
        heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize2D() + 4));
        return heading;
    }

    @Override
    public void showProgress(final String title, final String message) {
        onEdt(() -> {
            final JPanel panel = new JPanel(new BorderLayout(0, 12));
            panel.setName("servicePanel");
            panel.add(createHeading(title), BorderLayout.NORTH);
            final JPanel body = new JPanel(new BorderLayout(0, 8));
            body.add(new JLabel(message), BorderLayout.NORTH);
            final JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            body.add(bar, BorderLayout.CENTER);
            panel.add(body, BorderLayout.CENTER);
            showPanel(panel, false, false, false, null);
            return null;
        });
    }

    @Override
    public void showErrorMessage(final String title, final String message) {
        showDialog("errorDialog", title, message, JOptionPane.ERROR_MESSAGE, "ok");
    }

    @Override
    public boolean showWarningMessage(final String title, final String message) {
        return showDialog("warningDialog", title, message, JOptionPane.WARNING_MESSAGE, "yes", "no") == 0;
    }

    @Override
    public void setFrameImages(final List<Image> images) {
        onEdt(() -> {
            frame.setIconImages(images);
            return null;
        });
    }

    @Override
    public void close() {
        onEdt(() -> {
            if (frame != null) {
                frame.dispose();
            }
            return null;
        });
    }

    /**
     * @return the index of the button pressed, or -1 when the dialog was closed otherwise.
     */
    private int showDialog(final String name, final String title, final String message, final int type,
                           final String... buttonNames) {
        return onEdt(() -> {
            final JButton[] buttons = new JButton[buttonNames.length];
            final JOptionPane pane = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION) {
                @Override
                public int getMaxCharactersPerLineCount() {
                    return 80;
                }
            };
            for (int i = 0; i < buttons.length; i++) {
                final JButton button = new JButton(WizardResourceKeys.valueOf("BUTTON_" + buttonNames[i].toUpperCase()).getString());
                button.setName(buttonNames[i]);
                button.addActionListener(e -> pane.setValue(button));
                buttons[i] = button;
            }
            pane.setOptions(buttons);
            pane.setInitialValue(buttons[0]);
            // A disposed frame as owner would be made displayable again and keep the program alive.
            final JDialog dialog = pane.createDialog(frame != null && frame.isDisplayable() ? frame : null, title);
            dialog.setName(name);
            dialog.setVisible(true);
            dialog.dispose();
            return Arrays.asList(buttons).indexOf(pane.getValue());
        });
    }

    private void createFrame() {
        frame = new JFrame(WizardResourceKeys.WIZARD_TITLE.getString());
        frame.setName("wizard");
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Closing the window is Cancel, or Finish on a final panel.
                if (cancelButton.isEnabled()) {
                    cancelAction.run();
                } else if (finishButton.isVisible()) {
                    navigate(true);
                }
            }
        });
        frame.add(new JLabel(resourceRetriever.getImage(ImageResourceRetriever.MAIN_IMAGE)), BorderLayout.WEST);
        center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        frame.add(center, BorderLayout.CENTER);
        backButton = createButton("back", WizardResourceKeys.BUTTON_BACK);
        backButton.addActionListener(e -> navigate(false));
        nextButton = createButton("next", WizardResourceKeys.BUTTON_NEXT);
        nextButton.addActionListener(e -> navigate(true));
        finishButton = createButton("finish", WizardResourceKeys.BUTTON_FINISH);
        finishButton.addActionListener(e -> navigate(true));
        finishButton.setVisible(false);
        cancelButton = createButton("cancel", WizardResourceKeys.BUTTON_CANCEL);
        cancelButton.addActionListener(e -> cancelAction.run());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setSize(720, 460);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private static JButton createButton(final String name, final WizardResourceKeys text) {
        final JButton button = new JButton(text.getString());
        button.setName(name);
        button.setEnabled(false);
        return button;
    }

    /**
     * Runs the navigation of the shown panel once; the buttons stay disabled until the next panel.
     */
    private void navigate(final boolean forward) {
        final Navigation nav = navigation;
        if (nav == null) {
            return;
        }
        navigation = null;
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
        if (forward) {
            nav.next();
        } else {
            nav.back();
        }
    }

    private static <T> T onEdt(final Supplier<T> action) {
        if (SwingUtilities.isEventDispatchThread()) {
            return action.get();
        }
        final AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(action.get()));
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
        return result.get();
    }
}
