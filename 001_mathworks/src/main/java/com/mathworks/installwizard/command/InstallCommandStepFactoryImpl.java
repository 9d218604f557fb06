package com.mathworks.installwizard.command;

import com.google.inject.Inject;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.CheckBoxConfiguration;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.awt.Image;
import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * The install wizard's command steps. Error messages are shown through the wizard UI, and a step
 * that fails returns the user to the previous panel.
 */
public final class InstallCommandStepFactoryImpl implements InstallCommandStepFactory {
    private final WizardUI wizardUI;
    private final InstallerBuilder installerBuilder;
    private final InstallConfiguration installConfiguration;
    private final IO io;
    private final Platform platform;

    @Inject
    public InstallCommandStepFactoryImpl(final WizardUI wizardUI, final InstallerBuilder installerBuilder,
                                         final InstallConfiguration installConfiguration, final IO io,
                                         final Platform platform) {
        this.wizardUI = wizardUI;
        this.installerBuilder = installerBuilder;
        this.installConfiguration = installConfiguration;
        this.io = io;
        this.platform = platform;
    }

    @Override
    public Step createValidStateCheck(final boolean valid, final String message, final String title) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                if (!valid) {
                    wizardUI.showErrorMessage(title, message);
                }
                return valid;
            }
        };
    }

    @Override
    public Step createSetFrameImagesStep(final List<Image> images) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createLoadNativeLibrariesStep(final String libDir) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createStartReadingArchivesStep(final File[] archiveDirs) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createFinishReadingArchivesStep() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createProxyConnectToServicesStep() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckInstallerRequirementsStep() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createBuildInstallerStep(final Model<ValidatedFik> validatedFikModel,
                                         final Model<Installer> installerModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                installerModel.set(installerBuilder.buildInstaller(validatedFikModel.get()));
                return true;
            }
        };
    }

    @Override
    public Step createLicenseAgreementStep(final PanelStepBuilder builder, final Model<Boolean> agreeToLicense) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckPathForNonEnglishCharactersStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckPathForInvalidCharactersStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createVerifyRootDirectoryStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCreateFolderIfItDoesNotAlreadyExistStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckWritePermissionsStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckForFolderConflictStep(final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createWarnIfNotEnoughAvailableSpaceStep(final FileSystem fileSystem) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckIfNoProductsStep(final Model<Installer> installerModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                if (installerModel.get().getAvailableProducts().length == 0) {
                    wizardUI.showErrorMessage(InstallCoreCommonResourceKeys.NOPRODUCTS_TITLE.getString(),
                            InstallCoreCommonResourceKeys.NOPRODUCTS_MESSAGE.getString());
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public Step createCheckIfOverwriteImpossibleStep(final DefaultedModel<String> folderModel,
                                                     final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckIfOverwriteImpossibleStep(final DefaultedModel<String> folderModel,
                                                     final Model<Installer> installerModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckOverwritesForMCRStep(final DefaultedModel<String> folderModel,
                                                final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCheckControllingProductsStep(final Installer installer,
                                                   final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createAddDWSArchivesInDestinationStep(final DefaultedModel<File> downloadFolderModel,
                                                      final Installer installer,
                                                      final ValidatedFik validatedFik) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createValidateLicenseFileStep(final Model<String> licenseFilePathModel,
                                              final Model<String> licenseFileContentsModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step setInstallOptionsForPolyspaceStep(final InstallOption[] installOptions) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createApplyInstallationOptionSelection(final Installer installer,
                                                       final InstallOption[] installOptions) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createLoadFileListDataStep(final File installFolder) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createRunTaskStep(final Step statusStep, final BackgroundTask task) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createCloseUIStep() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createDeleteDWSArchivesStep(final Model<File> downloadFolderModel,
                                            final Model<CheckBoxConfiguration> deleteModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Step createLaunchActivatorStep(final Model<CheckBoxConfiguration> activateModel,
                                          final Properties activationProperties) {
        throw new UnsupportedOperationException("not written yet");
    }
}
