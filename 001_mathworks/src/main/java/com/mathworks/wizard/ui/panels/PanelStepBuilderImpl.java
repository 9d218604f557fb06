/*
 * Builds the wizard's steps, each of which shows a Swing panel in the shared WizardUIImpl and
 * reports movement through a StepCallback. For most steps, PanelStep.show builds a fresh panel
 * from the models and hands the window a Navigation. That Navigation's back and next store the
 * user's entries into the models, then call the callback. Errors raised while storing or moving on
 * go to Wizard.fail through guarded. The status step differs: it runs its BackgroundTask on a
 * thread of its own, brackets it with Wizard.taskStarted and taskEnded, and moves forward only
 * when the task has finished.
 */
package com.mathworks.wizard.ui.panels;

import com.google.inject.Inject;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.Wizard;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;
import com.mathworks.wizard.ui.CheckBoxConfiguration;
import com.mathworks.wizard.ui.WizardUIImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Builds the Swing panels of the wizard as steps. A panel is built afresh from its models on each
 * visit; Next and Back copy what the user entered into the models and move on. Panels and their
 * fields carry names (welcomePanel, licensePanel with accept/decline, folderPanel with folder and
 * browse, userAppFolderPanel with space and desktopShortcut, mcrFolderPanel, mcrInstalledPanel,
 * compatibilityErrorPanel, licenseFilePanel with licenseFile, confirmationPanel, statusPanel with
 * statusText and progress, notesPanel, finalPanel with activate and deleteArchives; texts: text).
 */
public final class PanelStepBuilderImpl implements PanelStepBuilder {
    /**
     * Every panel, including the status view, is shown through showPanel; the licence panel also
     * uses setNextEnabled to switch Next while it is on screen.
     */
    private final WizardUIImpl ui;
    /**
     * Supplies panelShown for Back's state, forgetPanels, the task bookkeeping, isOver and fail.
     */
    private final Wizard wizard;

    @Inject
    public PanelStepBuilderImpl(final WizardUIImpl ui, final Wizard wizard) {
        this.ui = ui;
        this.wizard = wizard;
    }

    @Override
    public Step buildWelcomeStep(final Model<ConnectionMode> connectionModeModel, final Step connectStep) {
        return welcomeStep(connectStep, WizardResourceKeys.WELCOME_TITLE.getString(),
                WizardResourceKeys.WELCOME_TEXT_PROFESSIONAL.getString());
    }

    @Override
    public Step buildInstallAgentWelcomeStep(final Step connectStep, final String applicationName, final String welcomeText) {
        // The application name fills the title's placeholder; the welcome text is shown as given.
        return welcomeStep(connectStep, WizardResourceKeys.INSTALLAGENT_WELCOME_TITLE.getString(applicationName), welcomeText);
    }

    /**
     * Next visits the connect step: its forward moves on, its back shows the welcome panel again.
     */
    private Step welcomeStep(final Step connectStep, final String heading, final String text) {
        return new PanelStep("welcomePanel", heading) {
            @Override
            JComponent createBody() {
                return plainText(text);
            }

            @Override
            void next(final StepCallback callback) {
                // The wrapper keeps the connect step inside this one. The connect step's forward
                // becomes this step's forward. Its back redisplays this panel with the original
                // callback, so a later Next goes through the connect step again.
                connectStep.forwardVisitStep(new StepCallback() {
                    @Override
                    public void stepForward() {
                        callback.stepForward();
                    }

                    @Override
                    public void stepBack() {
                        show(callback);
                    }
                });
            }
        };
    }

    @Override
    public Step buildLicenseAgreementStep(final Model<Boolean> agreeModel, final URL licenseText) {
        return new PanelStep("licensePanel", WizardResourceKeys.LICENSE_TITLE.getString()) {
            private JRadioButton accept;

            @Override
            JComponent createBody() {
                final String text;
                // The licence is read again on each visit; an IOException is rethrown unchecked
                // because createBody declares no checked exceptions.
                try (InputStream in = licenseText.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
                // Accept starts selected only when the model holds TRUE; null or FALSE selects
                // decline, so Next starts disabled.
                accept = new JRadioButton(WizardResourceKeys.LICENSE_ACCEPT.getString(), Boolean.TRUE.equals(agreeModel.get()));
                accept.setName("accept");
                final JRadioButton decline = new JRadioButton(WizardResourceKeys.LICENSE_DECLINE.getString(), !accept.isSelected());
                decline.setName("decline");
                final ButtonGroup group = new ButtonGroup();
                group.add(accept);
                group.add(decline);
                // One listener is enough: in the group, choosing decline deselects accept, which
                // also fires this item event.
                accept.addItemListener(e -> ui.setNextEnabled(accept.isSelected()));
                final JPanel body = new JPanel(new BorderLayout(0, 8));
                body.add(scrolledText(text), BorderLayout.CENTER);
                body.add(column(new JLabel(WizardResourceKeys.LICENSE_QUESTION.getString()), accept, decline), BorderLayout.SOUTH);
                return body;
            }

            @Override
            boolean isNextEnabled() {
                return accept.isSelected();
            }

            @Override
            void store() {
                // Runs on Back as well as Next, so choosing decline and pressing Back leaves the
                // model false.
                agreeModel.set(accept.isSelected());
            }
        };
    }

    @Override
    public Step buildFolderSelectionStep(final DefaultedModel<String> folderModel) {
        return new FolderStep("folderPanel", folderModel, WizardResourceKeys.FOLDER_LABEL.getString(), null);
    }

    @Override
    public Step buildUserAppFolderSelectionStep(final DefaultedModel<String> folderModel, final FileSystem fileSystem,
                                                final InstallOptionModel desktopShortcutOption, final boolean downloadOnly) {
        return new FolderStep("userAppFolderPanel", folderModel, WizardResourceKeys.USERAPP_FOLDER_LABEL.getString(), null) {
            private JCheckBox shortcut;

            @Override
            Component[] createRows() {
                // If free space can't be read, 0 is shown rather than failing the panel.
                long available;
                try {
                    available = fileSystem.getMegabytesAvailable();
                } catch (final IOException e) {
                    available = 0;
                }
                // Both figures are megabytes; after a read failure the label shows the required
                // size against 0.
                final JLabel space = new JLabel(WizardResourceKeys.SPACE_LABEL.getString(fileSystem.getMegabytesRequired(), available));
                space.setName("space");
                // Without an option, shortcut stays null, and store checks the same condition
                // before touching it.
                if (desktopShortcutOption == null) {
                    return new Component[]{space};
                }
                shortcut = new JCheckBox(WizardResourceKeys.DESKTOP_SHORTCUT.getString(), desktopShortcutOption.isSelected());
                shortcut.setName("desktopShortcut");
                return new Component[]{space, shortcut};
            }

            @Override
            void store() {
                // The folder text is written first, then the shortcut choice.
                super.store();
                if (desktopShortcutOption != null) {
                    desktopShortcutOption.setSelected(shortcut.isSelected());
                }
            }
        };
    }

    @Override
    public Step createMCRFolderSelectionPanelStep(final DefaultedModel<String> folderModel, final ImageIcon image) {
        return new FolderStep("mcrFolderPanel", folderModel, WizardResourceKeys.MCR_FOLDER_LABEL.getString(), image);
    }

    @Override
    public Step createMCRAlreadyInstalledPanelStep(final ImageIcon image, final DefaultedModel<String> folderModel,
                                                   final Model<Boolean> needUpdateModel) {
        return new PanelStep("mcrInstalledPanel", WizardResourceKeys.MCR_FOLDER_TITLE.getString()) {
            @Override
            JComponent createBody() {
                // The update sentence is appended, after a space, only when the model holds TRUE;
                // null counts as no update.
                final String text = WizardResourceKeys.MCR_INSTALLED_TEXT.getString(folderModel.get())
                        + (Boolean.TRUE.equals(needUpdateModel.get()) ? " " + WizardResourceKeys.MCR_UPDATE_TEXT.getString() : "");
                final JPanel body = new JPanel(new BorderLayout(12, 0));
                body.add(new JLabel(image), BorderLayout.WEST);
                body.add(plainText(text), BorderLayout.CENTER);
                return body;
            }
        };
    }

    /**
     * A dead end: Next stays disabled; the user goes back to choose again or cancels.
     */
    @Override
    public Step createCompatibilityErrorPanelStep(final String applicationName) {
        return new PanelStep("compatibilityErrorPanel", WizardResourceKeys.COMPATIBILITY_ERROR_TITLE.getString()) {
            @Override
            JComponent createBody() {
                return plainText(WizardResourceKeys.COMPATIBILITY_ERROR_TEXT.getString(applicationName));
            }

            @Override
            boolean isNextEnabled() {
                return false;
            }
        };
    }

    @Override
    public Step buildLicenseFilePanelStep(final Model<String> licenseFilePathModel) {
        return new PanelStep("licenseFilePanel", WizardResourceKeys.LICENSE_FILE_TITLE.getString()) {
            private JTextField field;

            @Override
            JComponent createBody() {
                field = new JTextField(licenseFilePathModel.get());
                field.setName("licenseFile");
                return top(column(new JLabel(WizardResourceKeys.LICENSE_FILE_LABEL.getString()), field));
            }

            @Override
            void store() {
                // The text is stored as typed; nothing here checks that the file exists.
                licenseFilePathModel.set(field.getText());
            }
        };
    }

    @Override
    public Step buildConfirmationStep(final String confirmationText) {
        return textStep("confirmationPanel", WizardResourceKeys.CONFIRMATION_TITLE.getString(), confirmationText);
    }

    @Override
    public Step buildConfirmationStep(final String confirmationText, final boolean downloadOnly) {
        return buildConfirmationStep(confirmationText);
    }

    @Override
    public Step buildStatusStep(final BackgroundTask task, final boolean downloadOnly) {
        // Not an uninstall by default.
        return buildStatusStep(task, downloadOnly, false);
    }

    @Override
    public Step buildStatusStep(final BackgroundTask task, final boolean downloadOnly, final boolean uninstall) {
        // Uninstall takes precedence: uninstall=true with downloadOnly=true still gives
        // STATUS_TITLE_UNINSTALL.
        final WizardResourceKeys heading = uninstall ? WizardResourceKeys.STATUS_TITLE_UNINSTALL
                : downloadOnly ? WizardResourceKeys.STATUS_TITLE_DOWNLOAD : WizardResourceKeys.STATUS_TITLE_INSTALL;
        // Used for install units only; download units always use STATUS_ITEM_DOWNLOAD.
        final WizardResourceKeys item = uninstall ? WizardResourceKeys.STATUS_ITEM_UNINSTALL : WizardResourceKeys.STATUS_ITEM_INSTALL;
        return new Step() {
            @Override
            public void forwardVisitStep(final StepCallback callback) {
                // A single space rather than empty text gives the label a line's height before the
                // first update.
                final JLabel status = new JLabel(" ");
                status.setName("statusText");
                // The 0 to 100 range matches the percentage that update computes.
                final JProgressBar bar = new JProgressBar(0, 100);
                bar.setName("progress");
                bar.setStringPainted(true);
                final JPanel panel = new JPanel(new BorderLayout(0, 12));
                panel.setName("statusPanel");
                panel.add(WizardUIImpl.createHeading(heading.getString()), BorderLayout.NORTH);
                panel.add(top(column(status, bar)), BorderLayout.CENTER);
                // The task can't be undone from the wizard: the panels after it have no way back.
                wizard.forgetPanels();
                // A null navigation leaves Back and Next disabled. Cancel stays enabled because
                // this is not a final panel.
                ui.showPanel(panel, false, false, false, null);
                // The task calls these methods on its own thread; update hands the Swing changes
                // to the event thread with invokeLater rather than waiting for it.
                final InstallStatusObserver observer = new InstallStatusObserver() {
                    @Override
                    public void updateDownloadUnits(final String productNameAndVersion, final long bytesDone, final long bytesTotal) {
                        update(WizardResourceKeys.STATUS_ITEM_DOWNLOAD.getString(productNameAndVersion), bytesDone, bytesTotal);
                    }

                    @Override
                    public void updateInstallUnits(final String itemName, final long unitsDone, final long unitsTotal) {
                        update(item.getString(itemName), unitsDone, unitsTotal);
                    }

                    private void update(final String text, final long done, final long total) {
                        // A zero or negative total shows 0% instead of dividing by zero.
                        // Multiplying before dividing keeps precision: done 512 of 2048 gives
                        // 51200 / 2048 = 25.
                        final int percent = total <= 0 ? 0 : (int) (done * 100 / total);
                        SwingUtilities.invokeLater(() -> {
                            status.setText(text);
                            bar.setValue(percent);
                        });
                    }
                };
                // Registered before the thread starts, so the wizard holds the task from the
                // moment it can run.
                wizard.taskStarted(task);
                new Thread(() -> {
                    try {
                        task.run(observer);
                        // Ended before stepForward, so the next step runs with no task registered.
                        wizard.taskEnded();
                        callback.stepForward();
                    } catch (final Exception | LinkageError e) {
                        wizard.taskEnded();
                        // An interruption after a cancel of the wizard is the cancel itself.
                        if (!(e instanceof InterruptedException && wizard.isOver())) {
                            // Any other failure, including an interruption while the wizard isn't
                            // over, goes to fail. The callback is then never called.
                            wizard.fail(e);
                        }
                    }
                }, "wizard-task").start();
            }

            @Override
            public void reverseVisitStep(final StepCallback callback) {
                // A reverse visit neither shows the panel nor runs the task again.
                callback.stepBack();
            }
        };
    }

    @Override
    public Step buildNotesStep(final String notesText) {
        return textStep("notesPanel", WizardResourceKeys.NOTES_TITLE.getString(), notesText);
    }

    @Override
    public Step buildInstallAgentFinalPanel(final String notesText, final Model<File> userAppFolderModel) {
        return new PanelStep("finalPanel", WizardResourceKeys.FINAL_TITLE.getString()) {
            @Override
            JComponent createBody() {
                final JPanel body = new JPanel(new BorderLayout(0, 8));
                // String.valueOf keeps a null folder from throwing; it is printed as null.
                body.add(plainText(WizardResourceKeys.INSTALLAGENT_FINAL_TEXT.getString(String.valueOf(userAppFolderModel.get()))),
                        BorderLayout.NORTH);
                // An empty notes text leaves out the scrolled area.
                if (!notesText.isEmpty()) {
                    body.add(scrolledText(notesText), BorderLayout.CENTER);
                }
                return body;
            }

            @Override
            boolean isFinal() {
                return true;
            }
        };
    }

    @Override
    public Step buildUninstallFinalPanel(final String title, final String text) {
        return new PanelStep("finalPanel", title) {
            @Override
            JComponent createBody() {
                return plainText(text);
            }

            @Override
            boolean isFinal() {
                return true;
            }
        };
    }

    @Override
    public Step buildFinalPanelStep(final Model<CheckBoxConfiguration> activateCheckBox,
                                    final Model<CheckBoxConfiguration> deleteArchivesCheckBox, final boolean hasNotes,
                                    final int downloadSizeMB, final String archivesFolder) {
        return new PanelStep("finalPanel", WizardResourceKeys.FINAL_TITLE.getString()) {
            private JCheckBox activate;
            private JCheckBox deleteArchives;

            @Override
            JComponent createBody() {
                // The check boxes are rebuilt from the configurations on each visit; a hidden box
                // is still created and stored.
                activate = checkBox("activate", WizardResourceKeys.FINAL_ACTIVATE.getString(), activateCheckBox.get());
                deleteArchives = checkBox("deleteArchives",
                        WizardResourceKeys.FINAL_DELETE_ARCHIVES.getString(downloadSizeMB, archivesFolder), deleteArchivesCheckBox.get());
                final JPanel body = new JPanel(new BorderLayout(0, 8));
                body.add(plainText((hasNotes ? WizardResourceKeys.FINAL_TEXT_NOTES : WizardResourceKeys.FINAL_TEXT).getString()),
                        BorderLayout.CENTER);
                body.add(column(activate, deleteArchives), BorderLayout.SOUTH);
                return body;
            }

            @Override
            void store() {
                // Writes into the configuration objects the models hold rather than calling set,
                // so both models must hold a configuration. As Back is disabled on a final panel,
                // this runs on Finish.
                activateCheckBox.get().setSelected(activate.isSelected());
                deleteArchivesCheckBox.get().setSelected(deleteArchives.isSelected());
            }

            @Override
            boolean isFinal() {
                return true;
            }
        };
    }

    /**
     * A step that shows a panel; Next and Back first store the user's entries.
     */
    private abstract class PanelStep implements Step {
        /**
         * Set as the panel's component name, so the panel can be found by it.
         */
        private final String name;
        private final String heading;

        PanelStep(final String name, final String heading) {
            this.name = name;
            this.heading = heading;
        }

        /**
         * Builds the panel's content from the models; called on each visit.
         */
        abstract JComponent createBody();

        /**
         * Panels without entries have nothing to store.
         */
        void store() {
        }

        boolean isNextEnabled() {
            return true;
        }

        /**
         * A final panel shows Finish, and has neither Back nor Cancel.
         */
        boolean isFinal() {
            return false;
        }

        /**
         * Moves forward directly; welcomeStep overrides this to pass through the connect step.
         */
        void next(final StepCallback callback) {
            callback.stepForward();
        }

        /**
         * Both directions rebuild the panel from the models, so returning to a step shows what was
         * stored last.
         */
        @Override
        public void forwardVisitStep(final StepCallback callback) {
            show(callback);
        }

        @Override
        public void reverseVisitStep(final StepCallback callback) {
            show(callback);
        }

        /**
         * Final so that subclasses can't change how navigation is wired; welcomeStep calls it
         * directly to redisplay its panel.
         */
        final void show(final StepCallback callback) {
            final JPanel panel = new JPanel(new BorderLayout(0, 12));
            panel.setName(name);
            panel.add(WizardUIImpl.createHeading(heading), BorderLayout.NORTH);
            // createBody runs before isNextEnabled is evaluated as an argument, so the fields that
            // method reads exist.
            panel.add(createBody(), BorderLayout.CENTER);
            // panelShown is asked on every show and decides Back. showPanel also disables Back on
            // a final panel.
            ui.showPanel(panel, wizard.panelShown(), isNextEnabled(), isFinal(), new WizardUIImpl.Navigation() {
                @Override
                public void back() {
                    // Entries are stored before going back, so a folder typed and then left with
                    // Back is shown again on return.
                    guarded(() -> {
                        store();
                        callback.stepBack();
                    });
                }

                @Override
                public void next() {
                    guarded(() -> {
                        store();
                        // Qualified with PanelStep.this because Navigation has its own next().
                        PanelStep.this.next(callback);
                    });
                }
            });
        }
    }

    /**
     * A folder field named "folder" with a Browse button named "browse", under a label and beside
     * an optional image; the field's text is stored in the model.
     */
    private class FolderStep extends PanelStep {
        private final DefaultedModel<String> folderModel;
        private final String label;
        private final ImageIcon image;
        /**
         * Replaced by each createBody; store reads the field from the latest visit.
         */
        private JTextField field;

        FolderStep(final String name, final DefaultedModel<String> folderModel, final String label, final ImageIcon image) {
            super(name, WizardResourceKeys.FOLDER_TITLE.getString());
            this.folderModel = folderModel;
            this.label = label;
            this.image = image;
        }

        @Override
        JComponent createBody() {
            field = new JTextField(folderModel.get());
            field.setName("folder");
            final JButton browse = new JButton(WizardResourceKeys.BUTTON_BROWSE.getString());
            browse.setName("browse");
            browse.addActionListener(e -> {
                // The chooser opens at the typed path; an approved choice replaces the text with
                // the absolute path.
                final JFileChooser chooser = new JFileChooser(field.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(field) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            });
            final JPanel row = new JPanel(new BorderLayout(6, 0));
            row.add(field, BorderLayout.CENTER);
            row.add(browse, BorderLayout.EAST);
            final JPanel column = column(new JLabel(label), row);
            // Rows added by subclasses appear under the folder row, in the order returned.
            for (final Component extra : createRows()) {
                column.add(extra);
            }
            final JPanel body = new JPanel(new BorderLayout(12, 8));
            body.add(column, BorderLayout.NORTH);
            // With a null image the body has no image column.
            if (image != null) {
                body.add(new JLabel(image), BorderLayout.WEST);
            }
            return body;
        }

        /**
         * Rows shown under the folder field.
         */
        Component[] createRows() {
            return new Component[0];
        }

        @Override
        void store() {
            folderModel.set(field.getText());
        }
    }

    private Step textStep(final String name, final String heading, final String text) {
        return new PanelStep(name, heading) {
            @Override
            JComponent createBody() {
                return scrolledText(text);
            }
        };
    }

    /**
     * Catches RuntimeException and LinkageError from store or moving on and passes them to fail,
     * instead of letting them escape the button handler; other Errors propagate.
     */
    private void guarded(final Runnable action) {
        try {
            action.run();
        } catch (final RuntimeException | LinkageError e) {
            wizard.fail(e);
        }
    }

    /**
     * Read-only wrapped text, transparent and unfocusable, so it reads like a label that can span
     * lines.
     */
    private static JTextArea plainText(final String text) {
        final JTextArea area = new JTextArea(text);
        area.setName("text");
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setFocusable(false);
        return area;
    }

    private static JScrollPane scrolledText(final String text) {
        // Opacity and focus are turned back on so the user can scroll and select with the
        // keyboard; caret 0 keeps the view at the top of the text.
        final JTextArea area = plainText(text);
        area.setOpaque(true);
        area.setFocusable(true);
        area.setCaretPosition(0);
        return new JScrollPane(area);
    }

    private static JCheckBox checkBox(final String name, final String text, final CheckBoxConfiguration configuration) {
        // Starts from the configuration's selection; an invisible box keeps that value, and the
        // final panel's store writes it back.
        final JCheckBox box = new JCheckBox(text, configuration.isSelected());
        box.setName(name);
        box.setVisible(configuration.isVisible());
        return box;
    }

    private static JPanel column(final Component... components) {
        // Zero rows and one column give one row per component, each of equal height, with a
        // 4-pixel gap.
        final JPanel column = new JPanel(new GridLayout(0, 1, 0, 4));
        for (final Component component : components) {
            column.add(component);
        }
        return column;
    }

    private static JPanel top(final Component component) {
        // In NORTH the component keeps its preferred height at the top instead of stretching to
        // fill the panel.
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.NORTH);
        return panel;
    }
}
