/*
 * Runs the installation stage. The constructor builds the confirmation text and creates the
 * background install task from the installer and the target folder. construct adds steps that set
 * and apply the install options, show that text, load file-list data for the target folder, and
 * run the task under a status panel. Because evaluateWorkflow returns one constant key, getBranch
 * asks the factory for the post-installation workflow once and then returns that cached instance.
 * The options array, FIK, installer, context and cancel model held here are forwarded to that
 * branch.
 */
package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

/**
 * Applies the install options, confirms the installation settings
 * and runs the install task.
 *
 */
final class InstallationWorkflow extends AbstractBranchingInstallWorkflow<String> {
    private final String confText;
    private final BackgroundTask installTask;
    private final Installer install;
    private final InstallWizardContext installWizardContext;
    private final ValidatedFik fik;
    private final InstallOption[] installOptions;
    private final Model<Boolean> canceledModel;
    /**
     * Target of the installation; it is also the base of downloadFolder and the folder passed to
     * the file-list step and to the next branch.
     */
    private File installationFolder;
    private File downloadFolder;

    InstallationWorkflow(final InstallModelFactory modelFactory,
                                      final InstallCommandStepFactory commandStepFactory,
                                      final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                      final Installer install,
                                      final File installationFolder,
                                      final InstallWizardContext installWizardContext,
                                      final Properties activationCmdLineProperties,
                                      final ValidatedFik fik,
                                      final InstallOption[] installOptions,
                                      final Model<Boolean> canceledModel) {
        super(modelFactory, commandStepFactory, mcrInstallWorkflowFactory, activationCmdLineProperties);
        this.install = install;
        this.installWizardContext = installWizardContext;
        this.fik = fik;
        // Null installOptions stand for none. The shallow copy keeps later changes to the caller's
        // array out of the steps and the post-installation branch.
        this.installOptions = installOptions == null ? new InstallOption[0] : installOptions.clone();
        this.canceledModel = canceledModel;
        this.installationFolder = installationFolder;
        // The install task caches its downloads in an archives subfolder: for example /opt/runtime
        // gives /opt/runtime/archives, the same path the post-installation final panel shows.
        this.downloadFolder = new File(installationFolder, "archives");
        // Built once here, so the confirmation step shows text for the folder and installer as
        // they were at construction.
        this.confText = installWizardContext.buildMCRConfirmationText(installationFolder, install);
        this.installTask = modelFactory.createInstallTask(install, installationFolder, downloadFolder);
    }

    @Override
    protected void construct(PanelStepBuilder builder, InstallCommandStepFactory cmdFactory) {
        // Both option steps receive the same copied array, so they work from one selection.
        addStep(cmdFactory.setInstallOptionsForPolyspaceStep(installOptions));
        addStep(cmdFactory.createApplyInstallationOptionSelection(install, installOptions));
        addStep(builder.buildConfirmationStep(this.confText));
        addStep(cmdFactory.createLoadFileListDataStep(this.installationFolder));
        // The same task instance goes to the status panel and to the run step, so the panel
        // reports on the task that actually runs.
        addStep(cmdFactory.createRunTaskStep(builder.buildStatusStep(this.installTask, false), this.installTask));
    }

    @Override
    protected String evaluateWorkflow(InstallWizardProperties activationCmdLineProperties) {
        // Constant key: every getBranch call finds the first cached post-installation workflow.
        return "";
    }

    @Override
    protected Workflow createNewBranch(final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                       Properties activationCmdLineProperties) {
        // A fresh download folder model is created here, but because the key is constant this
        // runs only once. The cancel model is the one this workflow was given.
        return mcrInstallWorkflowFactory.createPostInstallationWorkflow(
                activationCmdLineProperties,
                this.installationFolder,
                new ModelImpl<>(downloadFolder),
                this.installWizardContext,
                this.fik,
                this.install,
                this.installOptions,
                this.canceledModel);
    }
}
