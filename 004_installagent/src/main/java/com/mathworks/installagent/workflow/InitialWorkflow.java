package com.mathworks.installagent.workflow;

import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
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
import java.util.List;
import java.util.Properties;

/**
 * An initial series of steps is added to the workflow to test for several conditions and
 * set up the installation environment. Namely the Bundle should have been loaded correctly.
 * 
 * Finally a Step to create the installer occurs, after which the workflow branches into
 * the user application folder selection.
 */
final class InitialWorkflow
  extends
  AbstractBranchingInstallWorkflow<Boolean>
{
  private final Model<Boolean> bundleLoadedModel;
  private final File           libDir;
  private final File[]         archiveDirs;

  /**
   * Icons for InstallWizard.
   */
  private final List<Image>    userIcons;
  private final String         applicationName;
  private final String         welcomePanelText;

  /**
   * Holds the Installer object built from the validated FIK.
   */
  private final Model<Installer> installerModel;

  /**
   * Holds the validated FIK used to build the installer.
   */
  private final Model<ValidatedFik> validatedFik;

  /**
   * For checking and holding Web Service connectivity.
   */
  private final Model<WebServiceStatus> webServiceStatusModel;

  InitialWorkflow(final Model<Boolean> bundleLoadedModel,
      final InstallModelFactory modelFactory,
      final InstallCommandStepFactory commandStepFactory,
      final InstallAgentCommandStepFactory installagentCmdStepFactory,
      final InstallAgentWorkflowFactory wkflowFactory, 
      final File libDir, final File[] archiveDirs, 
      final Properties properties, 
      final List<Image> userIcons,
      final String applicationName, final String welcomePanelText,
      final ValidatedFik fik) {
    super(modelFactory, commandStepFactory, installagentCmdStepFactory, wkflowFactory, properties);
    this.bundleLoadedModel = bundleLoadedModel;
    this.userIcons = userIcons;
    this.libDir = libDir;
    // The array is copied, so later changes to the caller's array do not change which archive
    // folders are read.
    this.archiveDirs = archiveDirs.clone();
    this.applicationName = applicationName;
    this.welcomePanelText = welcomePanelText;
    // This model is empty until the build-installer step fills it. The branch created below
    // depends on it being set.
    installerModel = new ModelImpl<Installer>();
    validatedFik = new ModelImpl<ValidatedFik>(fik);
    webServiceStatusModel = new ModelImpl<WebServiceStatus>();
  }
  

  /**
   * Add the steps of this workflow.
   * @param builder PanelStepBuilder is a factory of Step instances.
   * @param commandStepFactory Factory methods for command steps.
   */
  @Override
  protected void construct(final PanelStepBuilder builder,
      final InstallCommandStepFactory commandStepFactory) {

    /**
     * Fails with the bundle error if the Bundle was not loaded.
     */
    addStep(commandStepFactory.createValidStateCheck(bundleLoadedModel.get(),
        InstallAgentResourceKeys.BUNDLE_ERROR.getString(),
        InstallAgentResourceKeys.BUNDLE_ERROR_TITLE.getString()));
    addStep(commandStepFactory.createSetFrameImagesStep(userIcons));
    addStep(commandStepFactory.createLoadNativeLibrariesStep(libDir.getAbsolutePath()));
    // Archive reading starts here but is finished only after the welcome panel and the
    // requirements check. The installer build must stay after the finish step.
    addStep(commandStepFactory.createStartReadingArchivesStep(archiveDirs));

    addStep(builder.buildInstallAgentWelcomeStep(commandStepFactory.createProxyConnectToServicesStep(),
        applicationName, welcomePanelText));
    
    addStep(commandStepFactory.createCheckInstallerRequirementsStep());
    addStep(commandStepFactory.createFinishReadingArchivesStep());

    // This build comes before the three MCR-component steps, so installerModel is set when they
    // run. Those steps share webServiceStatusModel and installerModel.
    addStep(commandStepFactory.createBuildInstallerStepForInstallAgent(validatedFik, installerModel));
    /**
     * Check for the latest MCR Components.
     */
    addStep(installagentCmdStepFactory.createCheckForLatestMCRComponentsStep(webServiceStatusModel, installerModel));

    /**
     * Get details of any latest MCR Components.
     */
    addStep(installagentCmdStepFactory.createGetLatestMCRComponentsStep(webServiceStatusModel, installerModel));
    
    /**
     * Check that we are online and the Web Service is up.
     */
    addStep(installagentCmdStepFactory.createCheckIfOnlineAndWebServiceUpStep(webServiceStatusModel, installerModel));

    // The installer is built again into the same installerModel, after the web-service steps. The
    // branch sees the result of this last build.
    addStep(commandStepFactory.createBuildInstallerStepForInstallAgent(validatedFik, installerModel));           
  } //construct

  /**
   * The branch key is whether the Bundle was loaded.
   */
  @Override
  protected Boolean evaluateWorkflow(final InstallWizardProperties properties) {
    // The value is read on every call, so there are at most two branches: true and false. A null
    // value is kept under its own key. construct reads the same model once for the validity check.
    return bundleLoadedModel.get();
  }

  /**
   * Branches into the user application folder selection workflow.
   */
  @Override
  protected Workflow createNewBranch(final InstallAgentWorkflowFactory factory,
      final Properties props) {
    // The model itself is passed, not its value. The new workflow's constructor calls
    // installerModel.get(), so a branch must only be created after the build step has filled it.
    return factory.createUserAppFolderSelectionWorkflow(installerModel, props);
  }
  
} // InitialWorkflow
