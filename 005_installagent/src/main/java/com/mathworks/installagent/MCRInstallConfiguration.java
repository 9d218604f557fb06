/*
 * Supplies the install and uninstall settings for the runtime product. Activation, typical/custom
 * choice, shortcuts, pre-install steps, symbolic links and post-uninstall steps are all turned off
 * by returning false, nothing or the shared empty arrays. The install folder is forced to end in a
 * version-named directory, and that directory is stripped again when the path is registered. On
 * Windows, post-install commands copy config files, add the runtime folder to the system path and
 * register .NET assemblies and COM DLLs. The `isPathTooLong` holder links that path command to
 * `getSetupNotes`, so the long-path notes depend on the command having run first.
 */
package com.mathworks.installagent;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallOption;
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
import com.mathworks.install_core_common.AbstractMathworksInstallConfiguration;
import com.mathworks.install_impl.InstallOptionImpl;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * Install configuration for the MATLAB Runtime (MCR).
 */
public class MCRInstallConfiguration extends AbstractMathworksInstallConfiguration {
    /**
     * Starts false and is never set in this class. It is handed to the system-path insertion
     * command, which is the only code here that can flip it. `getSetupNotes` reads it to decide
     * whether to add the two long-path notes.
     */
    private final BooleanHolder isPathTooLong = new BooleanHolder(false);

    /**
     * Used both as the usage id this configuration reports and as the only identifier
     * `isSupported` accepts, compared without regard to case.
     */
    private static final String MCR_USAGE_ID = "mcr";
    /**
     * Shared empty arrays are returned instead of null, so callers can iterate the result without
     * a null check.
     */
    private static final Command[] NO_COMMANDS = new Command[0];
    private static final Product[] NO_PRODUCTS = new Product[0];

    /**
     * Returns true on every non-Windows platform. `canChangeFolder` relies on this to skip its
     * registry lookup there.
     */
    @Override
    public final boolean shouldAllowFolderChangeIfAlreadyInstalled(Platform platform) {
        return !platform.isWindows();
    }

    @Override
    public String getHyperlinkClientIdentifier() {
        return "mr";
    }

    @Override
    public final boolean alwaysUseDefaultInstallFolderModel(final String sessionIdentifier, final Product[] products) {
        return true;
    }

    /**
     * On Windows, the folder is locked only when the registry holds an application location and
     * the runtime is already installed there. Any other case allows a change.
     */
    @Override
    public final boolean canChangeFolder(Platform platform, Registry registry, Installer installer) {
        if(shouldAllowFolderChangeIfAlreadyInstalled(platform)) {
            return true;
        } else if(!isApplicationLocationStoredInRegistry(registry, platform.getArchString(), NO_PRODUCTS)) {
            return true;
        } else {
            // The registry location is run through `getInstallationPath`, so the check looks
            // inside the version-named subfolder rather than its parent.
            File previousInstallLocation = new File(getInstallationPath(getApplicationLocation(registry, platform.getArchString(), NO_PRODUCTS)));
            return !mcrAlreadyInstalled(previousInstallLocation, installer);
        }
    }

    /**
     * Returns true when the runtime counts as already installed at the given location. The test
     * used depends on whether the installer offers any products.
     */
    private static boolean mcrAlreadyInstalled(File installationLocation, Installer installer) {
        if (installer.getAvailableProducts().length == 0) {
            //If no products, there must be at least 1 installed to have already installed.
            return !InstalledProductFactory.getInstalledProducts(installationLocation.getAbsolutePath()).isEmpty();
        } else {
            // When products are on offer, only the selected products that already exist at the
            // location count; one match is enough.
            return installer.getSelectedProductsAlreadyInstalled(installationLocation).length > 0;
        }
    }

    @Override
    public final boolean canChooseTypicalOrCustom() {
        return false;
    }

    @Override
    public final boolean canActivate(String sessionId) {
        return false;
    }

    @Override
    public final void activateInstallation(Properties properties) { }

    @Override
    public void activateInstallation(String[] userNamePasswordHostCommand) {}

    @Override
    public boolean requiresLicenseAgreement() {
        return true;
    }

    @Override
    protected final String getLicenseAgreementPath() {
        return InstallAgentResourceKeys.MCR_LICENSE_AGREEMENT.getString();
    }

    @Override
    public Command[] createStartMenuShortcutCommands(final CommandFactory commandFactory, final InstallerRequirements installerRequirements, final Platform platform) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutCommands(final String arch, final CommandFactory commandFactory, final InstallerRequirements installerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutForPolyspaceCommands(final String arch, final CommandFactory commandFactory, final InstallerRequirements installerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createStartMenuShortcutForPolyspaceCommands(final CommandFactory commandFactory, final InstallerRequirements installerRequirements, final Platform platform) {
        return NO_COMMANDS;
    }

    /**
     * Notes are built in a fixed order: the two long-path notes (only when the holder is true),
     * then the general note, the command note with the absolute path, and the MPS note. Each call
     * builds a fresh list.
     */
    @Override
    public final String[] getSetupNotes(File installationPath, InstallOption[] installOptions, HyperlinkProvider hyperlinkProvider, String sessionIdentifier, Installer installer) {
        Collection<String> notes = new ArrayList<String>();
        if (isPathTooLong.get()) {
            notes.add(InstallAgentResourceKeys.MCR_PATH1.getString(installationPath.getAbsolutePath()));
            notes.add(InstallAgentResourceKeys.MCR_PATH2.getString());
        }
        notes.add(InstallAgentResourceKeys.MCR_NOTE1.getString());
        notes.add(InstallAgentResourceKeys.MCR_NOTE1_COMMAND.getString(installationPath.getAbsolutePath()));
        notes.add(InstallAgentResourceKeys.MCR_NOTE1_MPS.getString());
        return notes.toArray(new String[notes.size()]);
    }

    /**
     * Undoes the version folder added by `getInstallationPath`. For example, "/opt/X" + separator
     * + the version name becomes "/opt/X". A path with a trailing separator after the version name
     * is returned unchanged.
     */
    @Override
    protected final String getPathToRegister(final String installLocation) {
        final String versionLevel = File.separator + InstallAgentResourceKeys.MCR_VERSION.getString();
        if(installLocation.endsWith(versionLevel)) {
            // Because the path ends with the version level, `lastIndexOf` finds that trailing
            // occurrence. An earlier folder with the same name is left in place.
            return installLocation.substring(0, installLocation.lastIndexOf(versionLevel));
        } else {
            return installLocation;
        }
    }

    /**
     * Appending is idempotent. If the last path element already matches the version name, the path
     * is returned as is; otherwise the version name is appended. For example, "C:\A" becomes
     * "C:\A\" + the version name, and feeding that result back in changes nothing.
     */
    @Override
    public final String getInstallationPath(String installPath) {
        final File baseDirectory = new File(installPath);
        final String typicalMCRDirectory = InstallAgentResourceKeys.MCR_VERSION.getString();
        // `equalsOnSystem` compares case-insensitively on Windows and case-sensitively elsewhere,
        // so the match follows the host file system.
        if(FilenameUtils.equalsOnSystem(baseDirectory.getName(), typicalMCRDirectory)) {
            return installPath;
        } else {
            return new File(installPath, typicalMCRDirectory).getPath();
        }
    }

    @Override
    public final Command[] getPreInstallCommands(String arch, Product[] selectedProducts, CommandFactory commandFactory, ServiceFactory serviceFactory) {
        return NO_COMMANDS;
    }

    /**
     * Commands run in the order they are added, so the system-path insertion comes before any .NET
     * and COM registration. `rootLocation` comes from the "root" property and is used only as the
     * source folder for the two copy commands.
     */
    @Override
    public Command[] getAdditionalPostInstallCommands(String arch, Product[] selectedProducts, CommandFactory commandFactory, ServiceFactory serviceFactory, IO io, Properties resolvedConfigurationProperties) {
        final String rootLocation = resolvedConfigurationProperties.getProperty("root");
        Collection<Command> additionalPostInstallCommands = new ArrayList<Command>();
        // The local `buildPath` leaves a trailing separator. On Windows with arch "win64" this
        // gives "bin\win64\", and `runtimeLocation` likewise gives "runtime\win64\".
        final String binLocation = buildPath("bin", arch);
        final String runtimeLocation = buildPath("runtime", arch);
        final List<String> runtimePathList = new ArrayList<String>();
        runtimePathList.add(runtimeLocation);

        // Copies only the file named pathlist.jar from <root>/java/config/installagent into
        // uninstall/java/config/installagent under the installation.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(selectedProducts), new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product})) {
            additionalPostInstallCommands.add(
                    commandFactory.createCopyFilesToInstallationCommand(
                            Paths.get(rootLocation, "java", "config", "installagent").toString(),
                            Paths.get("uninstall", "java", "config", "installagent").toString(),
                            FileFilterUtils.nameFileFilter("pathlist.jar")));
        }

        // Copies every file whose name ends in "config" from <root>/java/config/default into
        // java/config/default under the installation.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(selectedProducts), new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product})) {
            additionalPostInstallCommands.add(
                    commandFactory.createCopyFilesToInstallationCommand(
                            Paths.get(rootLocation, "java", "config", "default").toString(),
                            Paths.get("java", "config", "default").toString(),
                            FileFilterUtils.suffixFileFilter("config")));
        }

        // Adds the runtime folder to the system path, with an empty string as the second argument.
        // This is the only place the `isPathTooLong` holder leaves the class.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(selectedProducts), new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product})) {
            additionalPostInstallCommands.add(commandFactory.createInsertPathIntoSystemPathCommand(runtimeLocation, "", isPathTooLong));
        }

        // For the .NET runtime product, the assembly install and folder registration are wrapped
        // in one framework command that carries a warning text and a logging error handler. The
        // COM DLLs are registered separately, with the runtime folder as their path list.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch, Arrays.asList(selectedProducts), new Condition[]{MatlabRuntimeProductConditions.MATLAB_Runtime_NET_Product})) {
            Collection<Command> dotnetCommands = new ArrayList<Command>();
            final String dotNetBuilderLocation = buildPath("toolbox", "dotnetbuilder", "bin", arch, DOT_NET_BUILDER_VERSION);
            dotnetCommands.add(commandFactory.createInstallAssemblyFilesCommand(dotNetBuilderLocation, new String[]{"MWArray.dll", "WebFiguresService.dll"}));
            dotnetCommands.add(commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder", dotNetBuilderLocation));
            additionalPostInstallCommands.add(commandFactory.createAssemblyFrameworkCommand(InstallAgentResourceKeys.DOT_NET_BUILDER_MCR_WARNING.getString(), new LoggingCommandErrorHandler(),
                    dotnetCommands.toArray(new Command[dotnetCommands.size()])));
            additionalPostInstallCommands.add(commandFactory.createRegisterDllsWithPathsCommand(binLocation, runtimePathList, new String[]{"mwcomutil.dll", "mwcommgr.dll"}));
        }
        return additionalPostInstallCommands.toArray(new Command[additionalPostInstallCommands.size()]);
    }

    /**
     * The result does not depend on the arguments: it always contains the one option that hides
     * the product table during uninstall.
     */
    @Override
    public final InstallOption [] getUninstallOptions(String installLocation, Product[] selectedProducts, InstallOption... commandLineOptions){
        Collection<InstallOption> uninstallOptions = new ArrayList<InstallOption>();
        uninstallOptions.add(new InstallOptionImpl(InstallOptionType.NOT_SHOW_PRODUCT_TABLE.toString(), true, InstallOptionType.NOT_SHOW_PRODUCT_TABLE));
        return uninstallOptions.toArray(new InstallOption[uninstallOptions.size()]);
    }

    @Override
    public final  boolean isSupported(String platformIdentifier){
        return MCR_USAGE_ID.equalsIgnoreCase(platformIdentifier);
    }

    @Override
    public final Command[] getAdditionalPostUninstallCommands(String arch, Product[] selectedProductsToBeRemoved, CommandFactory commandFactory, IO io) {
        return NO_COMMANDS;
    }

    @Override
    public void deactivateInstallation(String installationLocation, Product[] products, String[] userNamePasswordHostCommand) { }

    @Override
    public final String getUsageId(String baseDirectoryLocation, Product[] products){
        return MCR_USAGE_ID;
    }

    @Override
    public final String getUsageString(String installationFullPath, Product[] productsToBeUninstalled){
        return getApplicationName();
    }

    /**
     * The folder is "MATLAB" plus the application name under the platform separator. On
     * non-Windows platforms, spaces become underscores, so a name "A B" gives "MATLAB/A_B".
     */
    @Override
    public final String getDefaultInstallationDirectory(Platform platform, Product[] productsToBeInstalled){
        return platform.isWindows() ? ("MATLAB" + File.separator + getDefaultDirectoryName(platform, productsToBeInstalled)) : ("MATLAB" + File.separator + getDefaultDirectoryName(platform, productsToBeInstalled).replaceAll(" ", "_"));
    }

    @Override
    public final String getDefaultDirectoryName(Platform platform, Product[] selectedProducts) {
        return getApplicationName();
    }

    @Override
    public final String getUninstallProgramsEntryVersion(String arch, Collection<? extends Product> selectedProductsToBeRemoved){
        return InstallAgentResourceKeys.RELEASE_NUM.getString();
    }

    @Override
    protected void addAdditionalRegisterApplicationCommands(String arch, CommandFactory commandFactory, Collection<Command> commands,
                                                            Collection<Product> selectedProducts){}

    @Override
    protected final void checkAdditionalInstallerRequirements(InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException {}

    @Override
    protected final void checkAdditionalUninstallerRequirements(InstallerRequirements uninstallerRequirements) throws InstallerRequirementNotSatisfiedException {}

    /**
     * Each name-returning override delegates to the private no-argument overload, so the arch and
     * product arguments never affect the name.
     */
    @Override
    protected String getApplicationName(String arch, Collection<? extends Product> selectedProducts){
        return getApplicationName();
    }

    private static String getApplicationName(){
        return InstallAgentResourceKeys.PRODUCT_NAME.getString();
    }

    @Override
    protected final String getApplicationVersion(String arch, Collection<? extends Product> products){
        return InstallAgentResourceKeys.RELEASE_NUM.getString();
    }

    @Override
    public final String getUninstallProgramsEntryName(String arch, Collection<Product> selectedProducts){
        return getApplicationName();
    }

    @Override
    public final String getUninstallProgramsEntryDisplayName(String arch, Collection<Product> selectedProducts){
        // The application name is qualified with the release number through the shared resource
        // format, whereas `getUninstallProgramsEntryName` returns the bare name.
        return InstallResourceKeys.ITEM_WITH_ARCH_QUALIFICATION.getString(getApplicationName(), InstallAgentResourceKeys.RELEASE_NUM.getString());
    }

    @Override
    public final String[] getAdditionalBaseNames() {
        return new String[]{"com.mathworks.installagent.resources.RES_InstallAgent"};
    }

    @Override
    public final Command[]  createSymbolicLinkCommands(Product[] productsToBeInstalled, String arch, InstallOption option, CommandFactory commandFactory){
        return NO_COMMANDS;
    }

    /**
     * Every part, including the last, is followed by a separator, so the result always ends in
     * one. For example, ("bin", "win64") gives "bin\win64\" on Windows. With no parts it returns
     * an empty string.
     */
    protected static String buildPath(String... parts) {
        final StringBuilder path = new StringBuilder();
        for(String part: parts){
            path.append(part).append(File.separator);
        }
        return path.toString();
    }
}
