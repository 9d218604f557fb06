/*
 * Most methods answer questions about one installation: what it supports, its licensing, its
 * folders and notes. The create and get Command methods receive a CommandFactory, so a
 * configuration chooses which commands each phase needs while the factory builds them. Requirement
 * checks report failure only by throwing.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

/**
 * What is specific to how one kind of product is installed and uninstalled: its folders, notes,
 * requirements and the commands of each phase.
 */
public interface InstallConfiguration {
    boolean isSupported(String usageId);

    String[] getAdditionalBaseNames();

    String getHyperlinkClientIdentifier();

    URL getLicenseAgreementURL();

    boolean requiresLicenseAgreement();

    boolean displayAssemblingProductProgressDialog();

    boolean canChooseTypicalOrCustom();

    boolean canActivate(String sessionId);

    /**
     * Has an overload that takes a string array instead of Properties, and both return nothing.
     */
    void activateInstallation(Properties properties);

    void activateInstallation(String[] userNamePasswordHostCommand);

    void deactivateInstallation(String installationLocation, Product[] products, String[] userNamePasswordHostCommand);

    /**
     * Takes the same location and products as getUsageString.
     */
    String getUsageId(String installationLocation, Product[] products);

    String getUsageString(String installationLocation, Product[] products);

    String getDefaultDirectoryName(Platform platform, Product[] products);

    String getDefaultInstallationDirectory(Platform platform, Product[] products);

    String getInstallationPath(String installPath);

    boolean alwaysUseDefaultInstallFolderModel(String sessionIdentifier, Product[] products);

    boolean shouldAllowFolderChangeIfAlreadyInstalled(Platform platform);

    boolean canChangeFolder(Platform platform, Registry registry, Installer installer);

    String getApplicationLocation(Registry registry, String arch, Product[] products);

    boolean isApplicationLocationStoredInRegistry(Registry registry, String arch, Product[] products);

    /**
     * Returns nothing, so the only outcome a caller sees for an unmet requirement is the thrown
     * exception.
     */
    void checkInstallerRequirements(InstallerRequirements installerRequirements)
        throws InstallerRequirementNotSatisfiedException;

    /**
     * The uninstall counterpart of checkInstallerRequirements, taking the same requirements
     * object.
     */
    void checkUninstallerRequirements(InstallerRequirements installerRequirements)
        throws InstallerRequirementNotSatisfiedException;

    String[] getSetupNotes(File installationPath, InstallOption[] installOptions, HyperlinkProvider hyperlinkProvider,
                           String arch, Installer installer);

    /**
     * Adds to the collection the caller passes instead of returning a new one, so any notes
     * already in it are kept.
     */
    void addTopLevelAdditionalNotes(Installer installer, Collection<String> additionalNotes);

    /**
     * commandLineOptions is varargs, so callers may pass none at all.
     */
    InstallOption[] getUninstallOptions(String installLocation, Product[] products, InstallOption... commandLineOptions);

    boolean shouldAddCommandsForOptions(Product[] selectedProducts);

    /**
     * Unlike the post-install list, it gets no IO and no Properties.
     */
    Command[] getPreInstallCommands(String arch, Product[] products, CommandFactory commandFactory,
                                    ServiceFactory serviceFactory);

    Command[] getPostInstallCommands(String arch, Product[] products, CommandFactory commandFactory,
                                     ServiceFactory serviceFactory, IO io, Properties properties);

    /**
     * The only phase method here that takes no ServiceFactory.
     */
    Command[] getPostUninstallCommands(String arch, Product[] products, CommandFactory commandFactory, IO io);

    /**
     * Receives the persistence that CommandFactory's write-configuration commands use to save this
     * configuration into the install location, where the uninstaller loads it back.
     */
    Command[] createInstallUninstallerCommands(String arch, String installationRoot, Product[] products,
                                               CommandFactory commandFactory,
                                               InstallConfigurationPersistence installConfigurationPersistence);

    /**
     * Has the same parameters as the NextGen variant, which matches
     * CommandFactory.createRegisterNextGenUninstallerCommand.
     */
    Command[] createRegisterUninstallerCommands(String arch, Product[] products, CommandFactory commandFactory,
                                                InstallerRequirements installerRequirements);

    Command[] createRegisterNextGenUninstallerCommands(String arch, Product[] products, CommandFactory commandFactory,
                                                       InstallerRequirements installerRequirements);

    Command[] createRegisterApplicationCommands(String arch, Product[] products, CommandFactory commandFactory);

    Command[] createDesktopShortcutCommands(String arch, CommandFactory commandFactory,
                                            InstallerRequirements installerRequirements);

    /**
     * Start menu shortcuts take a Platform, where desktop shortcuts take an arch string.
     */
    Command[] createStartMenuShortcutCommands(CommandFactory commandFactory, InstallerRequirements installerRequirements,
                                              Platform platform);

    /**
     * Takes the same parameters as createDesktopShortcutCommands.
     */
    Command[] createDesktopShortcutForPolyspaceCommands(String arch, CommandFactory commandFactory,
                                                        InstallerRequirements installerRequirements);

    /**
     * Takes the same parameters as createStartMenuShortcutCommands.
     */
    Command[] createStartMenuShortcutForPolyspaceCommands(CommandFactory commandFactory,
                                                          InstallerRequirements installerRequirements, Platform platform);

    /**
     * Takes one option rather than an array, unlike the other option-related methods.
     */
    Command[] createSymbolicLinkCommands(Product[] products, String arch, InstallOption option,
                                         CommandFactory commandFactory);
}
