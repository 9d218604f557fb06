/*
 * Gives every InstallConfiguration method a neutral default, so that a subclass overrides only the
 * ones it changes. Yes-or-no queries answer false, except the two folder-change checks, which
 * answer true, so folder changes are allowed by default. Lookups of ids, names, folders, locations
 * and links answer null, and getInstallationPath hands back its argument. Activation,
 * deactivation, the requirement checks and addTopLevelAdditionalNotes do nothing. Methods
 * returning arrays give empty ones, and all command methods share one.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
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
 * An install configuration that adds nothing: no commands, notes or options, no requirements, and
 * no restrictions on the folder. Subclasses override what they need.
 */
public class InstallConfigurationAdapter implements InstallConfiguration {
    /**
     * A zero-length array has no elements to overwrite, so this single instance is returned by
     * every command method of every instance; results compared by identity are therefore equal.
     */
    private static final Command[] NO_COMMANDS = new Command[0];

    @Override
    public boolean isSupported(final String usageId) {
        // No usage id is supported, null included, since the argument is never read.
        return false;
    }

    @Override
    public String[] getAdditionalBaseNames() {
        // Unlike the command methods, this allocates a fresh empty array on each call, so two
        // calls never return the same object.
        return new String[0];
    }

    @Override
    public String getHyperlinkClientIdentifier() {
        return null;
    }

    @Override
    public URL getLicenseAgreementURL() {
        // Matches requiresLicenseAgreement below: no agreement is asked for, so none has a
        // location.
        return null;
    }

    @Override
    public boolean requiresLicenseAgreement() {
        return false;
    }

    @Override
    public boolean displayAssemblingProductProgressDialog() {
        // False here and in canChooseTypicalOrCustom, so both the progress dialog and the
        // typical-or-custom choice stay off unless a subclass turns them on.
        return false;
    }

    @Override
    public boolean canChooseTypicalOrCustom() {
        return false;
    }

    @Override
    public boolean canActivate(final String sessionId) {
        // False for every session id, matching the two activateInstallation overloads, which do
        // nothing.
        return false;
    }

    /**
     * Both overloads ignore their argument, so a null properties object or array passes without
     * error.
     */
    @Override
    public void activateInstallation(final Properties properties) {
    }

    @Override
    public void activateInstallation(final String[] userNamePasswordHostCommand) {
    }

    @Override
    public void deactivateInstallation(final String installationLocation, final Product[] products,
                                       final String[] userNamePasswordHostCommand) {
    }

    @Override
    public String getUsageId(final String installationLocation, final Product[] products) {
        return null;
    }

    @Override
    public String getUsageString(final String installationLocation, final Product[] products) {
        return null;
    }

    @Override
    public String getDefaultDirectoryName(final Platform platform, final Product[] products) {
        // Null directory name and, below, null default folder, whatever the platform; to propose a
        // folder a subclass overrides both.
        return null;
    }

    @Override
    public String getDefaultInstallationDirectory(final Platform platform, final Product[] products) {
        return null;
    }

    @Override
    public String getInstallationPath(final String installPath) {
        // Identity mapping: a path p comes back as p, and null comes back as null, so the chosen
        // folder is used as entered.
        return installPath;
    }

    @Override
    public boolean alwaysUseDefaultInstallFolderModel(final String sessionIdentifier, final Product[] products) {
        // False here, so no default folder is forced on any session or product set.
        return false;
    }

    @Override
    public boolean shouldAllowFolderChangeIfAlreadyInstalled(final Platform platform) {
        return true;
    }

    @Override
    public boolean canChangeFolder(final Platform platform, final Registry registry, final Installer installer) {
        return true;
    }

    @Override
    public String getApplicationLocation(final Registry registry, final String arch, final Product[] products) {
        // Null location and, below, false for storage in the registry; the registry, architecture
        // and products are not read.
        return null;
    }

    @Override
    public boolean isApplicationLocationStoredInRegistry(final Registry registry, final String arch, final Product[] products) {
        return false;
    }

    /**
     * Both requirement checks leave installerRequirements exactly as passed.
     */
    @Override
    public void checkInstallerRequirements(final InstallerRequirements installerRequirements) {
    }

    @Override
    public void checkUninstallerRequirements(final InstallerRequirements installerRequirements) {
    }

    @Override
    public String[] getSetupNotes(final File installationPath, final InstallOption[] installOptions,
                                  final HyperlinkProvider hyperlinkProvider, final String arch,
                                  final Installer installer) {
        return new String[0];
    }

    /**
     * Adds nothing, so the collection is not touched; an unmodifiable or empty collection is fine.
     */
    @Override
    public void addTopLevelAdditionalNotes(final Installer installer, final Collection<String> additionalNotes) {
    }

    @Override
    public InstallOption[] getUninstallOptions(final String installLocation, final Product[] products,
                                               final InstallOption... commandLineOptions) {
        // Returns no options even when commandLineOptions holds some; the given options are not
        // passed through.
        return new InstallOption[0];
    }

    @Override
    public boolean shouldAddCommandsForOptions(final Product[] selectedProducts) {
        // False for any selection, the products not being examined.
        return false;
    }

    @Override
    public Command[] getPreInstallCommands(final String arch, final Product[] products, final CommandFactory commandFactory,
                                           final ServiceFactory serviceFactory) {
        // Returns the shared NO_COMMANDS; neither factory is called, so no command or service is
        // created.
        return NO_COMMANDS;
    }

    @Override
    public Command[] getPostInstallCommands(final String arch, final Product[] products, final CommandFactory commandFactory,
                                            final ServiceFactory serviceFactory, final IO io, final Properties properties) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] getPostUninstallCommands(final String arch, final Product[] products, final CommandFactory commandFactory,
                                              final IO io) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createInstallUninstallerCommands(final String arch, final String installationRoot, final Product[] products,
                                                      final CommandFactory commandFactory,
                                                      final InstallConfigurationPersistence installConfigurationPersistence) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createRegisterUninstallerCommands(final String arch, final Product[] products,
                                                       final CommandFactory commandFactory,
                                                       final InstallerRequirements installerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createRegisterNextGenUninstallerCommands(final String arch, final Product[] products,
                                                              final CommandFactory commandFactory,
                                                              final InstallerRequirements installerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createRegisterApplicationCommands(final String arch, final Product[] products,
                                                       final CommandFactory commandFactory) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutCommands(final String arch, final CommandFactory commandFactory,
                                                   final InstallerRequirements installerRequirements) {
        // No shortcut commands, desktop or start menu, for any architecture or platform.
        return NO_COMMANDS;
    }

    @Override
    public Command[] createStartMenuShortcutCommands(final CommandFactory commandFactory,
                                                     final InstallerRequirements installerRequirements,
                                                     final Platform platform) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutForPolyspaceCommands(final String arch, final CommandFactory commandFactory,
                                                               final InstallerRequirements installerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createStartMenuShortcutForPolyspaceCommands(final CommandFactory commandFactory,
                                                                 final InstallerRequirements installerRequirements,
                                                                 final Platform platform) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createSymbolicLinkCommands(final Product[] products, final String arch, final InstallOption option,
                                                final CommandFactory commandFactory) {
        // No link commands for any option, null included, as the option is never read.
        return NO_COMMANDS;
    }
}
