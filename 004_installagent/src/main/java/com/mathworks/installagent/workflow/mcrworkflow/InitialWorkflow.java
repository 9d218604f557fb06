package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.installwizard.InstallWizardPropertyKey;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

/**
 * An initial four-step workflow which loads the native libraries, begins
 * reading the archives in the background, shows the welcome step and checks
 * the installer requirements.  Upon completion, the workflow returned is
 * always the offline workflow.
 *
 */
final class InitialWorkflow extends AbstractBranchingInstallWorkflow<Object> {
    private final File libDir;
    private final File[] archiveDirs;
    private final Model<ConnectionMode> connectionModeModel;


    /**
     * Constructor for creating the InitialWorkflow.
     *
     * @param modelFactory           an InstallModelFactory object.
     * @param commandStepFactory     an InstallCommandStepFactory object.
     * @param mcrInstallWorkflowFactory         an InstallWorkflowFactory object.
     * @param libDir                 location of directory containing shared libraries
     * @param sourcePath             location of the installer source.
     * @param installerProperties    command-line overrides for installer properties.
     * @param activationOverridesCmd command-line overrides for activation properties.
     */
    InitialWorkflow(final InstallModelFactory modelFactory,
                    final InstallCommandStepFactory commandStepFactory,
                    final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                    final File libDir,
                    final String sourcePath,
                    final Properties installerProperties,
                    final Properties activationOverridesCmd) {
        super(modelFactory, commandStepFactory, mcrInstallWorkflowFactory, activationOverridesCmd);
        this.libDir = libDir;
        // The ARCHIVES installer property, when set, overrides the default archive location.
        String archivesPath = installerProperties
                .getProperty(InstallWizardPropertyKey.ARCHIVES.get());
        // Fall back to the archives folder under the source path.
        if (archivesPath == null) {
            // A sourcePath of "/tmp/inst" gives "/tmp/inst/archives". A relative sourcePath is
            // resolved against the working directory.
            archivesPath = new File(sourcePath, "archives").getAbsolutePath();
        }
        final File archiveDir = new File(archivesPath);
        // Both the archive folder and the source path itself are handed to archive reading, with
        // the archive folder first.
        this.archiveDirs = new File[] {archiveDir, new File(sourcePath)};
        this.connectionModeModel = modelFactory.createConnectionModeModel();
    }

    /**
     * Generates the steps of the initial sequence.
     *
     * @param builder an instance of PanelStepBuilder used to build the panel steps
     */
    @Override
    protected void construct(final PanelStepBuilder builder, final InstallCommandStepFactory cmdFactory) {
        // Steps run in this order. Native libraries are loaded before anything else runs.
        addStep(cmdFactory.createLoadNativeLibrariesStep(libDir.getAbsolutePath()));
        // This only starts reading. BuildInstallerWorkflow waits for it to finish, so reading
        // overlaps the welcome panel and the requirements check.
        addStep(cmdFactory.createStartReadingArchivesStep(archiveDirs));
        addStep(builder.buildWelcomeStep(connectionModeModel, cmdFactory.createProxyConnectToServicesStep()));
        addStep(cmdFactory.createCheckInstallerRequirementsStep());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object evaluateWorkflow(final InstallWizardProperties activationCmdLineProperties) {
        // The connection mode is the key, but createNewBranch ignores it. Each distinct mode
        // therefore caches its own, equivalent, offline workflow.
        return connectionModeModel.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Workflow createNewBranch(final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                       final Properties activationCmdLineProperties) {
        // Always the offline workflow, whatever the connection mode.
        return mcrInstallWorkflowFactory.createOfflineWorkflow(activationCmdLineProperties);
    }
}
