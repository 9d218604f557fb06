/*
 * Supplies the install-wizard configuration for the runtime installation, where most hooks return
 * the shared empty command array or a fixed value, so no shortcuts, symbolic links, activation or
 * uninstall clean-up are produced. The methods with real logic handle the folder layout, the
 * Windows post-install commands and the setup notes. getInstallationPath appends the release
 * folder, getPathToRegister strips it back off, and canChangeFolder reuses getInstallationPath on
 * the registry location. The isPathTooLong holder is the one piece of shared state:
 * getAdditionalPostInstallCommands hands it to the system-path command, and getSetupNotes reads
 * it, so the path warning depends on what that command records.
 */
package com.mathworks.installagent;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionImpl;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.LoggingCommandErrorHandler;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.condition.Condition;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.installwizard.AbstractMathworksInstallConfiguration;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * InstallConfiguration subclass used by the installer.
 */
public class MCRInstallConfiguration extends AbstractMathworksInstallConfiguration {

    /**
     * Matched case-insensitively by isSupported and returned unchanged by getUsageId.
     */
    private static final String MCR_USAGE_ID = "mcr";
    /**
     * Zero-length arrays have no contents to alter, so one instance of each serves every no-op
     * hook and the registry lookups in canChangeFolder.
     */
    private static final Command[] NO_COMMANDS = new Command[0];
    private static final Product[] NO_PRODUCTS = new Product[0];

    /**
     * Starts false and belongs to this instance; it is passed into the system-path insert command
     * and later decides whether getSetupNotes adds the two path notes.
     */
    private final BooleanHolder isPathTooLong = new BooleanHolder(false);

    public MCRInstallConfiguration() {
    }

    protected final String getLicenseAgreementPath() {
        return InstallAgentResourceKeys.MCR_LICENSE_AGREEMENT.getString();
    }

    @Override
    public final String getDefaultDirectoryName(final Platform installingPlatform, final Product[] product) {
        // The platform and product arguments are ignored; the name always comes from the
        // product-name resource.
        return getApplicationName();
    }

    @Override
    public Command[] createStartMenuShortcutCommands(final CommandFactory factory,
                                                     final InstallerRequirements installRequirements,
                                                     final Platform installingPlatform) {
        // Do nothing on every platform
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutCommands(final String installationPath,
                                                   final CommandFactory commandFactory,
                                                   final InstallerRequirements installRequirements) {
        // Do nothing on every platform
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutForPolyspaceCommands(final String installationPath,
                                                               final CommandFactory commandFactory,
                                                               final InstallerRequirements installRequirements) {
        // Do nothing on every platform
        return NO_COMMANDS;
    }

    @Override
    public Command[] createStartMenuShortcutForPolyspaceCommands(final CommandFactory commandFactory,
                                                                 final InstallerRequirements installRequirements,
                                                                 final Platform installingPlatform) {
        // Do nothing on every platform
        return NO_COMMANDS;
    }

    @Override
    public final void activateInstallation(final Properties extraOptions) {
        // Do nothing in all platforms
    }

    @Override
    public final String[] getSetupNotes(final File installationFolder,
                                        final InstallOption[] extraOptions, final HyperlinkProvider hyperlinkProvider, final String mathworksRoot,
                                        final Installer installer) {
        // The two path notes come first and only when the flag is set; the three fixed notes
        // always follow.
        final Collection<String> setupNotes = new ArrayList<>();
        if (isPathTooLong.get()) {
            setupNotes.add(InstallAgentResourceKeys.MCR_PATH1.getString(installationFolder.getAbsolutePath()));
            setupNotes.add(InstallAgentResourceKeys.MCR_PATH2.getString());
        }
        setupNotes.add(InstallAgentResourceKeys.MCR_NOTE1.getString());
        // The folder's absolute path is substituted into this note, as it is into the first path
        // note.
        setupNotes.add(InstallAgentResourceKeys.MCR_NOTE1_COMMAND.getString(installationFolder.getAbsolutePath()));
        setupNotes.add(InstallAgentResourceKeys.MCR_NOTE1_MPS.getString());
        return setupNotes.toArray(new String[setupNotes.size()]);
    }

    @Override
    public final String getInstallationPath(final String installPath) {
        // Only the last path component is compared with the release string.
        final File mcrPath = new File(installPath);
        final String release = InstallAgentResourceKeys.MCR_VERSION.getString();
        // equalsOnSystem applies the running system's case rules, so the check is case-insensitive
        // on Windows. With release R, "/opt/rt/R" is returned unchanged and "/opt/rt" becomes
        // "/opt/rt/R", so calling this twice never nests the release folder.
        if (FilenameUtils.equalsOnSystem(mcrPath.getName(), release)) {
            return installPath;
        }
        return new File(installPath, release).getPath();
    }

    @Override
    public final Command[] getPreInstallCommands(final String installationPath,
                                                 final Product[] allSelectedProducts, final CommandFactory commandFactory, final ServiceFactory serviceFactory) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] getAdditionalPostInstallCommands(
            final String arch,
            final Product[] allSelectedProducts,
            final CommandFactory commandFactory,
            final ServiceFactory serviceFactory,
            final IO io,
            final Properties properties) {
        final Collection<Command> commands = new ArrayList<>();
        // buildPath yields relative paths with a trailing separator, e.g. "bin" + sep + arch +
        // sep; registryRoot is where the DLLs of the second block are registered.
        final String registryRoot = buildPath("bin", arch);
        final String pathToRegister = buildPath("runtime", arch);
        final List<String> pathsToRegister = new ArrayList<>();
        // The list holds only the runtime folder and is passed to the DLL registration below.
        pathsToRegister.add(pathToRegister);

        // Each block checks a single condition, so the base product adds only the PATH insert and
        // the assembly product adds the assembly and DLL commands; selecting both adds all of
        // them.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(allSelectedProducts),
                new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product})) {
            // The holder lets the command report an overlong path for getSetupNotes to use.
            commands.add(commandFactory.createInsertPathIntoSystemPathCommand(pathToRegister, "", isPathTooLong));
        }

        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(allSelectedProducts),
                new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_NET_Product})) {
            // The install and registration commands for the two assemblies are collected
            // separately and then wrapped in one framework command, together with a warning
            // message and an error handler.
            final Collection<Command> dotNetBuilderCommands = new ArrayList<>();
            // Gives toolbox/dotnetbuilder/bin/<arch>/v4.0/ with a trailing separator, used both to
            // install the files and to register the folder.
            final String assemblyPath = buildPath("toolbox", "dotnetbuilder", "bin", arch, "v4.0");
            dotNetBuilderCommands.add(
                    commandFactory.createInstallAssemblyFilesCommand(assemblyPath,
                            new String[]{
                                    "MWArray.dll",
                                    "WebFiguresService.dll"
                            }));
            dotNetBuilderCommands.add(
                    commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder", assemblyPath));
            commands.add(commandFactory.createAssemblyFrameworkCommand(
                    InstallAgentResourceKeys.DOT_NET_BUILDER_MCR_WARNING.getString(),
                    new LoggingCommandErrorHandler(),
                    dotNetBuilderCommands.toArray(new Command[dotNetBuilderCommands.size()])));
            // Added after the framework command and only in this branch; it registers the two DLLs
            // relative to bin/<arch>/ with runtime/<arch>/ as the path to register.
            commands.add(commandFactory.createRegisterDllsWithPathsCommand(registryRoot,
                    pathsToRegister,
                    new String[]{
                            "mwcomutil.dll",
                            "mwcommgr.dll"
                    }));
        }
        // The order is PATH insert, assembly framework, DLL registration; the array is empty when
        // neither condition holds.
        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public final boolean isSupported(final String usageId) {
        return MCR_USAGE_ID.equalsIgnoreCase(usageId);
    }

    private static boolean mcrAlreadyInstalled(final File installationPath, final Installer installer) {
        // True when the installer finds at least one selected product already in that folder.
        return installer.getSelectedProductsAlreadyInstalled(installationPath).length > 0;
    }

    @Override
    public final String getDefaultInstallationDirectory(final Platform installingPlatform, final Product[] toInstall) {
        // Both branches put the application name under the same fixed top folder. Off Windows,
        // each space becomes an underscore, so a name "Foo Bar" becomes "Foo_Bar" and the Windows
        // form keeps the space.
        return installingPlatform.isWindows() ?
                "MATLAB"
                        .concat(File.separator)
                        .concat(getDefaultDirectoryName(installingPlatform, toInstall)) :
                "MATLAB"
                        .concat(File.separator)
                        .concat(getDefaultDirectoryName(installingPlatform, toInstall).replaceAll(" ", "_"));
    }

    @Override
    public final Command[] getAdditionalPostUninstallCommands(final String installationPath,
                                                              final Product[] uninstalledProducts,
                                                              final CommandFactory commandFactory,
                                                              final IO io) {
        // Do nothing
        return NO_COMMANDS;
    }

    @Override
    public void deactivateInstallation(final String installationPath, final Product[] products,
                                       final String[] commandPipeVariables) {
        // Do nothing
    }

    @Override
    public final String getUsageId(final String installationPath, final Product[] products) {
        return MCR_USAGE_ID;
    }

    @Override
    public final String getUsageString(final String installationPath, final Product[] products) {
        return getApplicationName();
    }

    @Override
    public void activateInstallation(final String[] commandPipeVariables) {
        // Do nothing
    }

    @Override
    public final boolean canActivate(final String installationPath) {
        return false;
    }

    @Override
    public final String[] getAdditionalBaseNames() {
        // An extra resource bundle base name, so this module's strings can be looked up alongside
        // the base ones.
        return new String[]{"com.mathworks.installagent.resources.RES_InstallAgent"};
    }

    @Override
    public final InstallOption[] getUninstallOptions(final String installationPath,
                                                     final Product[] productsToUninstall,
                                                     final InstallOption... otherOptions) {
        final List<InstallOptionImpl> options = new ArrayList<>();
        // The single uninstall option is set to true and hides the product table.
        options.add(new InstallOptionImpl(InstallOptionType.NOT_SHOW_PRODUCT_TABLE.toString(),
                true, InstallOptionType.NOT_SHOW_PRODUCT_TABLE));
        return options.toArray(new InstallOption[options.size()]);
    }

    @Override
    protected final void checkAdditionalInstallerRequirements(final InstallerRequirements requirements)
            throws InstallerRequirementNotSatisfiedException {
    }

    @Override
    protected final void checkAdditionalUninstallerRequirements(final InstallerRequirements requirements)
            throws InstallerRequirementNotSatisfiedException {
    }

    @Override
    protected String getApplicationName(final String installationPath,
                                        final Collection<? extends Product> allSelectedProducts) {
        return getApplicationName();
    }

    private static String getApplicationName() {
        return InstallAgentResourceKeys.PRODUCT_NAME.getString();
    }

    @Override
    protected final String getApplicationVersion(final String installationPath,
                                                 final Collection<? extends Product> allSelectedProducts) {
        return InstallAgentResourceKeys.RELEASE_NUM.getString();
    }

    @Override
    public final String getUninstallProgramsEntryName(final String installationPath,
                                                      final Collection<Product> allSelectedProducts) {
        return getApplicationName();
    }

    @Override
    public final String getUninstallProgramsEntryVersion(final String installationPath,
                                                         final Collection<? extends Product> allSelectedProducts) {
        return InstallAgentResourceKeys.RELEASE_NUM.getString();
    }

    @Override
    public final String getUninstallProgramsEntryDisplayName(final String installationPath,
                                                             final Collection<Product> allSelectedProducts) {
        // Fills the arch-qualification message with the product name and the release number.
        return InstallResourceKeys.ITEM_WITH_ARCH_QUALIFICATION.getString(new Object[]{getApplicationName(), InstallAgentResourceKeys.RELEASE_NUM.getString()});
    }

    @Override
    protected void addAdditionalRegisterApplicationCommands(final String installationPath,
                                                            final CommandFactory commandFactory,
                                                            final Collection<Command> commands,
                                                            final Collection<Product> productsAllInstalled) {
    }

    @Override
    protected final String getPathToRegister(final String sourceDirectory) {
        // This is the inverse of getInstallationPath: with release R, "/opt/rt/R" gives "/opt/rt".
        final String version = File.separator + InstallAgentResourceKeys.MCR_VERSION.getString();
        // The leading separator stops a folder merely ending in the same letters from matching. A
        // bare "R" with no separator is returned unchanged.
        if (sourceDirectory.endsWith(version)) {
            return sourceDirectory.substring(0, sourceDirectory.lastIndexOf(version));
        }
        return sourceDirectory;
    }

    /**
     * Every part, the last one included, is followed by the platform separator, so ("a","b") gives
     * "a/b/" on Unix. With no parts the result is an empty string.
     */
    protected static String buildPath(final String... parts) {
        final StringBuilder path = new StringBuilder();
        for (final String part : parts) {
            path.append(part).append(File.separator);
        }
        return path.toString();
    }

    @Override
    public final boolean shouldAllowFolderChangeIfAlreadyInstalled(final Platform installingPlatform) {
        // Allow changing the folder everywhere except on Windows
        return !installingPlatform.isWindows();
    }

    @Override
    public final Command[] createSymbolicLinkCommands(final Product[] selectedProducts,
                                                      final String installationPath,
                                                      final InstallOption symlinkOption,
                                                      final CommandFactory commandFactory) {
        // Do nothing in all platforms
        return NO_COMMANDS;
    }

    @Override
    public final boolean alwaysUseDefaultInstallFolderModel(final String downloadDirectory, final Product[] toInstall) {
        // This forces the default install-folder model no matter which download folder or products
        // are given.
        return true;
    }

    @Override
    public final boolean canChooseTypicalOrCustom() {
        return false;
    }

    @Override
    public final boolean canChangeFolder(final Platform installingPlatform,
                                         final Registry registry,
                                         final Installer installer) {
        // The operands are evaluated left to right and stop at the first true one, so the registry
        // is consulted only on Windows. The folder is locked only when a location is stored and,
        // after the release folder is appended, already holds selected products.
        return shouldAllowFolderChangeIfAlreadyInstalled(installingPlatform)
                || !isApplicationLocationStoredInRegistry(registry, installingPlatform.getArchString(), NO_PRODUCTS)
                || !mcrAlreadyInstalled(new File(getInstallationPath(getApplicationLocation(registry,
                installingPlatform.getArchString(),
                NO_PRODUCTS))), installer);
    }

    @Override
    public String getHyperlinkClientIdentifier() {
        return "mr";
    }

    @Override
    public boolean requiresLicenseAgreement() {
        return true;
    }
}
