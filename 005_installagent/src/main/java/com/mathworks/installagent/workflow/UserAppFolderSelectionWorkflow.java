/*
 * First stage of the flow. It asks for the user application folder and desktop shortcut, then
 * checks that folder's path, permissions and free space. Next it checks the update and product-set
 * status of an MCR folder and chooses the next workflow. The constructor creates the update
 * status, product set status, need-update and show-error models. createNewBranch hands the first
 * three, with the installer, FIK, user app folder and install options, to the MCR folder workflow.
 * The install options are those the installer offers for an empty product selection.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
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

final class UserAppFolderSelectionWorkflow extends AbstractBranchingInstallWorkflow<String> {

	/**
	 * A shared empty selection, used both to ask the installer for options and as the product list
	 * of the displayed-folder model.
	 */
	private static final Product[] EMPTY_PRODUCTS = new Product[0];
	
	private final DefaultedModel<String> userAppFolderModel;
	private final DefaultedModel<String> userAppDisplayedFolderModel;
	private final FileSystem userAppFileSystem;
	private final Model<UpdateStatus> updateStatusModel;
	/**
	 * Stays null when the installer offers no desktop-shortcut option, and is passed as is to the
	 * folder panel. If several such options exist, the last one wins.
	 */
	private InstallOptionModel desktopShortcutOption;
	private final Model<Installer> installerModel;
	private final UserAppInstallationProperties userAppInstallationProperties;
	private final InstallOption[] installOptionsArray;
	private final DefaultedModel<String> mcrFolderModel;
	private final Model<ProductSetStatus> productSetStatusModel;
	private String installerRoot;
	private final Model<ValidatedFik> fikModel;
	private final Model<Boolean> shouldShowErrorModel;
	private Model<Boolean> needUpdateModel;

	UserAppFolderSelectionWorkflow(String installerRoot, Model<ValidatedFik> fikModel, Model<Installer> installerModel,
			InstallModelFactory modelFactory, InstallCommandStepFactory installCommandStepFactory,
			InstallAgentCommandStepFactory installAgentCommandStepFactory,
			InstallAgentWorkflowFactory installagentWorkflowFactory,
			UserAppInstallationProperties userAppInstallationProperties, Properties properties) {
		super(modelFactory, installCommandStepFactory, installAgentCommandStepFactory, installagentWorkflowFactory, properties);
		this.installerRoot = installerRoot;
		this.fikModel = fikModel;
		this.installerModel = installerModel;
		this.userAppInstallationProperties = userAppInstallationProperties;
		// installerModel must already hold an installer; get() is dereferenced here and again
		// below.
		installOptionsArray = installerModel.get().getInstallOptionsForCurrentProductSelection(EMPTY_PRODUCTS);
		for (InstallOption installOption : installOptionsArray) {
			switch (installOption.getType()) {
			case DESKTOP_SHORTCUT:
				desktopShortcutOption = modelFactory.createDesktopOptionModel(installOption);
				break;
			case START_MENU_SHORTCUT:
				// The start-menu model is created and marked selected at once. Unlike the desktop
				// model, it is not kept in a field.
				modelFactory.createStartMenuOptionModel(installOption).setSelected(true);
				break;
			default:
				break;
			}
		}
		userAppFolderModel = modelFactory.createUserAppFolderModel(userAppInstallationProperties.getUserAppInstallLocationModel());
		userAppDisplayedFolderModel = modelFactory.createDisplayedFolderModel(userAppFolderModel, EMPTY_PRODUCTS);
		// Sized from the app's uncompressed size and read through userAppFolderModel, so the space
		// warning follows whatever folder the user picked.
		userAppFileSystem = modelFactory.createUserAppFileSystem(userAppInstallationProperties.getUserAppUncompressedSize(), userAppFolderModel);
		// This MCR folder model takes its default from the installer's available products. The
		// update and product-set checks run against it.
		mcrFolderModel = modelFactory.createInstallFolderModel(installerModel.get().getAvailableProducts());
		// Defaults for the status steps: SAME_LEVEL_NO_CHANGE here, an empty update status,
		// need-update true and show-error false.
		productSetStatusModel = new ModelImpl<ProductSetStatus>(ProductSetStatus.SAME_LEVEL_NO_CHANGE);
		updateStatusModel = new ModelImpl<UpdateStatus>();
		needUpdateModel = new ModelImpl<Boolean>(true);
		shouldShowErrorModel = new ModelImpl<Boolean>(false);
	}

	@Override
	protected final void construct(PanelStepBuilder builder, InstallCommandStepFactory installCommandStepFactory) {
		addStep(builder.buildUserAppFolderSelectionStep(userAppDisplayedFolderModel, userAppFileSystem, desktopShortcutOption, false));
		addStep(installCommandStepFactory.createCheckPathForNonEnglishCharactersStep(userAppFolderModel));
		addStep(installCommandStepFactory.createCheckPathForInvalidCharactersStep(userAppDisplayedFolderModel));
		addStep(installCommandStepFactory.createVerifyRootDirectoryStep(userAppFolderModel));
		addStep(installCommandStepFactory.createCreateFolderIfItDoesNotAlreadyExistStep(userAppFolderModel));
		addStep(installCommandStepFactory.createCheckWritePermissionsStep(userAppFolderModel));
		// The folder checks run in the same order as in the MCR folder workflow, with the space
		// warning added last.
		addStep(installCommandStepFactory.createWarnIfNotEnoughAvailableSpaceStep(userAppFileSystem));
		addStep(installagentCmdStepFactory.createCheckUpdateStatusStep(
				installerRoot, mcrFolderModel, updateStatusModel));
		addStep(installagentCmdStepFactory.createCheckProductSetStatusStep(
				userAppInstallationProperties.getRequiredMCRProductIdentifiers(), mcrFolderModel, installerModel, 
				productSetStatusModel, updateStatusModel));
		// Here the need-update step comes before the error check. Its model is passed on, and the
		// MCR folder workflow hands it to the already-installed panel.
		addStep(installagentCmdStepFactory.createGetNeedToUpdateModelStep(updateStatusModel, productSetStatusModel, needUpdateModel));       
		addStep(installagentCmdStepFactory.createCheckShouldShowErrorStep(updateStatusModel, productSetStatusModel, shouldShowErrorModel));
	}
	
	@Override
	protected final String evaluateWorkflow(InstallWizardProperties properties) {
		// Only the MCR folder path is returned; the chosen user app folder is not part of it.
		return mcrFolderModel.get();
	}

	@Override
	protected Workflow createNewBranch(InstallAgentWorkflowFactory factory, Properties properties) {
		// An error skips the MCR folder stage entirely.
		if (shouldShowErrorModel.get()) {
			return factory.createUpdateErrorWorkflow();
		}
		return factory.createMCRFolderSelectionWorkflow(installerRoot, fikModel, installerModel, userAppFolderModel, 
				properties, installOptionsArray, updateStatusModel, productSetStatusModel, needUpdateModel);
	}
}
