/*
 * Runs the last part of the install agent: an optional licence agreement, applying the chosen
 * install options, a confirmation panel, loading the file list, running the install task behind a
 * status panel, the final notes panel and closing the UI. The install task is built once in the
 * constructor from the installer, the target folder and its archives subfolder, and the same task
 * object drives both the status panel and the run step. The licence condition and the confirmation
 * text depend on models created by the MCR folder selection workflow, so their values reflect what
 * its steps stored there.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.BackgroundTask;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.Condition;

import java.io.File;

/**
 * Branch created by the MCRFolderSelectionWorkflow. Runs the licence agreement,
 * confirmation, installation and final panels.
 */
final class InstallationWorkflow
  extends
    AbstractSimpleInstallWorkflow {

  private final Model<String>     confirmationTextModel;
  private final BackgroundTask    installTask;
  private final String            notesText;
  private final Installer         install;
  private final File installationFolder;
  private final InstallOption[] installOptions;
  private final Model<Boolean>    agreeToLicense;
  private final Model<Boolean> atLeastOneMCRInstalled;

  InstallationWorkflow(final InstallModelFactory modelFactory,
      final InstallCommandStepFactory commandStepFactory, final Installer install,
      final File installationFolder,  
      final InstallOption[] options,  
      final Model<String>     confirmationTextModel,  
      final UserAppInstallationProperties properties,
      final Model<Boolean> atLeastOneMCRInstalled) {
    super(commandStepFactory);
    this.install = install;
    this.confirmationTextModel = confirmationTextModel;
    this.atLeastOneMCRInstalled = atLeastOneMCRInstalled;
    
    // Cloning keeps later changes to the caller's array from reaching this workflow; the
    // InstallOption elements themselves are still shared.
    this.installOptions  = options.clone();
    this.installationFolder = installationFolder;

    // The archives folder is a child of the install folder, e.g. installationFolder /opt/app gives
    // /opt/app/archives.
    final File archivesDir = new File(installationFolder, "archives");
    installTask = modelFactory.createInstallTask(install, installationFolder, archivesDir);

    notesText = properties.getInstallNotesText();
    agreeToLicense = modelFactory.createAgreeToLicenseSwitch();
  }


  /**
   * The licence-agreement page is shown only when no MCR is installed yet; then the
   * installation options are applied and the installation is run.
   */
  @Override
  protected void construct(final PanelStepBuilder builder,
      final InstallCommandStepFactory commandStepFactory) {
  	
    // The condition negates atLeastOneMCRInstalled: when the model holds true, the licence step is
    // skipped, and when it holds false, the step is shown.
    addConditionalSteps(new Condition() {
      
      @Override
      public boolean isSatisfied() {
        
        // If there is at least one MCR existing in the location, license agreement panel
        // Should not get displayed.
        if(atLeastOneMCRInstalled.get()) {
          return false;
        }
        return true;
      }
    }, new Step[] {commandStepFactory.createLicenseAgreementStep(builder, agreeToLicense)});
    addStep(commandStepFactory.createApplyInstallationOptionSelection(install, installOptions));
    // The confirmation text is read once, when construct runs, so the panel shows whatever the
    // model held at that moment.
    addStep(builder.buildConfirmationStep(confirmationTextModel.get(), false));
    addStep(commandStepFactory.createLoadFileListDataStep(installationFolder));
    //Use specific install task implementation.
    addStep(commandStepFactory.createRunTaskStep(builder.buildStatusStep(installTask, false, false), installTask));
    addStep(builder.buildInstallAgentFinalPanel(notesText));
    addStep(commandStepFactory.createCloseUIStep());
  }
}
