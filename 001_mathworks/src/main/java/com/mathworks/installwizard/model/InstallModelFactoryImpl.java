package com.mathworks.installwizard.model;

import com.google.inject.Inject;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.CheckBoxConfiguration;

import java.io.File;
import java.util.Properties;

final class InstallModelFactoryImpl implements InstallModelFactory {
    private final InstallConfiguration installConfiguration;
    private final Platform platform;
    private final Properties properties;

    @Inject
    InstallModelFactoryImpl(final InstallConfiguration installConfiguration, final Platform platform,
                            final Properties properties) {
        this.installConfiguration = installConfiguration;
        this.platform = platform;
        this.properties = properties;
    }

    @Override
    public InstallWizardProperties createProperties() {
        return new InstallWizardPropertiesImpl(new Properties());
    }

    @Override
    public InstallWizardProperties createProperties(final Properties wizardProperties) {
        return new InstallWizardPropertiesImpl(wizardProperties);
    }

    @Override
    public InstallWizardContext createContext() {
        return new InstallWizardContextImpl(installConfiguration, platform);
    }

    @Override
    public Model<Boolean> createAgreeToLicenseSwitch() {
        return new ModelImpl<Boolean>(false);
    }

    @Override
    public Model<ConnectionMode> createConnectionModeModel() {
        // The launcher always passes the connection mode.
        return new ModelImpl<ConnectionMode>(
                ConnectionMode.valueOf(properties.getProperty(PropertyKey.CONNECTION_MODE.get())));
    }

    @Override
    public Model<String> createLicenseFileModel() {
        return new ModelImpl<String>();
    }

    @Override
    public DefaultedModel<String> createInstallFolderModel(final AvailableProduct[] products) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public DefaultedModel<String> createDisplayedFolderModel(final DefaultedModel<String> folderModel,
                                                             final Product[] products) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public DefaultedModel<String> createUserAppFolderModel(final DefaultedModel<File> userAppInstallLocationModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public FileSystem createFileSystem(final Installer installer, final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public FileSystem createUserAppFileSystem(final long userAppSizeMB, final DefaultedModel<String> folderModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Model<Boolean> createMCRInstallStatusModel(final InstallWizardContext context, final Registry registry,
                                                      final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public InstallOptionModel createDesktopOptionModel(final InstallOption option) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public InstallOptionModel createStartMenuOptionModel(final InstallOption option) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateProductModelByBaseCodes(final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public BackgroundTask createInstallTask(final Installer installer, final File installFolder,
                                            final File downloadFolder) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Model<CheckBoxConfiguration> createActivateCheckBoxConfigurationModel(final ValidatedFik fik,
                                                                                 final Installer installer,
                                                                                 final Model<Boolean> activateSelectedModel,
                                                                                 final Model<String> activateTextModel) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Model<CheckBoxConfiguration> createDeleteCheckBoxConfigurationModel(final int downloadSizeMB) {
        throw new UnsupportedOperationException("not written yet");
    }
}
