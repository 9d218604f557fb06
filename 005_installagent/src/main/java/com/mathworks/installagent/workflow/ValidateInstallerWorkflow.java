/*
 * Last check stage before installing. It optionally checks that the installer has products, then
 * checks overwrite and free space in the MCR folder and works out the need to update. It then runs
 * a product selection step that also gets the confirmation text and installed flag, and finally
 * sets the download folder. It always branches to the installation workflow. The installer and
 * folder go as current values; the download folder, confirmation text and installed flag go as
 * models.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.Condition;

import java.nio.file.Path;
import java.util.Properties;

final class ValidateInstallerWorkflow extends AbstractBranchingInstallWorkflow<String> { 

	private final Model<Installer> installerModel;
	private final InstallWizardContext installwizardContext;
	private final Model<ProductSetStatus> productSetStatusModel;
	private final UserAppInstallationProperties userAppInstallationProperties;
	private final InstallOption[] installOptions;
	/**
	 * Starts false. It is given to the product selection step and passed as a model to the
	 * installation workflow.
	 */
	private final Model<Boolean> atLeastOneMCRInstalled;
	private final Model<String> confirmationTextModel;
	private final DefaultedModel<String> mcrFolderModel;
	/**
	 * Fixed at construction. It decides whether the no-products check runs and is also passed to
	 * the product selection step.
	 */
	private final boolean skipBuildingInstaller;
	private final Model<UpdateStatus> updateStatusModel;
	private final FileSystem mcrFileSystem;
	/**
	 * A fresh model starting at true, separate from any need-update model used by earlier
	 * workflows.
	 */
	private Model<Boolean> needUpdateModel;
	private final Model<Path> downloadFolderModel;

	protected ValidateInstallerWorkflow(InstallModelFactory modelFactory,
			InstallCommandStepFactory installCommandStepFactory,
			InstallAgentCommandStepFactory installAgentCmdStepFactory,
			InstallAgentWorkflowFactory installAgentWorkflowFactory, 
			Properties properties, Model<Installer> installerModel,
			DefaultedModel<String> mcrFolderModel, InstallOption[] installOptions,
			InstallWizardContext installwizardContext,
			UserAppInstallationProperties userAppInstallationProperties,
			Model<ProductSetStatus> productSetStatusModel,
			boolean skipBuildingInstaller, Model<UpdateStatus> updateStatusModel) { 
		super(modelFactory, installCommandStepFactory, installAgentCmdStepFactory, installAgentWorkflowFactory, properties);
		this.installerModel = installerModel;
		this.installwizardContext = installwizardContext;
		this.productSetStatusModel = productSetStatusModel;
		this.userAppInstallationProperties = userAppInstallationProperties;
		this.installOptions = installOptions;
		this.mcrFolderModel = mcrFolderModel;
		this.skipBuildingInstaller = skipBuildingInstaller;
		this.updateStatusModel = updateStatusModel;
		atLeastOneMCRInstalled = new ModelImpl<Boolean>(false);
		needUpdateModel = new ModelImpl<Boolean>(true);
		confirmationTextModel = new ModelImpl<String>();
		// The MCR space figures come from the installer and the MCR folder model.
		mcrFileSystem = modelFactory.createFileSystem(installerModel.get(),
				mcrFolderModel);
		downloadFolderModel = new ModelImpl<Path>();
	}

	@Override
	protected void construct(PanelStepBuilder stepBuilder, InstallCommandStepFactory installCommandStepFactory) {
		// The condition reads a final field, so the no-products step is included or left out the
		// same way on every evaluation.
		addConditionalSteps(new Condition() {

			@Override
			public boolean isSatisfied() {
				return !skipBuildingInstaller;
			}
		}, new Step[]{installCommandStepFactory
				.createCheckIfNoProductsStep(installerModel)});
		addStep(installCommandStepFactory.createCheckIfOverwriteImpossibleStep(mcrFolderModel, installerModel));
		addStep(installCommandStepFactory.createWarnIfNotEnoughAvailableSpaceStep(mcrFileSystem));
		// This step comes before the product selection step, which is given the same
		// needUpdateModel.
		addStep(installagentCmdStepFactory.createGetNeedToUpdateModelStep(updateStatusModel, productSetStatusModel, needUpdateModel));
		addStep(installagentCmdStepFactory
				.createMCRProductSelectionAndGetConfirmationTextStep(installerModel.get(), mcrFolderModel, installwizardContext, productSetStatusModel, userAppInstallationProperties.getRequiredMCRProductIdentifiers(), 
						userAppInstallationProperties.getApplicationName(), 
						userAppInstallationProperties.getUserAppInstallLocationModel(), mcrFileSystem, atLeastOneMCRInstalled,
						confirmationTextModel, skipBuildingInstaller, updateStatusModel, needUpdateModel));
		// Runs after product selection. Its result model is handed to the installation workflow.
		addStep(installagentCmdStepFactory.createDownloadFolderStep(mcrFolderModel, downloadFolderModel));
	}
	
	@Override
	protected String evaluateWorkflow(InstallWizardProperties properties) { 
		// Concatenates the folder path with the installer's string form, so the result changes
		// with either.
		return mcrFolderModel.get() + installerModel.get();
	}

	@Override
	protected Workflow createNewBranch(InstallAgentWorkflowFactory factory, Properties properties) {
		// The current installer and folder path are read here and passed as values, so later
		// changes to those two models do not reach the installation workflow.
		return factory.createInstallationWorkflow( 
				installerModel.get(), mcrFolderModel.get(), downloadFolderModel, 
				installOptions, confirmationTextModel, atLeastOneMCRInstalled); 
	}
}
