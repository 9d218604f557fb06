/*
 * Runs the last phase of the install agent. It shows an optional license agreement, applies the
 * chosen options, shows a confirmation screen, loads the file list and runs the install task with
 * a status panel. It then shows a final panel, removes the downloaded archives and closes the UI.
 * The install task is created once in the constructor from the installer, the install folder and
 * the download folder current at that moment, and construct adds the steps that use it. Unlike the
 * branching phases, this workflow is not given the workflow factory.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.Condition;

import java.io.File;
import java.nio.file.Path;

/**
 * Confirms the installation options, runs the install task and then removes the downloaded archives.
 */
final class InstallationWorkflow extends AbstractSimpleInstallWorkflow {
    private final Model<String> confirmationTextModel;
    private final BackgroundTask installTask;
    private final InstallAgentCommandStepFactory installAgentCommandStepFactory;
    private final Installer installer;
    private final InstallOption[] installOptions;
    private final File installFolderFile;
    private final Model<Path> downloadFolderModel;
    private final String notesText;
    private final Model<Boolean> agreeToLicense;
    private final Model<Boolean> atLeastOneMCRInstalled;
    private final Model<File> userInstallFolder;

    /**
     * Construct this phase of the workflow.
     * @param installer         The installer.
     * @param installFolder     The folder to install into when the task runs.
     * @param installOptions    The options relating to the installation.
     * @param confirmationTextModel    The text to show on the confirmation screen.
     * @param userAppInstallationProperties Includes the the UI text.
     * @param atLeastOneMCRInstalled    Whether an MCR is already installed; if so the license agreement is skipped.
     */
    InstallationWorkflow(final InstallModelFactory modelFactory,
                         final InstallCommandStepFactory commandStepFactory,
                         final InstallAgentCommandStepFactory installAgentCommandStepFactory,
                         final Installer installer,
                         final String installFolder,
                         final Model<Path> downloadFolderModel,
                         final InstallOption[] installOptions,
                         final Model<String> confirmationTextModel,
                         final UserAppInstallationProperties userAppInstallationProperties,
                         final Model<Boolean> atLeastOneMCRInstalled) {
        super(commandStepFactory);
        this.installAgentCommandStepFactory = installAgentCommandStepFactory;
        this.installer = installer;
        this.confirmationTextModel = confirmationTextModel;
        this.atLeastOneMCRInstalled = atLeastOneMCRInstalled;
        // A shallow copy of the array, so later changes to the caller's array do not alter the
        // options applied here, though the option objects themselves are shared.
        this.installOptions = installOptions.clone();
        this.installFolderFile = new File(installFolder);
        this.downloadFolderModel = downloadFolderModel;
        // The download folder is read once, here. The model must already hold a path or toFile
        // throws a NullPointerException. A later change to the model does not move the task, while
        // the delete step at the end receives the model itself.
        this.installTask = modelFactory.createInstallTask(installer, installFolderFile, downloadFolderModel.get().toFile());
        this.notesText = userAppInstallationProperties.getInstallNotesText();
        // A fresh license switch per workflow, used only by the license agreement step.
        this.agreeToLicense = modelFactory.createAgreeToLicenseSwitch();
        this.userInstallFolder = userAppInstallationProperties.getUserAppInstallLocationModel();
    }

    @Override
    protected void construct(final PanelStepBuilder builder,
                             final InstallCommandStepFactory commandStepFactory) {
        // The license step is included only when atLeastOneMCRInstalled holds false. The model
        // must hold a value when the condition is checked, since a null Boolean fails on unboxing.
        addConditionalSteps(new Condition() {
            @Override
            public boolean isSatisfied() {
                return !(atLeastOneMCRInstalled.get());
            }
        }, new Step[]{commandStepFactory.createLicenseAgreementStep(builder, agreeToLicense)});
        addStep(commandStepFactory.createApplyInstallationOptionSelection(installer, installOptions));
        // The confirmation text is read once while construct runs, so it must be set in the model
        // before then.
        addStep(builder.buildConfirmationStep(confirmationTextModel.get(), false));
        addStep(commandStepFactory.createLoadFileListDataStep(installFolderFile));
        // One task object backs both the status panel and the run step, so the panel reports on
        // the task actually being run.
        addStep(commandStepFactory.createRunTaskStep(builder.buildStatusStep(installTask, false, false), installTask));
        addStep(builder.buildInstallAgentFinalPanel(notesText, userInstallFolder));
        // Archive removal comes after the final panel and before the UI is closed.
        addStep(installAgentCommandStepFactory.createDeleteDWSArchivesStep(downloadFolderModel));
        addStep(commandStepFactory.createCloseUIStep());
    }
}
