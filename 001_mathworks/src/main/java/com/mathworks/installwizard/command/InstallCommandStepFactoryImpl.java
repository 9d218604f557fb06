/*
 * Builds each command step as an anonymous AbstractCommandStep whose forwardVisitStep does one
 * action or check and returns true to go on. Failed checks end through fail, which shows a dialog
 * and returns false, so a check can be written as `ok || fail(...)`. Warnings use the answer from
 * showWarningMessage instead, letting the user choose. The steps share the injected services:
 * installerBuilder for native libraries, archives and the installer, installConfiguration for
 * requirements, registry lookups and activation, and the platform, registry, IO, logger and
 * dependency checker. Values held in models are read at visit time, so a step created early still
 * sees input made later on panels.
 */
package com.mathworks.installwizard.command;

import com.google.inject.Inject;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_core_common.util.DependencyChecker;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.CheckBoxConfiguration;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

/**
 * The install wizard's command steps. Error messages are shown through the wizard UI, and a step
 * that fails returns the user to the previous panel.
 */
public final class InstallCommandStepFactoryImpl implements InstallCommandStepFactory {
    /**
     * Characters a folder path may not hold: Windows file names refuse the first ones, and ';'
     * (Windows) or ':' (elsewhere) separate the entries of the library path the runtime is put on.
     */
    private static final String INVALID_CHARS_WINDOWS = "<>\"|?*;";
    /**
     * Besides the separators, backslash, double quote, *, ?, <, > and | are also refused outside
     * Windows.
     */
    private static final String INVALID_CHARS_UNIX = ":;\\\"*?<>|";
    /**
     * Shared empty array passed in place of a product list to the registry lookups in the
     * folder-conflict step.
     */
    private static final Product[] NO_PRODUCTS = new Product[0];

    private final WizardUI wizardUI;
    private final InstallerBuilder installerBuilder;
    private final InstallConfiguration installConfiguration;
    private final InstallerRequirements installerRequirements;
    private final IO io;
    private final Platform platform;
    private final Registry registry;
    private final AppLogger appLogger;
    private final DependencyChecker dependencyChecker;

    @Inject
    public InstallCommandStepFactoryImpl(final WizardUI wizardUI, final InstallerBuilder installerBuilder,
                                         final InstallConfiguration installConfiguration,
                                         final InstallerRequirements installerRequirements, final IO io,
                                         final Platform platform, final Registry registry, final AppLogger appLogger,
                                         final DependencyChecker dependencyChecker) {
        this.wizardUI = wizardUI;
        this.installerBuilder = installerBuilder;
        this.installConfiguration = installConfiguration;
        this.installerRequirements = installerRequirements;
        this.io = io;
        this.platform = platform;
        this.registry = registry;
        this.appLogger = appLogger;
        this.dependencyChecker = dependencyChecker;
    }

    /**
     * Shows the error and returns false, so the step goes back.
     */
    private boolean fail(final String title, final String message) {
        wizardUI.showErrorMessage(title, message);
        return false;
    }

    /**
     * All failures about the chosen folder share the FOLDER_ERROR title; only the message differs.
     */
    private boolean failFolder(final String message) {
        return fail(InstallCoreCommonResourceKeys.FOLDER_ERROR.getString(), message);
    }

    @Override
    public Step createValidStateCheck(final boolean valid, final String message, final String title) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Short-circuit: fail, and with it the dialog, runs only when valid is false.
                return valid || fail(title, message);
            }
        };
    }

    @Override
    public Step createSetFrameImagesStep(final List<Image> images) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                wizardUI.setFrameImages(images);
                return true;
            }
        };
    }

    @Override
    public Step createLoadNativeLibrariesStep(final String libDir) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    // A JNIException's details go only to the log, while the user sees a message
                    // naming libDir.
                    installerBuilder.loadNativeLibrary(libDir);
                    return true;
                } catch (final JNIException e) {
                    appLogger.safeLogMsg(e.getMessage());
                    return fail(InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString(),
                            ResourceKeys.ERROR_NATIVE_LIBRARIES.getString(libDir));
                }
            }
        };
    }

    @Override
    public Step createStartReadingArchivesStep(final File[] archiveDirs) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Nothing is reported here; corrupted archives show up in the finish step, which
                // therefore has to be visited after this one.
                installerBuilder.startReadingArchives(archiveDirs);
                return true;
            }
        };
    }

    @Override
    public Step createFinishReadingArchivesStep() {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    // The CorruptedArchivesException's own message is shown under the general
                    // error title.
                    installerBuilder.finishReadingArchives();
                    return true;
                } catch (final CorruptedArchivesException e) {
                    return fail(InstallResourceKeys.ERROR_TITLE.getString(), e.getMessage());
                }
            }
        };
    }

    /**
     * The install agent works offline only, so there is no service to connect to.
     */
    @Override
    public Step createProxyConnectToServicesStep() {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                return true;
            }
        };
    }

    @Override
    public Step createCheckInstallerRequirementsStep() {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    // The exception supplies both the dialog title and the message.
                    installConfiguration.checkInstallerRequirements(installerRequirements);
                    return true;
                } catch (final InstallerRequirementNotSatisfiedException e) {
                    return fail(e.getTitle(), e.getMessage());
                }
            }
        };
    }

    @Override
    public Step createBuildInstallerStep(final Model<ValidatedFik> validatedFikModel,
                                         final Model<Installer> installerModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // The key model is read at visit time, and the new installer replaces whatever the
                // model held, so going back and forward again builds a fresh installer.
                installerModel.set(installerBuilder.buildInstaller(validatedFikModel.get()));
                return true;
            }
        };
    }

    @Override
    public Step createLicenseAgreementStep(final PanelStepBuilder builder, final Model<Boolean> agreeToLicense) {
        // Unlike the other methods, this returns a panel step made by the builder, passing it the
        // configuration's licence agreement URL.
        return builder.buildLicenseAgreementStep(agreeToLicense, installConfiguration.getLicenseAgreementURL());
    }

    @Override
    public Step createCheckPathForNonEnglishCharactersStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final String folder = folderModel.get();
                // Any UTF-16 char above 0x7F counts as non-English, so accented letters fail too;
                // for example, C:\Tools\é fails at é (U+00E9).
                if (folder.chars().anyMatch(c -> c > 0x7F)) {
                    return failFolder(InstallCoreCommonResourceKeys.FOLDER_NON_ENGLISH.getString(folder));
                }
                return true;
            }
        };
    }

    @Override
    public Step createCheckPathForInvalidCharactersStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final String folder = folderModel.get();
                final boolean invalid;
                final InstallCoreCommonResourceKeys message;
                // On Windows, a colon passes only at index 1 or earlier. For example, C:\Apps has
                // its only colon at index 1 and passes, while C:\A:B has a second one at index 4
                // and fails.
                if (platform.isWindows()) {
                    // A colon is allowed only after the drive letter.
                    invalid = containsAny(folder, INVALID_CHARS_WINDOWS) || folder.lastIndexOf(':') > 1;
                    message = InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_WINDOWS;
                } else {
                    invalid = containsAny(folder, INVALID_CHARS_UNIX);
                    // The message only names the platform: MACI64 gets the Mac text, and any other
                    // non-Windows arch gets the Linux text; the refused characters are the same.
                    message = platform.getArch() == Arch.MACI64
                            ? InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_MAC
                            : InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_LINUX;
                }
                return !invalid || failFolder(message.getString(folder));
            }
        };
    }

    private static boolean containsAny(final String text, final String characters) {
        // Checks each char of text against the set; for example, /opt/a:b contains ':' from the
        // Unix set and fails.
        return text.chars().anyMatch(c -> characters.indexOf(c) >= 0);
    }

    /**
     * The folder must be a full path on a drive (root) that exists.
     */
    @Override
    public Step createVerifyRootDirectoryStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final File folder = new File(folderModel.get());
                // Relative paths fail at once. For an absolute path, the root (such as D:\ on
                // Windows or / elsewhere) must exist as a folder, which catches a missing drive;
                // getRoot is reached only for absolute paths, where it is not null.
                if (folder.isAbsolute() && folder.toPath().getRoot().toFile().isDirectory()) {
                    return true;
                }
                return failFolder(InstallCoreCommonResourceKeys.DIRECTORY_INVALID_DRIVE.getString(folderModel.get()));
            }
        };
    }

    @Override
    public Step createCreateFolderIfItDoesNotAlreadyExistStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final File folder = new File(folderModel.get());
                // mkdirs also creates every missing parent. A path naming an existing file fails,
                // since it is not a folder and mkdirs cannot create it.
                if (folder.isDirectory() || folder.mkdirs()) {
                    return true;
                }
                return failFolder(InstallCoreCommonResourceKeys.FOLDER_FAILED.getString(folder.getAbsolutePath()));
            }
        };
    }

    @Override
    public Step createCheckWritePermissionsStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final File folder = new File(folderModel.get());
                // Files.isWritable is false for a folder that does not exist, so this check only
                // makes sense after the create-folder step.
                if (Files.isWritable(folder.toPath())) {
                    return true;
                }
                return fail(InstallCoreCommonResourceKeys.FOLDER_CANNOT_WRITE_TITLE.getString(),
                        InstallCoreCommonResourceKeys.FOLDER_CANNOT_WRITE.getString(folder.getAbsolutePath()));
            }
        };
    }

    /**
     * Used when the folder cannot be changed because the product is installed at the location the
     * registry records: the folder must be that location.
     */
    @Override
    public Step createCheckForFolderConflictStep(final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final String arch = platform.getArchString();
                // If the registry records no location, any folder is accepted.
                if (!installConfiguration.isApplicationLocationStoredInRegistry(registry, arch, NO_PRODUCTS)) {
                    return true;
                }
                // The recorded location goes through getInstallationPath, and both sides are made
                // absolute before the comparison. File.equals compares path names, not the folders
                // on disk, so reaching the same folder through a link counts as a conflict.
                final File installed = new File(installConfiguration.getInstallationPath(
                        installConfiguration.getApplicationLocation(registry, arch, NO_PRODUCTS))).getAbsoluteFile();
                if (installed.equals(new File(folderModel.get()).getAbsoluteFile())) {
                    return true;
                }
                return failFolder(ResourceKeys.FOLDER_CONFLICT.getString(installed.getPath()));
            }
        };
    }

    @Override
    public Step createWarnIfNotEnoughAvailableSpaceStep(final FileSystem fileSystem) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final long required = fileSystem.getMegabytesRequired();
                long available;
                try {
                    // Free space that cannot be read counts as 0 MB, so the warning is shown. For
                    // example, with 2500 required and 0 available, the user is asked, and the
                    // answer decides whether the step goes forward or back.
                    available = fileSystem.getMegabytesAvailable();
                } catch (final IOException e) {
                    appLogger.safeLogMsg(e.getMessage());
                    available = 0;
                }
                return available >= required
                        || wizardUI.showWarningMessage(InstallCoreCommonResourceKeys.TITLE_INSTALLSPACE.getString(),
                                InstallCoreCommonResourceKeys.DRIVESPACE_ERROR.getString(required, available));
            }
        };
    }

    @Override
    public Step createCheckIfNoProductsStep(final Model<Installer> installerModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // The installer is read from the model at visit time, so the model must already be
                // filled; an empty product array shows the no-products error and goes back.
                return installerModel.get().getAvailableProducts().length > 0
                        || fail(InstallCoreCommonResourceKeys.NOPRODUCTS_TITLE.getString(),
                                InstallCoreCommonResourceKeys.NOPRODUCTS_MESSAGE.getString());
            }
        };
    }

    @Override
    public Step createCheckIfOverwriteImpossibleStep(final DefaultedModel<String> folderModel,
                                                     final Installer installer) {
        // Wraps the fixed installer in a model so that both forms share one implementation.
        return createCheckIfOverwriteImpossibleStep(folderModel, new ModelImpl<Installer>(installer));
    }

    /**
     * An installation of another release family in the folder (as its version info file tells)
     * cannot be overwritten. A folder without version info holds nothing to overwrite.
     */
    @Override
    public Step createCheckIfOverwriteImpossibleStep(final DefaultedModel<String> folderModel,
                                                     final Model<Installer> installerModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final ReleaseInfo installed;
                try {
                    // Unreadable version info, signalled by IOException, lets the folder pass.
                    installed = ReleaseInfoUtils.getReleaseInfo(folderModel.get());
                } catch (final IOException e) {
                    return true;
                }
                // Every available product must have the installed release family. The first
                // mismatch is reported with the folder and both family names.
                for (final AvailableProduct product : installerModel.get().getAvailableProducts()) {
                    if (!installed.getReleaseFamily().equals(product.getReleaseFamily())) {
                        return failFolder(ResourceKeys.FOLDER_OVERWRITE_IMPOSSIBLE.getString(folderModel.get(),
                                installed.getReleaseFamily(), product.getReleaseFamily()));
                    }
                }
                return true;
            }
        };
    }

    /**
     * Asks before selected products already installed in the folder are overwritten.
     */
    @Override
    public Step createCheckOverwritesForMCRStep(final DefaultedModel<String> folderModel,
                                                final Installer installer) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Lists only the selected products that the installer finds already installed in
                // this folder; with none, there is nothing to ask.
                final AvailableProduct[] installed = installer.getSelectedProductsAlreadyInstalled(new File(folderModel.get()));
                if (installed.length == 0) {
                    return true;
                }
                final StringBuilder names = new StringBuilder();
                for (final AvailableProduct product : installed) {
                    // Puts each product on its own line as name and version; the leading line
                    // break separates the list from the warning text.
                    names.append(System.lineSeparator()).append(product.getName()).append(' ').append(product.getVersion());
                }
                // If the user declines, no product is marked and the step goes back.
                if (!wizardUI.showWarningMessage(ResourceKeys.OVERWRITE_TITLE.getString(),
                        ResourceKeys.OVERWRITE_WARNING.getString(folderModel.get(), names.toString()))) {
                    return false;
                }
                for (final AvailableProduct product : installed) {
                    product.setOverwrite(true);
                }
                return true;
            }
        };
    }

    /**
     * A folder that already holds an installation must hold the controlling product of the
     * products to install; otherwise it belongs to other products.
     */
    @Override
    public Step createCheckControllingProductsStep(final Installer installer,
                                                   final DefaultedModel<String> folderModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // A folder with no installed products passes.
                final Collection<InstalledProduct> installed = InstalledProductFactory.getInstalledProducts(folderModel.get());
                if (installed.isEmpty()) {
                    return true;
                }
                // Installed products are matched to the available ones by product number, giving
                // the available products that are already in the folder.
                final List<Integer> installedNumbers = new ArrayList<>();
                for (final InstalledProduct product : installed) {
                    installedNumbers.add(product.getNumber());
                }
                final List<Product> inFolder = new ArrayList<>();
                for (final AvailableProduct product : installer.getAvailableProducts()) {
                    if (installedNumbers.contains(product.getProductNumber())) {
                        inFolder.add(product);
                    }
                }
                // The dependency checker compares all available products with those found in the
                // folder; only the first missing controlling product is named in the message.
                final Product[] missing = dependencyChecker.checkMissingControllingProducts(
                        installer.getAvailableProducts(), inFolder.toArray(new Product[inFolder.size()]));
                if (missing.length == 0) {
                    return true;
                }
                return failFolder(ResourceKeys.FOLDER_CONTROLLING.getString(folderModel.get(), missing[0].getName()));
            }
        };
    }

    /**
     * Archives downloaded into the destination by an earlier run are read into the installer.
     */
    @Override
    public Step createAddDWSArchivesInDestinationStep(final DefaultedModel<File> downloadFolderModel,
                                                      final Installer installer,
                                                      final ValidatedFik validatedFik) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                final File downloadFolder = downloadFolderModel.get();
                // A missing download folder is skipped; the step always goes forward.
                if (downloadFolder.isDirectory()) {
                    installerBuilder.addArchives(new File[]{downloadFolder}, installer, validatedFik);
                }
                return true;
            }
        };
    }

    /**
     * Licence files are not validated by these programs, so none passes this step: it reports the
     * file as not valid and goes back.
     */
    @Override
    public Step createValidateLicenseFileStep(final Model<String> licenseFilePathModel,
                                              final Model<String> licenseFileContentsModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                return fail(InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_TITLE.getString(),
                        InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_EXCEPTION.getString(licenseFilePathModel.get()));
            }
        };
    }

    /**
     * The Polyspace shortcut options follow the choice made for the desktop and start menu
     * shortcuts.
     */
    @Override
    public Step setInstallOptionsForPolyspaceStep(final InstallOption[] installOptions) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                for (final InstallOption option : installOptions) {
                    // Each Polyspace option copies the selection of its matching option type;
                    // options of other types are left unchanged.
                    if (option.getType() == InstallOptionType.POLYSPACE_SHORTCUT) {
                        follow(option, InstallOptionType.DESKTOP_SHORTCUT);
                    } else if (option.getType() == InstallOptionType.POLYSPACE_START_MENU_SHORTCUT) {
                        follow(option, InstallOptionType.START_MENU_SHORTCUT);
                    }
                }
                return true;
            }

            // When several options have the type being followed, the last one's selection wins;
            // with none, the option keeps its own selection.
            private void follow(final InstallOption option, final InstallOptionType leader) {
                for (final InstallOption other : installOptions) {
                    if (other.getType() == leader) {
                        option.setSelected(other.isSelected());
                    }
                }
            }
        };
    }

    /**
     * Hands the choices made on the given options to the installer's options of the same type
     * and name, which the install task carries out.
     */
    @Override
    public Step createApplyInstallationOptionSelection(final Installer installer,
                                                       final InstallOption[] installOptions) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Options match on both type and name, with names compared null-safely. Every
                // match copies both selection and context, so if several given options match one,
                // the last of them wins.
                for (final InstallOption current : installer.getInstallOptionsForCurrentProductSelection()) {
                    for (final InstallOption chosen : installOptions) {
                        if (current.getType() == chosen.getType()
                                && Objects.equals(current.getName(), chosen.getName())) {
                            current.setSelected(chosen.isSelected());
                            current.setContext(chosen.getContext());
                        }
                    }
                }
                return true;
            }
        };
    }

    @Override
    public Step createLoadFileListDataStep(final File installFolder) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    // Each of these failures shows the folder and the error's message, which reads
                    // "null" when there is none, then goes back.
                    installerBuilder.loadFileListData(installFolder);
                    return true;
                } catch (final IOException | ExecutionException | XMLParseException e) {
                    return fail(InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString(),
                            ResourceKeys.ERROR_FILE_LIST.getString(installFolder.getAbsolutePath(), String.valueOf(e.getMessage())));
                } catch (final InterruptedException e) {
                    // Restores the thread's interrupted flag for the caller and goes back without
                    // a dialog.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        };
    }

    /**
     * The status step runs the task when it is visited.
     */
    @Override
    public Step createRunTaskStep(final Step statusStep, final BackgroundTask task) {
        return statusStep;
    }

    @Override
    public Step createCloseUIStep() {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Later steps run with the window closed.
                wizardUI.close();
                return true;
            }
        };
    }

    /**
     * Runs after the window has closed, so a failure is only logged.
     */
    @Override
    public Step createDeleteDWSArchivesStep(final Model<File> downloadFolderModel,
                                            final Model<CheckBoxConfiguration> deleteModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // The whole download folder is deleted only when the box is ticked. A failure is
                // logged, and the step still goes forward.
                if (deleteModel.get().isSelected()) {
                    try {
                        io.deleteDirectory(downloadFolderModel.get());
                    } catch (final IOException e) {
                        appLogger.safeLogMsg(e.getMessage());
                    }
                }
                return true;
            }
        };
    }

    /**
     * Activation is the configuration's: it runs when the user has ticked the box.
     */
    @Override
    public Step createLaunchActivatorStep(final Model<CheckBoxConfiguration> activateModel,
                                          final Properties activationProperties) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // The activation properties are handed over as given; the step goes forward
                // whether or not the box is ticked.
                if (activateModel.get().isSelected()) {
                    installConfiguration.activateInstallation(activationProperties);
                }
                return true;
            }
        };
    }
}
