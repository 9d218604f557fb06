package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Creates each phase of the install agent. An implementation passes itself to the workflows it
 * builds so they can create their next branch through it. The models given to these methods are
 * handed on as the same instances, so a value set in one phase is what the next phase reads. The
 * DWS workflow, for example, leads to the validate-installer workflow with the installer it has
 * just built.
 */
public interface InstallAgentWorkflowFactory {

    /**
     * Create the initial workflow.
     * @param bundleLoadedModel  Whether the resource bundle loaded properly
     * @param installRoot        The directory into which Application Bootstrap is installed.
     * @param libDir             The directory from which to load the native libraries
     * @return                   The initial workflow
     */
    Workflow createInitialWorkflow(Model<Boolean> bundleLoadedModel, String installRoot, File libDir);

    /**
     * Create the User Application Folder selection workflow
     * @param installRoot The directory into which Application Bootstrap is installed.
     * @param validatedFikModel      ValidatedFik handles the presentation of Fik values
     * @param installerModel         The installer model
     * @param workflowProperties     The workflow properties
     * @return                   The folder selection workflow
     */
    Workflow createUserAppFolderSelectionWorkflow(String installRoot,
                                                  Model<ValidatedFik> validatedFikModel,
                                                  Model<Installer> installerModel,
                                                  Properties workflowProperties);

    /**
     * Create the MCR Folder selection workflow
     * @param installRoot                      The directory into which Application Bootstrap is installed.
     * @param validatedFikModel                ValidatedFik handles the presentation of Fik values
     * @param installerModel                   The installer model
     * @param userAppFolderModel               The user app folder model
     * @param workflowProperties               The workflow properties
     * @param installOptions                   The installation options
     * @param updateStatusModel                Is an update required?
     * @param productSetStatusModel            What is the state of the "other" libraries within the installation?
     * @param needUpdateModel                  Does the installed MCR need an update?
     */
    Workflow createMCRFolderSelectionWorkflow(String installRoot,
                                              Model<ValidatedFik> validatedFikModel,
                                              Model<Installer> installerModel,
                                              DefaultedModel<String> userAppFolderModel,
                                              Properties workflowProperties,
                                              InstallOption[] installOptions,
                                              Model<UpdateStatus> updateStatusModel,
                                              Model<ProductSetStatus> productSetStatusModel,
                                              Model<Boolean> needUpdateModel
    );

    /**
     * Create the workflow that fetches the runtime components and rebuilds the installer
     * @param validatedFikModel                      The validated FIK model - previously validated but not yet used to create the installer
     * @param installerModel                         The model for the installer
     * @param userAppInstallationProperties          - Includes specific properties associated with the UI.
     * @param mcrFolderModel                         The MCR installation folder
     * @param workflowProperties the workflow properties
     * @param installOptions                         The selected installation options
     * @param installWizardContext                   The install wizard context
     * @param productSetStatusModel                  What is the state of the "other" libraries within the installation?
     */
    Workflow createDWSWorkflow(
            final Model<ValidatedFik> validatedFikModel,
            final Model<Installer> installerModel,
            final UserAppInstallationProperties userAppInstallationProperties,
            final DefaultedModel<String> mcrFolderModel,
            final Properties workflowProperties,
            final InstallOption[] installOptions,
            final InstallWizardContext installWizardContext,
            final Model<ProductSetStatus> productSetStatusModel,
            final Model<UpdateStatus> updateStatusModel);

    /**
     * Create the workflow to validate the installer we've already downloaded
     * @param installerModel                      Model for the installer
     * @param installOptions the installation options - selected products
     * @param mcrFolderModel the product installation folder
     * @param workflowProperties the properties available in the workflow.
     * @param skipBuildingInstaller was the installer left as it was? Then it is not checked for products.
     * @param updateStatusModel                   - What updates are required?
     */
    Workflow createValidateInstallerSWorkflow(Model<Installer> installerModel, InstallWizardContext installwizardContext,
                                              Model<ProductSetStatus> productSetStatusModel,
                                              UserAppInstallationProperties userAppInstallationProperties,
                                              InstallOption[] installOptions,
                                              DefaultedModel<String> mcrFolderModel,
                                              Properties workflowProperties,
                                              boolean skipBuildingInstaller, Model<UpdateStatus> updateStatusModel
    );

    /**
     * Create the workflow to let the user decide on the details of the installation.
     * @param installer               The installer to use
     * @param installFolder           The folder to install into.
     * @param downloadFolderModel          What is the folder to download data into.
     * @param installOptions         The installation options.
     * @param confirmationTextModel Confirmation text to show on the confirmation screen
     * @param atLeastOneMCRInstalled Whether an MCR is already installed
     */
    Workflow createInstallationWorkflow(Installer installer,
                                        String installFolder,
                                        final Model<Path> downloadFolderModel,
                                        InstallOption[] installOptions,
                                        Model<String> confirmationTextModel,
                                        Model<Boolean> atLeastOneMCRInstalled
    );

    /**
     * Create the update error workflow.
     */
    Workflow createUpdateErrorWorkflow();
}
