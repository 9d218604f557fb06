package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.Properties;

/**
 * Workflow Factory for InstallAgent.
 */
public interface InstallAgentWorkflowFactory {

  /**
   * Initial Workflow, checking that the Bundle was loaded and building the installer.
   */
  Workflow
    createInitialWorkflow(final Model<Boolean> bundleLoadedModel, final File libDir,
                          final File[] archiveDirs);

  /**
   * InstallationWorkflow used by MCRFolderSelectionWorkflow.
   */
  Workflow createInstallationWorkflow(final Installer install,
                                      final File installLocation,
                                      final InstallOption[] installOptions,
                                      final Model<String> confirmationTextModel,
                                      final Model<Boolean> atLeastOneMCRInstalled);

  /**
   * UserAppFolderSelectionWorkflow used by InitialWorkflow only.
   */
  Workflow
    createUserAppFolderSelectionWorkflow(final Model<Installer> installerModel,
                                         final Properties properties);

  /**
   * MCRFolderSelectionWorkflow used by UserAppFolderSelectionWorkflow only.  Has an 
   * additional DefaultedModel<String> param that holds the User App Installation
   * location.
   */
  Workflow
    createMCRFolderSelectionWorkflow(final Installer install,
                                     final DefaultedModel<String> userAppFolderModel,
                                     final Properties properties,
                                     final InstallOption[] installOptions, 
                                     final Model<Boolean> isIncrementalModel);
}
