/*
 * Lets the user choose or confirm a folder for the MCR components, checks that folder, works out
 * whether the install is incremental, and selects products and confirmation text, then branches
 * into an installation workflow. mcrFolderModel is the shared state at the centre: the check
 * steps, evaluateWorkflow and createNewBranch all read it, so the branch uses the folder the
 * checks accepted. atLeastOneMCRInstalled and confirmationTextModel are created here, passed to
 * the product-selection step and then handed to the installation branch, which reads them for its
 * licence condition and confirmation panel. isIncrementalModel comes from the user application
 * folder workflow, so a value set there can be seen and updated here.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Created by {@link InstallAgentWorkflowFactoryImpl#createMCRFolderSelectionWorkflow} as
 * the local branching point for creating workflows from this point.
 */
final class MCRFolderSelectionWorkflow
  extends
  AbstractBranchingInstallWorkflow<String> {

  /**
   * Location of Distributable MCR Components.
   */
  private final DefaultedModel<String> mcrFolderModel;
  /**
   * Wraps mcrFolderModel for display; the panels and the invalid-character check use this model,
   * while the other checks use the raw folder model.
   */
  private final DefaultedModel<String> mcrDisplayedFolderModel;
  private final FileSystem             mcrFileSystem;
  private final Installer        installer;
  private final InstallOption[]  installOptions;

  /**
   * User App Location.
   */
  private DefaultedModel<String> userAppFolderModel;
  
  private final InstallWizardContext installwizardContext;

  private final ImageIcon mcrComponentImageIcon;
  
  /**
   * Computed from the install wizard context, the registry and the installer; construct reads it
   * once to decide which panel to show.
   */
  private final Model<Boolean> isMCRInstalled;
  
  /**
   * It holds a Boolean value whether the MCR present in the location is same as the 
   * one to be installed. 
   */
  private final Model<Boolean>  isIncrementalModel;

  private final UserAppInstallationProperties userAppInstallationProperties;
  
  private final Model<Boolean> atLeastOneMCRInstalled;
  
  private final Model<String> confirmationTextModel;

  MCRFolderSelectionWorkflow(final Installer install,
      final InstallModelFactory modelFactory,
      final InstallCommandStepFactory commandStepFactory, 
      final InstallAgentCommandStepFactory installAgentCommandStepFactory,
      final InstallAgentWorkflowFactory wkflowFactory,
      final DefaultedModel<String> userAppFolderModel, 
      final UserAppInstallationProperties userAppInstallationProperties,
      final Properties properties,
      final Registry registry,
      final ImageIcon mcrImageIcon,
      final InstallOption[] installOptions,
      final Model<Boolean> isIncrementalModel) {
    super(modelFactory, commandStepFactory, installAgentCommandStepFactory, wkflowFactory, properties);
    installer = install;    
    this.userAppFolderModel = userAppFolderModel;
    this.userAppInstallationProperties = userAppInstallationProperties;
    this.isIncrementalModel = isIncrementalModel;
    
    // Kept as given, not copied, and passed on unchanged to the installation branch.
    this.installOptions = installOptions;

    // The default MCR folder is derived from the installer's available products, and the displayed
    // model and file system below are both built on it.
    mcrFolderModel = modelFactory.createInstallFolderModel(install.getAvailableProducts());        
    mcrDisplayedFolderModel = modelFactory.createDisplayedFolderModel(mcrFolderModel, install.getAvailableProducts());
    mcrFileSystem = modelFactory.createFileSystem(install, mcrFolderModel);
    installwizardContext  = modelFactory.createContext();
    isMCRInstalled = modelFactory.createMCRInstallStatusModel(installwizardContext, registry, install);
    mcrComponentImageIcon = mcrImageIcon;
    // Starts as false, so the installation branch shows the licence step unless a step stores true
    // here first.
    atLeastOneMCRInstalled = new ModelImpl<Boolean>(false);
    
    // Starts empty; the product-selection step receives it, and the installation branch later
    // reads it for its confirmation panel.
    confirmationTextModel = new ModelImpl<String>();
  }
  
  /**
   * This is where all checking steps for the MCR path are called.
   */
@Override
protected final void construct(final PanelStepBuilder builder,
      final InstallCommandStepFactory commandStepFactory) {
	// The panel choice is fixed when steps are built: an already-installed panel with the
	// incremental flag when an MCR is found, otherwise a folder chooser.
	if(isMCRInstalled.get()) {
	  addStep(builder.createMCRAlreadyInstalledPanelStep(mcrComponentImageIcon, mcrDisplayedFolderModel, isIncrementalModel));
	} else {
	  addStep(builder.createMCRFolderSelectionPanelStep(mcrDisplayedFolderModel, mcrFileSystem,
	      mcrComponentImageIcon));
	}
    // The checks run in order after the panel, and the folder is created before its write
    // permissions are checked, so that check can work on a folder that exists.
    addStep(commandStepFactory.createCheckPathForNonEnglishCharactersStep(mcrFolderModel));
    addStep(commandStepFactory.createCheckPathForInvalidCharactersStep(mcrDisplayedFolderModel));
    addStep(commandStepFactory.createVerifyRootDirectoryStep(mcrFolderModel));
    addStep(commandStepFactory.createCreateFolderIfItDoesNotAlreadyExistStep(mcrFolderModel));
    addStep(commandStepFactory.createCheckWritePermissionsStep(mcrFolderModel));
    addStep(commandStepFactory.createCheckIfOverwriteImpossibleStep(mcrFolderModel, installer));
    addStep(commandStepFactory.createWarnIfNotEnoughAvailableSpaceStep(mcrFileSystem));
    addStep(commandStepFactory.createCheckProductFamilyAndVersionStep(mcrFolderModel, installer));
    // Compares the required MCR product identifiers with what is in the chosen folder and stores
    // the result in isIncrementalModel.
    addStep(commandStepFactory.createIsIncrementalInstallationStep(
        userAppInstallationProperties.getRequiredMCRProductIdentifiers(), mcrFolderModel,
        installer, isIncrementalModel));
    // Receives the same atLeastOneMCRInstalled and confirmation text models that createNewBranch
    // hands to the installation branch, so anything this step stores in them is what the branch
    // sees.
    addStep(commandStepFactory.createMCRProductSelectionAndGetConfirmationTextStep(
        installer, mcrFolderModel, installwizardContext, isIncrementalModel,
        userAppInstallationProperties.getRequiredMCRProductIdentifiers(), 
        userAppInstallationProperties.getApplicationName(),
        userAppInstallationProperties.getUserAppInstallLocationModel(), 
        mcrFileSystem, atLeastOneMCRInstalled, confirmationTextModel));
  }
  
  /**
   * The branch key is the combination of the User Application folder and the MCR
   * component folder, so a new installation workflow is created for each distinct pair.
   */
	@Override
	protected final String evaluateWorkflow(
			final InstallWizardProperties properties) {
		// Joins the two folder strings, e.g. "C:\App" and "C:\MCR" give "C:\AppC:\MCR"; changing
		// either folder yields a new key and so a new installation branch.
		return userAppFolderModel.get()+mcrFolderModel.get();
	}

	/**
	 * The base class caches the result per key, so returning to the same pair of folders reuses
	 * the earlier installation workflow and its licence switch and install task.
	 */
	@Override
	protected Workflow createNewBranch(final InstallAgentWorkflowFactory factory,
			final Properties props) {
	    // The MCR folder string becomes the installation folder, so the install task and its
	    // archives subfolder are based on it.
	    return factory.createInstallationWorkflow(installer, new File(mcrFolderModel.get()), installOptions,
	        confirmationTextModel, atLeastOneMCRInstalled);
	}
}
