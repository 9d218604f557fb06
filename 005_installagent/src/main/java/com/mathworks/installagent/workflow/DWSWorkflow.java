/*
 * Runs four steps that share models with the workflows around it. The first three share a private
 * web-service status model, and the last gets the installer model that is later read here and
 * passed on. evaluateWorkflow joins the MCR folder and the installer into a String.
 * createNewBranch hands the same installer, folder, option and status model instances to the
 * validate-installer workflow built by the factory. Because those models are shared objects,
 * whatever the steps store in them is what the next workflow sees.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.Properties;

/**
 *  Fetches the runtime release data and components from the web service, then rebuilds the
 *  installer before branching to the installer validation workflow.
 */
final class DWSWorkflow extends AbstractBranchingInstallWorkflow<String> {
    /**
     * This is the caller's own installer model instance. It goes to the last two steps, is read by
     * evaluateWorkflow and is passed on to the next branch.
     */
    private final Model<Installer> installerModel;
    private final InstallWizardContext installwizardContext;
    private final Model<ProductSetStatus> productSetStatusModel;
    private final UserAppInstallationProperties userAppInstallationProperties;
    /**
     * Shared with the two runtime-fetch steps and forwarded to the validation branch, so whatever
     * those steps record in it reaches that workflow.
     */
    private Model<UpdateStatus> updateStatusModel;
    private final Model<WebServiceStatus> webServiceStatusModel;
    private final Model<ValidatedFik> validatedFik;
    private final InstallOption[] installOptions;
    private final DefaultedModel<String> mcrFolderModel;

    protected DWSWorkflow(InstallModelFactory modelFactory,
                          InstallCommandStepFactory commandStepFactory,
                          InstallAgentCommandStepFactory installAgentCommandStepFactory,
                          InstallAgentWorkflowFactory workflowFactory,
                          Properties workflowProperties,
                          Model<ValidatedFik> validatedFik,
                          Model<Installer> installerModel,
                          DefaultedModel<String> mcrFolderModel,
                          InstallOption[] installOptions,
                          InstallWizardContext installwizardContext,
                          Model<ProductSetStatus> productSetStatusModel,
                          UserAppInstallationProperties userAppInstallationProperties,
                          Model<UpdateStatus> updateStatusModel) {
        super(modelFactory, commandStepFactory, installAgentCommandStepFactory, workflowFactory, workflowProperties);
        this.installerModel = installerModel;
        this.installwizardContext = installwizardContext;
        this.productSetStatusModel = productSetStatusModel;
        this.userAppInstallationProperties = userAppInstallationProperties;
        this.updateStatusModel = updateStatusModel;
        // Created fresh for each workflow rather than passed in. Only the three web-service steps
        // in construct see it, and it is not handed to the branch.
        this.webServiceStatusModel = new ModelImpl<>();
        this.validatedFik = validatedFik;
        this.installOptions = installOptions;
        this.mcrFolderModel = mcrFolderModel;
    }

    @Override
    protected void construct(final PanelStepBuilder builder,
                             final InstallCommandStepFactory commandStepFactory) {
        // The two fetch steps and the online check all receive the same web-service status model,
        // so a status stored by one of them is visible to the others. The online check also gets
        // the installer model.
        addStep(installagentCmdStepFactory.createGetRuntimeReleaseDataStep(webServiceStatusModel, updateStatusModel));
        addStep(installagentCmdStepFactory.createGetRuntimeComponentsStep(webServiceStatusModel, updateStatusModel));
        addStep(installagentCmdStepFactory.createCheckIfOnlineAndWebServiceUpStep(webServiceStatusModel, installerModel));
        // The build step gets the FIK model and the same installer model that evaluateWorkflow
        // reads and the branch receives.
        addStep(commandStepFactory.createBuildInstallerStep(validatedFik, installerModel));
    }

    @Override
    protected String evaluateWorkflow(final InstallWizardProperties properties) {
        // Returns the folder path followed directly by the installer's string form, with no
        // separator. If either model is empty, Java string concatenation writes "null" in its
        // place, so an empty folder model with a set installer gives "null" followed by the
        // installer text.
        return mcrFolderModel.get() + installerModel.get();
    }

    @Override
    protected Workflow createNewBranch(final InstallAgentWorkflowFactory workflowFactory,
                                       final Properties properties) {
        // Passing false tells the validation workflow that the installer was built here, so it
        // checks that the installer has products.
        return workflowFactory.createValidateInstallerSWorkflow(installerModel, installwizardContext,
                productSetStatusModel, userAppInstallationProperties, installOptions,
                mcrFolderModel, properties, false, updateStatusModel);
    }
}
