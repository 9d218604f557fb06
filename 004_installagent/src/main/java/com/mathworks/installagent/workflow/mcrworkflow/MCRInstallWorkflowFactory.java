package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.Properties;

/**
 * Install Workflow Factory
 *
 */
public interface MCRInstallWorkflowFactory {
    /**
     * Creates a workflow for Initial
     *
     * @param libraryStore   a File object containing the
     *                       library store for the current platform
     * @return an InstallWorkflow capable of overseeing the initial installation steps
     */
    Workflow createInitialWorkflow(final File libraryStore);

    /**
     * Creates a workflow for offline installation.
     *
     * @return an InstallWorkflow capable of overseeing the offline installation workflow
     */
    Workflow createOfflineWorkflow(final Properties activationProperties);


    /**
     *   Creates a workflow for online or offline installation.
     * @param install the Installer used to install the downloads.
     * @param activationProperties the properties to be used for activation.
     * @param validatedFik the validated digital key object.
     * @param installWizardContext an InstallWizardContext for accessing generated text and other data
     * @return a workflow capable of overseeing the online and offline use cases.
     */
    Workflow createTypicalWorkflow(final Installer install,
                                   final Properties activationProperties,
                                   final ValidatedFik validatedFik,
                                   final InstallWizardContext installWizardContext);
    /**
     * Creates a workflow capable of building an install based on a new Fik.
     *
     * @param activationProperties the command-line activation properties for use of the installer
     * @param validatedFik model holding the validated FIK
     * @param installWizardContext                 an InstallWizardContext for accessing generated text and other data
     * @return a Workflow that builds the installer
     */
    Workflow createBuildInstallerWorkflow(final Properties activationProperties,
                                          final Model<ValidatedFik> validatedFik, final InstallWizardContext installWizardContext);

    /**
     * For Install
     *
     * @param install            the Installer to be used
     * @param destinationFolder the folder into which the product is to be installed
     * @param installWizardContext          the InstallWizardContext use for confirmation text generation
     * @param activationProperties        command-line overrides for activation properties
     * @param fik                a ValidatedFik containing current license settings
     * @param installOptions     an array of InstallOption objects, or null if appropriate.
     * @param canceledInstallModel control object for install to react to cancel.
     * @return a Workflow capable of conducting a standard installation
     */
    Workflow createInstallationWorkflow(final Installer install,
                                        final File destinationFolder,
                                        final InstallWizardContext installWizardContext,
                                        final Properties activationProperties,
                                        final ValidatedFik fik,
                                        final InstallOption[] installOptions,
                                        final Model<Boolean> canceledInstallModel);

    /**
     * Creates a five-step workflow which completes the process started by the installation workflow.
     *
     * @param activationProperties        command-line overrides for activation properties
     * @param destinationFolder          the folder into which the product was successfully installed
     * @param downloadFolderModel        folder where the downloads are cached
     * @param installWizardContext          an InstallWizardContext for access to text and other installation-related data
     * @param fik                a ValidatedFik object containing current license information
     * @param install           an Installer object used to install the downloads
     * @param installOptions     InstallOption objects selected by the user, or null if appropriate
     * @param installRequestCanceledModel Model for determining whether the user cancelled the installation at any point.
     * @return a PostInstallWorkflow capable of concluding tasks after an installation
     */
    Workflow createPostInstallationWorkflow(final Properties activationProperties,
                                            final File destinationFolder,
                                            final Model<File> downloadFolderModel,
                                            final InstallWizardContext installWizardContext,
                                            final ValidatedFik fik,
                                            final Installer install,
                                            final InstallOption[] installOptions,
                                            final Model<Boolean> installRequestCanceledModel);
}
