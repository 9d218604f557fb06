/*
 * Second stage of the flow: shows a panel for the MCR folder, checks that folder, checks its
 * update and product-set status, and picks the next workflow. The first panel is either the
 * already-installed panel or the plain folder selection panel. The update status, product set
 * status and need-update models come from the caller and go on to the branch created here. The MCR
 * folder, displayed folder, wizard context and three flag models are made in the constructor.
 * createNewBranch reads the flag models given to the steps, so the branch depends on the values
 * they hold when it is called.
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
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Lets the user pick the MCR folder, then branches to the update error, DWS or installer validation workflow.
 */
final class MCRFolderSelectionWorkflow extends AbstractBranchingInstallWorkflow<String> {

    private final Model<Installer> installerModel;
    /**
     * Starts true. It is given to the DWS-check step and read in createNewBranch to choose between
     * the DWS and installer-validation workflows.
     */
    private final Model<Boolean> isDWSCallRequiredModel;

    private final DefaultedModel<String> userAppFolderModel;
    private final UserAppInstallationProperties userAppInstallationProperties;
    private final InstallOption[] installOptions;
    /**
     * Built here from the installer's available products rather than taken from the caller. The
     * folder steps and both non-error branches use this instance.
     */
    private final DefaultedModel<String> mcrFolderModel;
    /**
     * Displayed form built over mcrFolderModel. The panels and the invalid-character check use it,
     * while the other folder checks use mcrFolderModel itself.
     */
    private final DefaultedModel<String> mcrDisplayedFolderModel;
    private final ImageIcon mcrImageIcon;
    private final InstallWizardContext installwizardContext;
    /**
     * Decides which first panel construct adds. It is built from the wizard context, the registry
     * and the current installer.
     */
    private final Model<Boolean> canChangeFolderModel;
    private final Model<ProductSetStatus> productSetStatusModel;
    private String installerRoot;
    private final Model<ValidatedFik> fikModel;
    /**
     * Starts false and is given to the DWS-check step. It is read once in createNewBranch.
     */
    private final Model<Boolean> skipBuildingInstallerModel;
    private final Model<UpdateStatus> updateStatusModel;
    /**
     * Starts false and is given to the show-error step. It is checked first in createNewBranch, so
     * when it is true it wins over every other branch.
     */
    private final Model<Boolean> shouldShowErrorModel;
    private final Model<Boolean> needUpdateModel;

    /**
     * 
     * @param installerRoot - {@link String} root of the installer.
     * @param fikModel - {@link Model} having the {@link ValidatedFik}.
     * @param installerModel - represents the installer needed to install the MCRs.
     * @param modelFactory - {@link InstallModelFactory}
     * @param userAppFolderModel - holds on to the user app folder path.
     * @param userAppInstallationProperties - {@link UserAppInstallationProperties} representing accessor model for application specific configurations.
     * @param properties - Properties that holds the install configurations.
     * @param installCommandStepFactory - {@link InstallCommandStepFactory}
     * @param installAgentWorkflowFactory - {@link InstallAgentWorkflowFactory}
     * @param installAgentCommandStepFactory - {@link InstallAgentCommandStepFactory}
     * @param registry - {@link Registry}.
     * @param mcrImageIcon - {@link ImageIcon}
     * @param installOptions - {@link InstallOption} list
     * @param updateStatusModel - {@link Model} that holds on to the {@link UpdateStatus}.
     * @param productSetStatusModel - {@link Model} that holds on to the {@link ProductSetStatus}.
     * @param needUpdateModel - {@link Model} of type {@link Boolean} to represent whether the need to update exists or not.
     * 
     */
    MCRFolderSelectionWorkflow(String installerRoot, 
            Model<ValidatedFik> fikModel, 
            Model<Installer> installerModel, 
            InstallModelFactory modelFactory, 
            InstallCommandStepFactory installCommandStepFactory, 
            InstallAgentCommandStepFactory installAgentCommandStepFactory,
            InstallAgentWorkflowFactory installAgentWorkflowFactory,
            DefaultedModel<String> userAppFolderModel, 
            UserAppInstallationProperties userAppInstallationProperties, 
            Properties properties, 
            Registry registry, 
            ImageIcon mcrImageIcon, 
            InstallOption[] installOptions,
            Model<UpdateStatus> updateStatusModel,
            Model<ProductSetStatus> productSetStatusModel, Model<Boolean> needUpdateModel) {
        super(modelFactory, installCommandStepFactory, installAgentCommandStepFactory, installAgentWorkflowFactory,
                properties);
        this.installerRoot = installerRoot;
        this.fikModel = fikModel;
        this.installerModel = installerModel;
        this.userAppFolderModel = userAppFolderModel;
        this.userAppInstallationProperties = userAppInstallationProperties;
        this.productSetStatusModel = productSetStatusModel;
        this.installOptions = installOptions;
        // installerModel must already hold an installer, since the constructor calls get() on it
        // three times and uses the result.
        mcrFolderModel = modelFactory.createInstallFolderModel(installerModel.get().getAvailableProducts());
        mcrDisplayedFolderModel = modelFactory.createDisplayedFolderModel(mcrFolderModel, installerModel.get().getAvailableProducts());
        installwizardContext = modelFactory.createContext();
        canChangeFolderModel = modelFactory.createMCRInstallStatusModel(installwizardContext, registry , installerModel.get());
        isDWSCallRequiredModel = new ModelImpl<Boolean>(true);
        this.mcrImageIcon = mcrImageIcon;
        this.updateStatusModel = updateStatusModel;
        skipBuildingInstallerModel = new ModelImpl<Boolean>(false);
        shouldShowErrorModel = new ModelImpl<Boolean>(false);
        this.needUpdateModel = needUpdateModel;

    }

    @Override
    protected final void construct(PanelStepBuilder builder, InstallCommandStepFactory factory) {
        // When the status model is true, the already-installed panel is shown with
        // needUpdateModel; otherwise the folder selection panel is shown. The same checks follow
        // either way.
        if(canChangeFolderModel.get()) {
            addStep(builder.createMCRAlreadyInstalledPanelStep(mcrImageIcon, mcrDisplayedFolderModel, needUpdateModel));
        } else {
            addStep(builder.createMCRFolderSelectionPanelStep(mcrDisplayedFolderModel,mcrImageIcon));
        }
        // The non-English, root, creation and write-permission checks take the real folder model.
        // Only the invalid-character check takes the displayed one.
        addStep(factory.createCheckPathForNonEnglishCharactersStep(mcrFolderModel));
        addStep(factory.createCheckPathForInvalidCharactersStep(mcrDisplayedFolderModel));
        addStep(factory.createVerifyRootDirectoryStep(mcrFolderModel));
        addStep(factory.createCreateFolderIfItDoesNotAlreadyExistStep(mcrFolderModel));
        addStep(factory.createCheckWritePermissionsStep(mcrFolderModel));
        // The update-status and product-set steps come before the error and DWS steps. Those later
        // steps take the same two status models as inputs, next to their own result model.
        addStep(installagentCmdStepFactory.createCheckUpdateStatusStep(installerRoot, mcrFolderModel, updateStatusModel));
        addStep(installagentCmdStepFactory.createCheckProductSetStatusStep(userAppInstallationProperties.getRequiredMCRProductIdentifiers(), mcrFolderModel, installerModel, productSetStatusModel, updateStatusModel));
        addStep(installagentCmdStepFactory.createCheckShouldShowErrorStep(updateStatusModel, productSetStatusModel, shouldShowErrorModel));        
        addStep(installagentCmdStepFactory.createIsDWSCallRequiredStep(installerModel, productSetStatusModel, mcrFolderModel, isDWSCallRequiredModel, skipBuildingInstallerModel, updateStatusModel));

    }

    @Override
    protected final String evaluateWorkflow(InstallWizardProperties properties) {
        // Joins the two paths with no separator, so the result changes whenever either folder
        // changes. For example, "C:\App" and "C:\MCR" give "C:\AppC:\MCR".
        return userAppFolderModel.get() + mcrFolderModel.get(); 
    }

    @Override
    protected Workflow createNewBranch(InstallAgentWorkflowFactory factory, Properties properties) {
        // Priority is error, then DWS, then validation. With both shouldShowError and
        // isDWSCallRequired true, the error workflow is returned.
        if (shouldShowErrorModel.get()) {
            return factory.createUpdateErrorWorkflow();
        }
        if (isDWSCallRequiredModel.get()) {
            // The DWS branch receives the models themselves, so it sees later changes to the
            // folder, installer and status models.
            return factory.createDWSWorkflow(fikModel, installerModel, userAppInstallationProperties, mcrFolderModel, properties, installOptions, installwizardContext, productSetStatusModel, updateStatusModel);
        }
        else {
            // skipBuildingInstallerModel is read now and passed as a plain boolean. Later changes
            // to that model do not reach the validation workflow.
            return factory.createValidateInstallerSWorkflow(installerModel, installwizardContext, productSetStatusModel, userAppInstallationProperties, installOptions, mcrFolderModel, properties, skipBuildingInstallerModel.get(), updateStatusModel);
        }
    }

}
