/*
 * Implements the factory by binding the injected install configuration and platform into small
 * models. Most models wrap a plain value, while the folder, user-app and option models pass reads
 * and writes on to another object, so each step sees the same state. The install folder model
 * keeps the folder the user picks and turns it into an installation path through the configuration
 * on each read. The file system reads the folder model on every size query, so a later change
 * moves the figures. The install task gets the injected services and the installer that the
 * earlier steps set up.
 */
package com.mathworks.installwizard.model;

import com.google.inject.Inject;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.install_impl.InstallTask;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installagent.workflow.UserAppFileSystemImpl;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.model.ConnectionMode;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.CheckBoxConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Package-private and built through the injected constructor, so callers reach it only through the
 * interface.
 */
final class InstallModelFactoryImpl implements InstallModelFactory {
    /**
     * Bytes per megabyte (1,048,576); byte counts are divided by it in integer arithmetic, so
     * 1,572,864 bytes reads as 1 MB.
     */
    private static final long MEGABYTE = 1024 * 1024;

    private final InstallConfiguration installConfiguration;
    private final Platform platform;
    private final Properties properties;
    private final InstallerBuilder installerBuilder;
    private final CommandContainer commandContainer;
    private final InstallConfigurationPersistence installConfigurationPersistence;
    private final ArchiveFileExtractor archiveFileExtractor;
    private final SourcePathProvider sourcePathProvider;
    private final AppLogger appLogger;
    private final UsageDataCollector usageDataCollector;
    /**
     * Made here instead of injected; the main and user-app file systems share it to find the
     * nearest folder that exists.
     */
    private final FolderUtils folderUtils = new FolderUtilsImpl();

    @Inject
    InstallModelFactoryImpl(final InstallConfiguration installConfiguration, final Platform platform,
                            final Properties properties, final InstallerBuilder installerBuilder,
                            final CommandContainer commandContainer,
                            final InstallConfigurationPersistence installConfigurationPersistence,
                            final ArchiveFileExtractor archiveFileExtractor, final SourcePathProvider sourcePathProvider,
                            final AppLogger appLogger, final UsageDataCollector usageDataCollector) {
        this.installConfiguration = installConfiguration;
        this.platform = platform;
        this.properties = properties;
        this.installerBuilder = installerBuilder;
        this.commandContainer = commandContainer;
        this.installConfigurationPersistence = installConfigurationPersistence;
        this.archiveFileExtractor = archiveFileExtractor;
        this.sourcePathProvider = sourcePathProvider;
        this.appLogger = appLogger;
        this.usageDataCollector = usageDataCollector;
    }

    @Override
    public InstallWizardProperties createProperties() {
        // Starts from an empty Properties, so no value passed by the launcher is carried over.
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
        // Starts as false, so the license step begins with the box clear.
        return new ModelImpl<Boolean>(false);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * when the key is absent and the name is null, so a bad launcher value fails here, when the
     * model is made.
     */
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

    /**
     * The folder the user picks (by default the configuration's default directory under the
     * platform's program folder); the installation goes into the configuration's installation
     * path for it.
     */
    @Override
    public DefaultedModel<String> createInstallFolderModel(final AvailableProduct[] products) {
        final String programFolder;
        // On Windows the ProgramFiles environment variable is used, with the usual drive path when
        // it is unset; on other platforms MACI64 gets /Applications and every other architecture
        // gets /usr/local.
        if (platform.isWindows()) {
            final String programFiles = System.getenv("ProgramFiles");
            programFolder = programFiles == null ? "C:\\Program Files" : programFiles;
        } else {
            programFolder = platform.getArch() == Arch.MACI64 ? "/Applications" : "/usr/local";
        }
        // The model gets the picked folder, not the installation path, which InstallFolderModel
        // derives on each read; with ProgramFiles unset and a default directory D, the picked
        // folder starts as C:\Program Files\D.
        return new InstallFolderModel(
                new File(programFolder, installConfiguration.getDefaultInstallationDirectory(platform, products)).getPath());
    }

    /**
     * For an install folder model, the folder the user picks; any other folder model is shown as
     * it is.
     */
    @Override
    public DefaultedModel<String> createDisplayedFolderModel(final DefaultedModel<String> folderModel,
                                                             final Product[] products) {
        // Only a model made by createInstallFolderModel has a separate picked folder; the
        // displayed model returned shares that object's field, so a set on either one changes what
        // both read.
        if (folderModel instanceof InstallFolderModel) {
            return ((InstallFolderModel) folderModel).displayedModel;
        }
        return folderModel;
    }

    /**
     * The path of the application's install location, which the model keeps as a file.
     */
    @Override
    public DefaultedModel<String> createUserAppFolderModel(final DefaultedModel<File> userAppInstallLocationModel) {
        // Converts between strings and files on every call instead of caching, so the wrapper
        // always shows the current state of the underlying model; getDefault and get throw
        // NullPointerException if that model holds null.
        return new DefaultedModel<String>() {
            @Override
            public String getDefault() {
                return userAppInstallLocationModel.getDefault().getPath();
            }

            @Override
            public String get() {
                return userAppInstallLocationModel.get().getPath();
            }

            @Override
            public void set(final String value) {
                // Wraps the string in a new File as it is, so a relative path stays relative.
                userAppInstallLocationModel.set(new File(value));
            }
        };
    }

    /**
     * What the runtime's installation needs is what it downloads into the folder.
     */
    @Override
    public FileSystem createFileSystem(final Installer installer, final DefaultedModel<String> folderModel) {
        return new FileSystem() {
            @Override
            public long getMegabytesRequired() {
                // Treats the space the installation needs as the download size, so both figures
                // follow the folder model at the time of the call.
                return getMegabytesToDownload();
            }

            @Override
            public long getMegabytesAvailable() throws IOException {
                // Walks up to the nearest folder that exists, because the picked folder may not be
                // created yet, and reads 0 when none exists; for example 10,737,418,240 usable
                // bytes gives 10,240 MB.
                final File existing = folderUtils.getFirstExistingDirectory(new File(folderModel.get()));
                return existing == null ? 0 : existing.getUsableSpace() / MEGABYTE;
            }

            @Override
            public long getMegabytesToDownload() {
                // The download size depends on the folder, so it is asked for again from the
                // current model value on each call and cut down to whole megabytes.
                return installer.getDownloadSize(new File(folderModel.get())) / MEGABYTE;
            }
        };
    }

    @Override
    public FileSystem createUserAppFileSystem(final long userAppSizeMB, final DefaultedModel<String> folderModel) {
        // Passes the shared FolderUtils on, so both file systems look up free space the same way.
        return new UserAppFileSystemImpl(userAppSizeMB, folderModel, folderUtils);
    }

    /**
     * True when the runtime is installed where it must stay, so its folder cannot be changed.
     */
    @Override
    public Model<Boolean> createMCRInstallStatusModel(final InstallWizardContext context, final Registry registry,
                                                      final Installer installer) {
        // Negates canChangeFolder, so true means the folder is fixed; the value is worked out
        // once, here, and not again later.
        return new ModelImpl<Boolean>(!context.getInstallConfiguration().canChangeFolder(platform, registry, installer));
    }

    @Override
    public InstallOptionModel createDesktopOptionModel(final InstallOption option) {
        return createOptionModel(option);
    }

    @Override
    public InstallOptionModel createStartMenuOptionModel(final InstallOption option) {
        return createOptionModel(option);
    }

    /**
     * Reads and writes go straight to the InstallOption, so the model keeps no state of its own
     * and the option sees each change at once; the desktop and start menu models are both built
     * this way.
     */
    private static InstallOptionModel createOptionModel(final InstallOption option) {
        return new InstallOptionModel() {
            @Override
            public boolean isSelected() {
                return option.isSelected();
            }

            @Override
            public void setSelected(final boolean selected) {
                option.setSelected(selected);
            }
        };
    }

    /**
     * Selects the products the installer offers, without older versions of them.
     */
    @Override
    public void updateProductModelByBaseCodes(final Installer installer) {
        installerBuilder.resetAndDeselectOlderVersionsOfSelectedProducts(installer);
    }

    @Override
    public BackgroundTask createInstallTask(final Installer installer, final File installFolder,
                                            final File downloadFolder) {
        // Each call builds a new task from the injected services and the installer as it stands at
        // that moment, carrying whatever selection the earlier steps made on it.
        return new InstallTask(installer, installFolder, downloadFolder, installConfiguration, commandContainer,
                               installConfigurationPersistence, archiveFileExtractor, sourcePathProvider, appLogger,
                               usageDataCollector);
    }

    /**
     * The box is shown only when the configuration can activate; its state is the given model.
     */
    @Override
    public Model<CheckBoxConfiguration> createActivateCheckBoxConfigurationModel(final ValidatedFik fik,
                                                                                 final Installer installer,
                                                                                 final Model<Boolean> activateSelectedModel,
                                                                                 final Model<String> activateTextModel) {
        // Visibility is fixed when the model is made, from the configuration and the architecture
        // string; ticking the box writes through to activateSelectedModel, so other code that
        // holds that model sees the choice.
        return new ModelImpl<CheckBoxConfiguration>(new CheckBox(
                installConfiguration.canActivate(platform.getArchString()), activateSelectedModel));
    }

    /**
     * The box is shown only when something was downloaded; it starts unticked.
     */
    @Override
    public Model<CheckBoxConfiguration> createDeleteCheckBoxConfigurationModel(final int downloadSizeMB) {
        // A download size of 0 hides the box and 1 shows it; negative values hide it too. Its
        // selection lives in a fresh model that only this box holds.
        return new ModelImpl<CheckBoxConfiguration>(new CheckBox(downloadSizeMB > 0, new ModelImpl<Boolean>(false)));
    }

    /**
     * Check-box state whose visibility is fixed when it is built, while the selection is passed on
     * to a model that other code may also hold.
     */
    private static final class CheckBox implements CheckBoxConfiguration {
        private final boolean visible;
        private final Model<Boolean> selected;

        CheckBox(final boolean visible, final Model<Boolean> selected) {
            this.visible = visible;
            this.selected = selected;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public boolean isSelected() {
            // Unboxes the model's value, so a model that holds null throws NullPointerException
            // here.
            return selected.get();
        }

        @Override
        public void setSelected(final boolean value) {
            selected.set(value);
        }
    }

    /**
     * Keeps the folder the user picks; get() gives the installation path the configuration makes
     * of it, and the displayed model gives the picked folder itself.
     */
    private final class InstallFolderModel implements DefaultedModel<String> {
        private final String defaultFolder;
        /**
         * Not final, because both the outer model and its displayed model write this one field.
         */
        private String folder;
        /**
         * The anonymous model reads the fields of the object that encloses it instead of copying
         * them; its default is the raw default folder, not the installation path.
         */
        private final DefaultedModel<String> displayedModel = new DefaultedModel<String>() {
            @Override
            public String getDefault() {
                return defaultFolder;
            }

            @Override
            public String get() {
                return folder;
            }

            @Override
            public void set(final String value) {
                folder = value;
            }
        };

        InstallFolderModel(final String defaultFolder) {
            this.defaultFolder = defaultFolder;
            // Starts at the default, so get() and getDefault() give the same path until set is
            // called.
            this.folder = defaultFolder;
        }

        @Override
        public String getDefault() {
            // Asks the configuration on each call instead of storing the path, so the default
            // always follows the configuration's current mapping.
            return installConfiguration.getInstallationPath(defaultFolder);
        }

        @Override
        public String get() {
            // After set("X"), get() returns getInstallationPath("X") while displayedModel.get()
            // returns "X".
            return installConfiguration.getInstallationPath(folder);
        }

        @Override
        public void set(final String value) {
            // Takes a picked folder, not an installation path, so a value read from get() and set
            // back is mapped a second time on the next read.
            folder = value;
        }
    }
}
