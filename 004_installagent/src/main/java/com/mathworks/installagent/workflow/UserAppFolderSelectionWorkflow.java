package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.Properties;

/**
 * Created by {@link InstallAgentWorkflowFactoryImpl#createUserAppFolderSelectionWorkflow} as the local branching
 * point for creating workflows from this point.
 * 
 */
final class UserAppFolderSelectionWorkflow
  extends
  AbstractBranchingInstallWorkflow<String> {

/**
   * User Application Location.
   */
  private final DefaultedModel<String> userAppFolderModel;
  private final DefaultedModel<String> userAppDisplayedFolderModel;
  private final FileSystem userAppFileSystem;
  /**
   * A switch-button-model that indicates whether app shortcuts should be installed in
   * the desktop (or not).
   */
  private InstallOptionModel desktopShortcutOption;

  /**
   * After the initial workflow, where the installer object gets built, this should be
   * non-null. Hence checking for null is not needed.
   */
  private final Model<Installer> installerModel;

  private final UserAppInstallationProperties userAppInstallationProperties;

  /**
   * Location of Distributable MCR Components.
   */
  private final DefaultedModel<String> mcrFolderModel;
  
  /**
   * It holds a Boolean value whether the MCR present in the location is same 
   * as the one to be installed.
   */
  private final Model<Boolean>  isIncrementalModel;

  /**
   * The displayed user-app folder is built from no products. The MCR folder models are built from
   * the installer's available products instead.
   */
  private final static Product[] EMPTY_PRODUCTS = {};
  
  private final InstallOption[] installOptions;


  UserAppFolderSelectionWorkflow(final Model<Installer> installerModel,
      final InstallModelFactory modelFactory,
      final InstallCommandStepFactory commandStepFactory,
      final InstallAgentCommandStepFactory installagentCmdStepFactory,
      final InstallAgentWorkflowFactory wkflowFactory,
      final UserAppInstallationProperties userAppInstallationProperties, 
      final Properties properties) {
    super(modelFactory, commandStepFactory, installagentCmdStepFactory, wkflowFactory, properties);
    this.installerModel = installerModel;
    this.userAppInstallationProperties = userAppInstallationProperties;
    // The installer must already be built when this runs, because get() is called here. The
    // options are the ones for an empty product selection.
    installOptions = installerModel.get().getInstallOptionsForCurrentProductSelection(new Product[0]);
    // Update model-based options as needed.
    for (InstallOption option : installOptions) {
      // Only the desktop and start-menu option types are handled; all other options are left as
      // they are. If there is no DESKTOP_SHORTCUT option, desktopShortcutOption stays null and is
      // passed to the panel as null.
      switch(option.getType()) {
        case DESKTOP_SHORTCUT:
          desktopShortcutOption = modelFactory.createDesktopOptionModel(option);
          break;
        // The start-menu model is not kept. Only its selected state, set here, matters.
        case START_MENU_SHORTCUT:
          // Initially selected by default
          modelFactory.createStartMenuOptionModel(option).setSelected(true);
          break;
        default:
      }
    }
	this.userAppFolderModel = modelFactory
        .createUserAppFolderModel(userAppInstallationProperties
            .getUserAppInstallLocationModel());
    userAppDisplayedFolderModel = modelFactory
        .createDisplayedFolderModel(userAppFolderModel, EMPTY_PRODUCTS);
    userAppFileSystem = modelFactory
        .createUserAppFileSystem(userAppInstallationProperties
            .getUserAppUncompressedSize(), userAppFolderModel);
    // The default folder comes from the installer's available products. This model is used by the
    // incremental check and as the branch key.
    mcrFolderModel = modelFactory
        .createInstallFolderModel(installerModel.get().getAvailableProducts());
    // This starts false and is shared with each MCRFolderSelectionWorkflow branch created here.
    isIncrementalModel = new ModelImpl<Boolean>(false);
  }

  /**
   * Displays the user application folder selection panel, followed by the checks on the
   * chosen folder.
   */
  @Override
  protected final void construct(final PanelStepBuilder builder,
      final InstallCommandStepFactory commandStepFactory) {
    addStep(builder.buildUserAppFolderSelectionStep(userAppDisplayedFolderModel,
        userAppFileSystem, desktopShortcutOption, false));
    // The non-English check runs on the actual folder; the invalid-character check runs on the
    // displayed folder.
    addStep(commandStepFactory.createCheckPathForNonEnglishCharactersStep(userAppFolderModel));
    addStep(commandStepFactory.createCheckPathForInvalidCharactersStep(userAppDisplayedFolderModel));
    addStep(commandStepFactory.createVerifyRootDirectoryStep(userAppFolderModel));
    // The folder is created before its write permissions are checked.
    addStep(commandStepFactory.createCreateFolderIfItDoesNotAlreadyExistStep(userAppFolderModel));
    addStep(commandStepFactory.createCheckWritePermissionsStep(userAppFolderModel));
    addStep(commandStepFactory.createWarnIfNotEnoughAvailableSpaceStep(userAppFileSystem));
    
    /* At least some products must be selected in order to proceed. */
    addStep(commandStepFactory.createCheckIfNoProductsStep(installerModel));
    // installerModel.get() is read once, when the steps are added.
    addStep(commandStepFactory.createIsIncrementalInstallationStep(
        userAppInstallationProperties.getRequiredMCRProductIdentifiers(), mcrFolderModel,
        installerModel.get(), isIncrementalModel));
  }

  /**
   * The branch key is the MCR component folder.
   */
  @Override
  protected final String evaluateWorkflow(final InstallWizardProperties properties) {
    return mcrFolderModel.get();
  }

  @Override
  protected Workflow createNewBranch(final InstallAgentWorkflowFactory factory,
      final Properties props) {
    // The user-app folder model is passed, not its value, so the branch's key reads the folder as
    // it stands when that key is evaluated.
    return factory.createMCRFolderSelectionWorkflow(installerModel.get(), userAppFolderModel,
        props, installOptions, isIncrementalModel);
  }
}
