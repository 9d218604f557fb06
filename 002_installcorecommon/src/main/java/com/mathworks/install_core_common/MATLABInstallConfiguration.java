/*
 * Configures the professional usage on top of the common install configuration. It reports
 * "professional" as its usage id, accepts only that id in isSupported, and takes the release
 * resource string for the default directory name and the release-and-version string. Activation,
 * deactivation and the extra requirement check do nothing. No extra post-install commands or base
 * names are returned. The one extra Start-menu shortcut targets DEACTIVATE_MATLAB_EXE under
 * uninstall/bin/<arch>.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;

import java.io.File;
import java.util.Properties;

public final class MATLABInstallConfiguration extends AbstractMatlabInstallCommonConfiguration {
    private static final String DEACTIVATE_MATLAB_EXE = "deactivate_matlab.exe";
    /**
     * Shared zero-length arrays, so each call returns the same empty instance.
     */
    private static final Command[] NO_ADDITIONAL_COMMANDS = new Command[0];
    private static final String PROFESSIONAL_USAGE_ID = "professional";
    private static final String[] NO_ADDITIONAL_BASE_NAMES = new String[0];
    private static final String PROFESSIONAL_INSTALLER_CLIENT_IDENTIFIER = "pi";

    public MATLABInstallConfiguration() {}

    @Override
    public void activateInstallation(final Properties properties) {
    }

    /**
     * Case-insensitive, so "Professional" also matches. A null identifier yields false.
     */
    @Override
    public boolean isSupported(final String usageIdentifier) {
        return PROFESSIONAL_USAGE_ID.equalsIgnoreCase(usageIdentifier);
    }

    @Override
    protected void deactivateInstallation(final String[] paths) {
    }

    @Override
    protected String getUsageId() {
        return PROFESSIONAL_USAGE_ID;
    }

    /**
     * Returns the given application name unchanged. The no-argument overload returns the localized
     * professional usage string instead.
     */
    @Override
    protected String getUsageString(final String applicationName) {
        return applicationName;
    }

    @Override
    protected String getUsageString() {
        return InstutilResourceKeys.PROFESSIONAL_USAGE_STRING.getString();
    }

    @Override
    public void activateInstallation(final String[] args) {
        // Intentionally empty
    }

    /**
     * Accepts every usage id, including ones isSupported rejects.
     */
    @Override
    public boolean canActivate(final String usageId) {
        return true;
    }

    @Override
    public String[] getAdditionalBaseNames() {
        return NO_ADDITIONAL_BASE_NAMES;
    }

    @Override
    protected String getDefaultDirectoryName() {
        return InstutilResourceKeys.RELEASE.getString();
    }

    @Override
    public String getHyperlinkClientIdentifier() {
        return PROFESSIONAL_INSTALLER_CLIENT_IDENTIFIER;
    }

    /**
     * Returns exactly one shortcut command, for DEACTIVATE_MATLAB_EXE in uninstall/bin/<arch>. Its
     * label is the deactivate text formatted with the release string, and it is given
     * installationDirectory and RELEASE_STRING. For example, an arch of win64 on Windows gives the
     * folder uninstall\bin\win64.
     */
    @Override
    protected Command[] createAdditionalStartMenuShortcutCommands(final String architecture, final CommandFactory commandFactory, final String installationDirectory) {
        return new Command[] {
                commandFactory.createStartMenuShortcutCommand("uninstall" + File.separator + "bin" + File.separator + architecture, DEACTIVATE_MATLAB_EXE, InstallResourceKeys.DEACTIVATE_MATLAB.getString(InstutilResourceKeys.RELEASE.getString()), installationDirectory, RELEASE_STRING, "", false, false)
        };
    }

    @Override
    protected void checkAdditionalMatlabInstallerRequirements(final InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException {
        // Empty for this configuration
    }

    @Override
    protected Command[] getAdditionalPostInstallCommands(final String architecture, final Product[] products, final IO io, final Properties userInstallProperties, final CommandFactory commandFactory) {
        return NO_ADDITIONAL_COMMANDS;
    }

    @Override
    protected String getReleaseAndVersionString() {
        return InstutilResourceKeys.RELEASE.getString();
    }

    /**
     * The other uninstall-entry values come from the common superclass; only the name is fixed
     * here.
     */
    @Override
    protected String getUninstallProgramsEntryName(final String applicationName) {
        // The uninstall entry name is the application name itself.
        return applicationName;
    }
}
