/*
 * Declares how the install wizard gets its models, properties, context, file-system size checks,
 * option and check-box models, and the background install task. Several methods take objects that
 * other calls produce, such as a folder model, an installer or a context, so those calls come
 * first.
 */
package com.mathworks.installwizard.model;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.CheckBoxConfiguration;

import java.io.File;
import java.util.Properties;

/**
 * Creates the models, properties, context and tasks the install workflows share between steps.
 */
public interface InstallModelFactory {

    InstallWizardProperties createProperties();

    InstallWizardProperties createProperties(Properties properties);

    InstallWizardContext createContext();

    Model<Boolean> createAgreeToLicenseSwitch();

    Model<ConnectionMode> createConnectionModeModel();

    Model<String> createLicenseFileModel();

    /**
     * Returns a defaulted model, so a step can reset the folder to its default after the user has
     * changed it.
     */
    DefaultedModel<String> createInstallFolderModel(AvailableProduct[] products);

    /**
     * Takes a folder model made earlier and gives the one to show the user, which may differ from
     * the folder model itself.
     */
    DefaultedModel<String> createDisplayedFolderModel(DefaultedModel<String> folderModel, Product[] products);

    DefaultedModel<String> createUserAppFolderModel(DefaultedModel<File> userAppInstallLocationModel);

    FileSystem createFileSystem(Installer installer, DefaultedModel<String> folderModel);

    /**
     * The size of the application comes in whole megabytes, the unit the returned file system
     * reports in.
     */
    FileSystem createUserAppFileSystem(long userAppSizeMB, DefaultedModel<String> folderModel);

    Model<Boolean> createMCRInstallStatusModel(InstallWizardContext context, Registry registry, Installer installer);

    InstallOptionModel createDesktopOptionModel(InstallOption option);

    InstallOptionModel createStartMenuOptionModel(InstallOption option);

    void updateProductModelByBaseCodes(Installer installer);

    BackgroundTask createInstallTask(Installer installer, File installFolder, File downloadFolder);

    Model<CheckBoxConfiguration> createActivateCheckBoxConfigurationModel(ValidatedFik fik, Installer installer,
                                                                          Model<Boolean> activateSelectedModel,
                                                                          Model<String> activateTextModel);

    /**
     * The download size is in whole megabytes and decides how the delete box is set up.
     */
    Model<CheckBoxConfiguration> createDeleteCheckBoxConfigurationModel(int downloadSizeMB);
}
