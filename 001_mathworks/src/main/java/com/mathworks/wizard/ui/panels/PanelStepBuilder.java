package com.mathworks.wizard.ui.panels;

import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.CheckBoxConfiguration;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Makes the steps that show the wizard's panels. Each step shows its panel when visited and moves
 * on when the user presses Next or Back.
 */
public interface PanelStepBuilder {
    /**
     * @param connectStep visited when the user presses Next, before the welcome step moves on.
     */
    Step buildWelcomeStep(Model<ConnectionMode> connectionModeModel, Step connectStep);

    /**
     * @param connectStep visited when the user presses Next, before the welcome step moves on.
     */
    Step buildInstallAgentWelcomeStep(Step connectStep, String applicationName, String welcomeText);

    /**
     * Shows the licence text with yes/no choices; Next proceeds only when accepted, and sets the
     * model to the choice.
     */
    Step buildLicenseAgreementStep(Model<Boolean> agreeModel, URL licenseText);

    Step buildFolderSelectionStep(DefaultedModel<String> folderModel);

    Step buildUserAppFolderSelectionStep(DefaultedModel<String> folderModel, FileSystem fileSystem,
                                         InstallOptionModel desktopShortcutOption, boolean downloadOnly);

    Step createMCRFolderSelectionPanelStep(DefaultedModel<String> folderModel, ImageIcon image);

    Step createMCRAlreadyInstalledPanelStep(ImageIcon image, DefaultedModel<String> folderModel, Model<Boolean> needUpdateModel);

    Step createCompatibilityErrorPanelStep(String applicationName);

    Step buildLicenseFilePanelStep(Model<String> licenseFilePathModel);

    Step buildConfirmationStep(String confirmationText);

    Step buildConfirmationStep(String confirmationText, boolean downloadOnly);

    /**
     * The status step shows the progress panel and, on a forward visit, runs the task on a thread
     * of its own, telling the panel of the progress; it moves forward when the task has ended. A
     * cancel of the wizard cancels the task; a failure is shown and ends the wizard with FAILED.
     * A reverse visit passes back without running the task.
     */
    Step buildStatusStep(BackgroundTask task, boolean downloadOnly);

    Step buildStatusStep(BackgroundTask task, boolean downloadOnly, boolean uninstall);

    Step buildNotesStep(String notesText);

    Step buildInstallAgentFinalPanel(String notesText, Model<File> userAppFolderModel);

    /**
     * The uninstaller's final panel: the given heading and text, with Finish.
     */
    Step buildUninstallFinalPanel(String title, String text);

    Step buildFinalPanelStep(Model<CheckBoxConfiguration> activateCheckBox, Model<CheckBoxConfiguration> deleteArchivesCheckBox,
                             boolean hasNotes, int downloadSizeMB, String archivesFolder);
}
