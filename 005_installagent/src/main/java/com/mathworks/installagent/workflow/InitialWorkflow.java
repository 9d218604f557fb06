package com.mathworks.installagent.workflow;

import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The "Initial" workflow starts the next sequence
 * when it calls a workflow to choose the directory in which the install will be placed.
 */
final class InitialWorkflow extends AbstractBranchingInstallWorkflow<Boolean> {
    /**
     * Name of the subfolder of installRoot used when no archives location is configured.
     */
    private static final String ARCHIVES = "archives";
    private final File libDir;
    private final List<File> archiveDirs;
    private final Model<Boolean> bundleLoadedModel;
    private final String installRoot;
    private final List<Image> userIcons;
    private final String applicationName;
    private final String welcomePanelText;
    private final Model<ValidatedFik> validatedFikModel;
    private final Model<Installer> installerModel;
    private final Model<WebServiceStatus> webServiceStatusModel;

    /**
     * Construct an instance of the workflow.
     *  @param bundleLoadedModel   Whether the resource bundle loaded properly
     * @param commandStepFactory The command step factory
     * @param workflowFactory    The workflow Factory
     * @param workflowProperties the workflow properties
     * @param userIcons          the icons to use for the user facing UI
     * @param applicationName    the application name to use in the UI
     * @param welcomePanelText   the text for the welcome panel
     * @param fik                the FIK we're installing with
     */
    InitialWorkflow(final Model<Boolean> bundleLoadedModel,
                    final InstallModelFactory modelFactory,
                    final InstallCommandStepFactory commandStepFactory,
                    final InstallAgentCommandStepFactory installagentCmdStepFactory,
                    final InstallAgentWorkflowFactory workflowFactory,
                    final String installRoot,
                    final File libDir,
                    final Properties initialProperties,
                    final Properties workflowProperties, final List<Image> userIcons,
                    final String applicationName,
                    final String welcomePanelText,
                    final ValidatedFik fik) {
        super(modelFactory, commandStepFactory, installagentCmdStepFactory, workflowFactory, workflowProperties);
        this.bundleLoadedModel = bundleLoadedModel;
        this.installRoot = installRoot;
        this.userIcons = userIcons;
        this.libDir = libDir;
        this.applicationName = applicationName;
        this.welcomePanelText = welcomePanelText;
        // Starts empty. It is filled by the build-installer step at the end of construct and then
        // handed to the folder selection branch.
        installerModel = new ModelImpl<>();
        // Wraps the given FIK so the build step and the next branch read the same model.
        validatedFikModel = new ModelImpl<>(fik);
        webServiceStatusModel = new ModelImpl<>();
        // ARCHIVES property defaults to installRoot/archives if not set
        final String defaultArchives = new File(installRoot, ARCHIVES).getAbsolutePath();
        // A configured archives location replaces the default, but the install root is still
        // searched second. If the property names the install root itself, that folder appears
        // twice in the list.
        final String archivesPath = initialProperties.getProperty(InstallWizardPropertyKey.ARCHIVES.get(), defaultArchives);
        final File archiveDir = new File(archivesPath);
        archiveDirs = new ArrayList<>();
        archiveDirs.add(archiveDir); // archiveDir will be the first to be checked
        archiveDirs.add(new File(installRoot)); // then the install root itself
    }

    @Override
    protected void construct(final PanelStepBuilder builder,
                             final InstallCommandStepFactory commandStepFactory) {
        // bundleLoadedModel is read while the steps are being built, not when the check runs. The
        // same value also decides the branch in evaluateWorkflow.
        addStep(commandStepFactory.createValidStateCheck(
                bundleLoadedModel.get(),
                InstallAgentResourceKeys.BUNDLE_ERROR.getString(),
                InstallAgentResourceKeys.BUNDLE_ERROR_TITLE.getString()));
        addStep(commandStepFactory.createSetFrameImagesStep(userIcons));
        addStep(commandStepFactory.createLoadNativeLibrariesStep(libDir.getAbsolutePath()));
        // The array keeps the list order, so the configured or default archives folder is searched
        // before the install root.
        addStep(commandStepFactory.createStartReadingArchivesStep(archiveDirs.toArray(new File[archiveDirs.size()])));
        // The welcome step is added between the start and finish of archive reading, and so is the
        // requirements check. The installer is built only after the finish step.
        addStep(builder.buildInstallAgentWelcomeStep(installagentCmdStepFactory.createProxyConnectToServiceStep(webServiceStatusModel), applicationName, welcomePanelText));
        addStep(commandStepFactory.createCheckInstallerRequirementsStep());
        addStep(commandStepFactory.createFinishReadingArchivesStep());
        addStep(commandStepFactory.createBuildInstallerStep(validatedFikModel, installerModel));
    }

    @Override
    protected Boolean evaluateWorkflow(final InstallWizardProperties wizardProperties) {
        // If the resource bundle did not load, this workflow reports false instead of continuing
        // normally.
        return bundleLoadedModel.get();
    }

    @Override
    protected Workflow createNewBranch(final InstallAgentWorkflowFactory workflowFactory,
                                       final Properties properties) {
        // The same installerModel and validatedFikModel instances are passed on, so the next
        // workflow sees the installer built here.
        return workflowFactory.createUserAppFolderSelectionWorkflow(
                installRoot, validatedFikModel, installerModel, properties);
    }
}
