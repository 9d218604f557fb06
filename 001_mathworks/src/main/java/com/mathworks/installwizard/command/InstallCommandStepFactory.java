/*
 * Declares the steps the install wizard runs without a panel of their own, grouped by stage:
 * start-up, folder checks, product checks, installation and finish. Each method returns a Step
 * that does one action or check when the wizard moves forward onto it. The wizard decides the
 * order, and some steps depend on earlier ones: the finish-reading step follows the start-reading
 * step, and product checks on an installer model follow the build step that fills it.
 */
package com.mathworks.installwizard.command;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.CheckBoxConfiguration;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.awt.Image;
import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Creates the install wizard's command steps. A step reads the models it is given when it is
 * visited, unless a parameter is a plain value.
 */
public interface InstallCommandStepFactory {

    // Start-up
    Step createValidStateCheck(boolean valid, String message, String title);

    /**
     * Sets the icons of the wizard's window frame.
     */
    Step createSetFrameImagesStep(List<Image> images);

    /**
     * Loads the native libraries from libDir; on failure the step names that folder to the user
     * and goes back.
     */
    Step createLoadNativeLibrariesStep(String libDir);

    /**
     * Only starts reading the archives in these folders; a later finish step collects the result
     * and reports corrupted archives.
     */
    Step createStartReadingArchivesStep(File[] archiveDirs);

    Step createFinishReadingArchivesStep();

    /**
     * Connects to the online services when the installer uses them.
     */
    Step createProxyConnectToServicesStep();

    Step createCheckInstallerRequirementsStep();

    /**
     * Builds the installer from the validated key held in the first model and stores it in the
     * second model, which later product checks read.
     */
    Step createBuildInstallerStep(Model<ValidatedFik> validatedFikModel, Model<Installer> installerModel);

    Step createLicenseAgreementStep(PanelStepBuilder builder, Model<Boolean> agreeToLicense);

    // Folder checks
    Step createCheckPathForNonEnglishCharactersStep(DefaultedModel<String> folderModel);

    Step createCheckPathForInvalidCharactersStep(DefaultedModel<String> folderModel);

    Step createVerifyRootDirectoryStep(DefaultedModel<String> folderModel);

    Step createCreateFolderIfItDoesNotAlreadyExistStep(DefaultedModel<String> folderModel);

    Step createCheckWritePermissionsStep(DefaultedModel<String> folderModel);

    Step createCheckForFolderConflictStep(DefaultedModel<String> folderModel);

    /**
     * Compares the space the installation needs with the space free on its drive, and asks the
     * user whether to go on when there is too little.
     */
    Step createWarnIfNotEnoughAvailableSpaceStep(FileSystem fileSystem);

    // Product checks
    Step createCheckIfNoProductsStep(Model<Installer> installerModel);

    /**
     * Same check as the next method, for an installer already known when the wizard is assembled.
     */
    Step createCheckIfOverwriteImpossibleStep(DefaultedModel<String> folderModel, Installer installer);

    /**
     * Form for an installer that is only built later, for example by the build-installer step, and
     * read from the model at visit time.
     */
    Step createCheckIfOverwriteImpossibleStep(DefaultedModel<String> folderModel, Model<Installer> installerModel);

    Step createCheckOverwritesForMCRStep(DefaultedModel<String> folderModel, Installer installer);

    Step createCheckControllingProductsStep(Installer installer, DefaultedModel<String> folderModel);

    /**
     * Reads archives already present in the download folder into the given installer.
     */
    Step createAddDWSArchivesInDestinationStep(DefaultedModel<File> downloadFolderModel, Installer installer,
                                               ValidatedFik validatedFik);

    Step createValidateLicenseFileStep(Model<String> licenseFilePathModel, Model<String> licenseFileContentsModel);

    // Installation
    Step setInstallOptionsForPolyspaceStep(InstallOption[] installOptions);

    /**
     * Copies the selections made on the shown options onto the installer's own options for the
     * current product selection.
     */
    Step createApplyInstallationOptionSelection(Installer installer, InstallOption[] installOptions);

    Step createLoadFileListDataStep(File installFolder);

    /**
     * Gives the step that runs task and shows its progress through statusStep.
     */
    Step createRunTaskStep(Step statusStep, BackgroundTask task);

    // Finish
    Step createCloseUIStep();

    /**
     * Deletes the download folder when the delete box in deleteModel is ticked.
     */
    Step createDeleteDWSArchivesStep(Model<File> downloadFolderModel, Model<CheckBoxConfiguration> deleteModel);

    /**
     * Starts activation with activationProperties when the activate box is ticked.
     */
    Step createLaunchActivatorStep(Model<CheckBoxConfiguration> activateModel, Properties activationProperties);
}
