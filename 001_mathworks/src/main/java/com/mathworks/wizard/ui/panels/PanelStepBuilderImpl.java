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

import javax.swing.ImageIcon;

/**
 * Builds the Swing panels of the wizard as steps.
 */
public final class PanelStepBuilderImpl implements PanelStepBuilder {
    @Override
    public Step buildWelcomeStep(final Model<ConnectionMode> connectionModeModel, final Step connectStep) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildInstallAgentWelcomeStep(final Step connectStep, final String applicationName, final String welcomeText) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildFolderSelectionStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildUserAppFolderSelectionStep(final DefaultedModel<String> folderModel, final FileSystem fileSystem, final InstallOptionModel desktopShortcutOption, final boolean downloadOnly) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createMCRFolderSelectionPanelStep(final DefaultedModel<String> folderModel, final ImageIcon image) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createMCRAlreadyInstalledPanelStep(final ImageIcon image, final DefaultedModel<String> folderModel, final Model<Boolean> needUpdateModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCompatibilityErrorPanelStep(final String applicationName) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildLicenseFilePanelStep(final Model<String> licenseFilePathModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildConfirmationStep(final String confirmationText) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildConfirmationStep(final String confirmationText, final boolean downloadOnly) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildStatusStep(final BackgroundTask task, final boolean downloadOnly) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildStatusStep(final BackgroundTask task, final boolean downloadOnly, final boolean uninstall) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildNotesStep(final String notesText) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildInstallAgentFinalPanel(final String notesText, final Model<File> userAppFolderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step buildFinalPanelStep(final Model<CheckBoxConfiguration> activateCheckBox, final Model<CheckBoxConfiguration> deleteArchivesCheckBox, final boolean hasNotes, final int downloadSizeMB, final String archivesFolder) {
        throw new UnsupportedOperationException("not written yet");
    }
}
