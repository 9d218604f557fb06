/*
 * Wraps another step factory and forwards every creation call to it unchanged, returning the inner
 * factory's Step as is. It holds no state besides the inner factory and adds no behavior of its
 * own. Any step it yields therefore behaves exactly like one built by the inner factory directly.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.Installer;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * Step factory that delegates every step creation to an inner factory.
 */
public class InstallAgentCommandStepFactoryBat implements InstallAgentCommandStepFactory {

    /**
     * Every method forwards here. It is not checked for null, so a null inner factory throws
     * NullPointerException only when the first step is requested.
     */
    private final InstallAgentCommandStepFactory inner;

    public InstallAgentCommandStepFactoryBat(final InstallAgentCommandStepFactory inner) {
        this.inner = inner;
    }

    public Step createProxyConnectToServiceStep(Model<WebServiceStatus> webServiceStatusModel) {
        // Forwards the same status model instance, so the step built here shares it with the
        // release-data and components steps given that instance.
        return inner.createProxyConnectToServiceStep(webServiceStatusModel);
    }

    public Step createGetRuntimeReleaseDataStep(Model<WebServiceStatus> webServiceStatusModel, Model<UpdateStatus> model) {
        // The UpdateStatus model arrives as model and is forwarded in the same position as the
        // interface declares.
        return inner.createGetRuntimeReleaseDataStep(webServiceStatusModel, model);
    }

    public Step createGetRuntimeComponentsStep(Model<WebServiceStatus> webServiceStatusModel, Model<UpdateStatus> model) {
        return inner.createGetRuntimeComponentsStep(webServiceStatusModel, model);
    }

    public Step createCheckIfOnlineAndWebServiceUpStep(Model<WebServiceStatus> webServiceStatusModel, Model<Installer> installerModel) {
        // Named installerModel here and installer in the interface; only position matters, and it
        // is forwarded second.
        return inner.createCheckIfOnlineAndWebServiceUpStep(webServiceStatusModel, installerModel);
    }

    public Step createCheckProductSetStatusStep(List<Integer> productSelection, DefaultedModel<String> mcrFolderModel, Model<Installer> installerModel, Model<ProductSetStatus> productSetStatusModel, Model<UpdateStatus> updateStatusModel) {
        return inner.createCheckProductSetStatusStep(productSelection, mcrFolderModel, installerModel, productSetStatusModel, updateStatusModel);
    }

    public Step createIsDWSCallRequiredStep(Model<Installer> installer, Model<ProductSetStatus> productSetStatusModel, DefaultedModel<String> mcrFolderModel, Model<Boolean> isDWSCallRequiredModel, Model<Boolean> skipBuildingInstallerModel, Model<UpdateStatus> updateStatusModel) {
        // The two Model<Boolean> arguments are forwarded in declared order, isDWSCallRequiredModel
        // before skipBuildingInstallerModel; swapping them would still compile.
        return inner.createIsDWSCallRequiredStep(installer, productSetStatusModel, mcrFolderModel, isDWSCallRequiredModel, skipBuildingInstallerModel, updateStatusModel);
    }
    public Step createCheckUpdateStatusStep(String installerRoot, DefaultedModel<String> mcrFolderModel, Model<UpdateStatus> updateStatusModel) {
        return inner.createCheckUpdateStatusStep(installerRoot, mcrFolderModel, updateStatusModel);
    }


    /**
     * The order must match the interface, since several parameters share a type and a swap would
     * still compile.
     */
    public Step createMCRProductSelectionAndGetConfirmationTextStep(final Installer installer, final DefaultedModel<String> mcrFolder,
                                                                           final InstallWizardContext installLocationContext,
                                                                           final Model<ProductSetStatus> productSetStatusModel,
                                                                           final List<Integer> productSelection,
                                                                           final String applicationName,
                                                                           final Model<File> userAppInstallLocationModel,
                                                                           final FileSystem fileSystem,
                                                                           final Model<Boolean> atLeastOneMCRInstalled,
                                                                           final Model<String> mcrFolderConfirmTextModel,
                                                                           final boolean skipBuildingInstaller, Model<UpdateStatus> updateStatusModel,
                                                                           Model<Boolean> needUpdateModel) {
        // For example, atLeastOneMCRInstalled goes ninth and needUpdateModel last, and both are
        // Model<Boolean>.
        return inner.createMCRProductSelectionAndGetConfirmationTextStep(installer, mcrFolder, installLocationContext,
                productSetStatusModel, productSelection, applicationName, userAppInstallLocationModel, fileSystem,
                atLeastOneMCRInstalled, mcrFolderConfirmTextModel, skipBuildingInstaller, updateStatusModel, needUpdateModel);
    }


    public Step createGetNeedToUpdateModelStep(Model<UpdateStatus> updateStatusModel, Model<ProductSetStatus> productSetStatusModel, Model<Boolean> installAgentNeedsToUpdateModel) {
        // Forwards the update status, product set status and Boolean models in that order,
        // matching the interface.
        return inner.createGetNeedToUpdateModelStep(updateStatusModel, productSetStatusModel, installAgentNeedsToUpdateModel);
    }

    public Step createDownloadFolderStep(DefaultedModel<String> mcrFolderModel, Model<Path> downFolderModel) {
        // The inner factory receives the caller's own model instances, so the step it returns
        // writes where the caller will read.
        return inner.createDownloadFolderStep(mcrFolderModel, downFolderModel);
    }

    public Step createDeleteDWSArchivesStep(Model<Path> downFolderModel) {
        // Must receive the same Model<Path> instance that was given to createDownloadFolderStep to
        // see the chosen folder.
        return inner.createDeleteDWSArchivesStep(downFolderModel);
    }

    @Override
    public Step createCheckShouldShowErrorStep(Model<UpdateStatus> updateStatusModel, Model<ProductSetStatus> productSetStatusModel, Model<Boolean> showErrorModel) {
        // Forwards its three models in declared order; showErrorModel is the only Boolean model
        // here.
        return inner.createCheckShouldShowErrorStep(updateStatusModel, productSetStatusModel, showErrorModel);
    }
}
