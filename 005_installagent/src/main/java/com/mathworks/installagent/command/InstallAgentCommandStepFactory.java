/*
 * Declares how the install agent builds each command step of its wizard, with every method
 * returning a Step and taking the models that step reads or writes. Steps exchange data through
 * these shared models rather than through return values. For example, the release-data callable
 * stores its web-service status in the model that the components callable reads, so that step must
 * run first.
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

public interface InstallAgentCommandStepFactory {
    Step createProxyConnectToServiceStep(Model<WebServiceStatus> webServiceStatusModel);

    Step createGetRuntimeReleaseDataStep(Model<WebServiceStatus> webServiceStatusModel, Model<UpdateStatus> model);

    Step createGetRuntimeComponentsStep(Model<WebServiceStatus> webServiceStatusModel, Model<UpdateStatus> model);

    Step createCheckIfOnlineAndWebServiceUpStep(Model<WebServiceStatus> webServiceStatusModel, Model<Installer> installer);

    Step createCheckProductSetStatusStep(List<Integer> productSelection, DefaultedModel<String> mcrFolderModel, Model<Installer> installerModel, Model<ProductSetStatus> productSetStatusModel, Model<UpdateStatus> updateStatusModel);

    Step createIsDWSCallRequiredStep(Model<Installer> installer, Model<ProductSetStatus> productSetStatusModel, DefaultedModel<String> mcrFolderModel, Model<Boolean> isDWSCallRequiredModel, Model<Boolean> skipBuildingInstallerModel, Model<UpdateStatus> updateStatusModel);

    Step createCheckUpdateStatusStep(String installerRoot, DefaultedModel<String> mcrFolderModel, Model<UpdateStatus> updateStatusModel);

    /**
     * Takes the Installer itself and skipBuildingInstaller as a plain boolean, so both are fixed
     * when the step is created. createIsDWSCallRequiredStep instead receives a Model<Installer>
     * and a model-based skip flag.
     */
    Step createMCRProductSelectionAndGetConfirmationTextStep(Installer installer, DefaultedModel<String> mcrFolderModel, InstallWizardContext installWizardContext, Model<ProductSetStatus> productSetStatusModel, List<Integer> productSelection, String applicationName, Model<File> userAppInstallLocationModel, FileSystem fileSystem, Model<Boolean> atLeastOneMCRInstalled, Model<String> mcrFolderConfirmTextModel, boolean skipBuildingInstaller, Model<UpdateStatus> updateStatusModel, Model<Boolean> needUpdateModel);

    Step createGetNeedToUpdateModelStep(Model<UpdateStatus> updateStatusModel, Model<ProductSetStatus> productSetStatusModel, Model<Boolean> installAgentNeedsToUpdateModel);

    /**
     * The folder reaches createDeleteDWSArchivesStep only through the Model<Path> passed in, so
     * both calls need the same instance.
     */
    Step createDownloadFolderStep(DefaultedModel<String> mcrFolderModel, Model<Path> downFolderModel);

    Step createDeleteDWSArchivesStep(Model<Path> downFolderModel);

    Step createCheckShouldShowErrorStep(Model<UpdateStatus> updateStatusModel, Model<ProductSetStatus> productSetStatusModel, Model<Boolean> showErrorModel);
}
