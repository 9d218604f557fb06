/*
 * Builds the ordered list of commands that run after installation, plus the desktop and start-menu
 * shortcut commands, for an install-agent run. Its inputs arrive through optional Guice setter
 * injection. Setting the user-app properties turns on every user-app step, and a Windows platform
 * turns on writing the uninstall configuration. getAdditionalPostInstallCommands adds commands in
 * a fixed sequence: runtime base-product copies and the system-path insertion, then .NET assembly
 * and COM DLL registration, then the injected commands, then the user-app copies and uninstaller
 * registration. Activation and deactivation always throw.
 */
package com.mathworks.installagent;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.LoggingCommandErrorHandler;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.AbstractMathworksInstallConfiguration;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public final class InstallAgentInstallConfiguration extends MCRInstallConfiguration {
    /**
     * Fixed file name given to the copied bundle inside <install location>/uninstall, whatever the
     * source bundle file is called.
     */
    private static final String INSTALLBUNDLE_NAME_FOR_UNINSTALLER = "installbundle.zip";
    /**
     * Starts as an empty list so the unconditional addAll in getAdditionalPostInstallCommands
     * still works when Guice never calls the setter.
     */
    private List<Command> postInstallCommandList = Collections.emptyList();
    private UserAppInstallationProperties userAppInstallationProperties;
    private InstallConfigurationPersistence installConfigurationPersistence;
    /**
     * Becomes true only inside setUserAppInstallProperties; it gates the whole user-app block and
     * both shortcut methods, which all dereference userAppInstallationProperties.
     */
    private boolean installingUserApp = false;
    /**
     * Stays false when no Platform is injected or the platform is not Windows, so no uninstall
     * configuration is written in those cases.
     */
    private boolean createUninstallFolder = false;
    
    // shortcutTarget is set when the installation is a user application installation.
    private String shortcutTarget;
    /**
     * Handed to the system-path insertion command as a holder object rather than a plain boolean;
     * it starts false and is shared by every call on this instance.
     */
    private final BooleanHolder isPathTooLong = new BooleanHolder(false);

    /**
     * Guice skips an optional setter when it cannot supply the argument. When the setter does run,
     * it also reads the shortcut path once, so later changes to the properties object do not reach
     * shortcutTarget.
     */
    @Inject(optional = true)
    public void setUserAppInstallProperties(UserAppInstallationProperties userAppInstallationProperties) {
        this.userAppInstallationProperties = userAppInstallationProperties;
        installingUserApp = true;
        shortcutTarget = userAppInstallationProperties.getShortCutPath();
    }
    
    /**
     * Receives the list that InstallAgentInstallerModule.providePostInstallCommands builds under
     * the same name; that list is empty when the bundle is not valid.
     */
    @Inject(optional = true)
    public void setPostInstallCommandList(@Named(InstallAgentInstallerModule.POST_INSTALL_COMMANDS) List<Command> postInstallCommandList) {
        this.postInstallCommandList = postInstallCommandList;
    }

    /**
     * Only read when the uninstall configuration is written in the user-app block; otherwise it
     * may stay null.
     */
    @Inject(optional = true)
    public void setInstallConfigurationPersistence(InstallConfigurationPersistence installConfigurationPersistence) {
        this.installConfigurationPersistence = installConfigurationPersistence;
    }
    
    /**
     * Only ever sets the flag to true; a non-Windows platform leaves the earlier value unchanged.
     */
    @Inject(optional = true)
    public void setPlatform(Platform platform) {
        if (platform.isWindows()) {
            createUninstallFolder = true;
        }
    }
    
    @Override
    public final Command[] getAdditionalPostInstallCommands(String arch,
                                                            Product[] productSelections,
                                                            CommandFactory commandFactory,
                                                            ServiceFactory serviceFactory,
                                                            IO io,
                                                            Properties properties) {
        // Every copy source below is resolved under this "root" property. The destination paths
        // are built without it.
        final String rootPath = properties.getProperty("root");

        Collection<Command> postInstallCommands = new ArrayList<>();
        String binPath = buildPath("bin", arch);
        String runtimePath = buildPath("runtime", arch);
        // Single-element list holding the runtime path, shared by both DLL registration commands.
        List<String> runtimePathList = new ArrayList<>();
        runtimePathList.add(runtimePath);

        // Copies only the file named exactly pathlist.jar from root/java/config/installagent into
        // uninstall/java/config/installagent.
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch,
            Arrays.asList(productSelections),
            AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product))
        {
            // copying the pathlist jar to the uninstaller's folder
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(
                Paths.get(rootPath, "java", "config", "installagent").toString(),
                Paths.get("uninstall", "java", "config", "installagent").toString(),
                FileFilterUtils.nameFileFilter("pathlist.jar")));
        }

        // The suffix filter has no leading dot, so it matches "default.config" and also a name
        // such as "myconfig".
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch,
            Arrays.asList(productSelections),
            AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product))
        {
            // Copying the java config files into the installation
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(
                Paths.get(rootPath, "java", "config", "default").toString(),
                Paths.get("java", "config", "default").toString(),
                FileFilterUtils.suffixFileFilter("config")));
        }

        if (checkIfOnWindowsAndAllConditionsSatisfied(arch,
            Arrays.asList(productSelections),
            AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product))
        {
            // Passes an empty second argument and the shared isPathTooLong holder along with the
            // runtime path.
            postInstallCommands.add(commandFactory.createInsertPathIntoSystemPathCommand(runtimePath, "", isPathTooLong));
        }
        
        if (checkIfOnWindowsAndAllConditionsSatisfied(arch,
            Arrays.asList(productSelections),
            AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions.MATLAB_Runtime_NET_Product)) {
            // The assembly install and folder registration are grouped under one framework command
            // that carries the warning text and a LoggingCommandErrorHandler. The COM DLL
            // registration below sits outside that wrapper.
            Collection<Command> subCommands = new ArrayList<>();
            // DOT_NET_BUILDER_VERSION comes from the superclass and forms the last path segment
            // after the architecture.
            String dotNetbuilderPath = buildPath("toolbox", "dotnetbuilder", "bin", arch, DOT_NET_BUILDER_VERSION);
            subCommands.add(commandFactory.createInstallAssemblyFilesCommand(dotNetbuilderPath, new String[] { "MWArray.dll",
                    "WebFiguresService.dll" }));
            subCommands.add(commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder", dotNetbuilderPath));
            postInstallCommands.add(commandFactory.createAssemblyFrameworkCommand(InstallAgentResourceKeys.DOT_NET_BUILDER_MCR_WARNING.getString(),
                    new LoggingCommandErrorHandler(), subCommands.toArray(new Command[subCommands.size()])));

            postInstallCommands.add(commandFactory.createRegisterDllsWithPathsCommand(binPath, runtimePathList, new String[] { "mwcomutil.dll",
                    "mwcommgr.dll" }));
        }

        // Add the injected post install commands.
        postInstallCommands.addAll(postInstallCommandList);
        // The injected commands were added just above, so they come before every user-app command
        // in the returned array.
        if (installingUserApp) {
            // fileFileFilter accepts regular files only, which leaves out subdirectories of the
            // uninstaller bin folder. The java and sys copies use trueFileFilter, which accepts
            // everything.
            IOFileFilter allFiles = FileFilterUtils.fileFileFilter();
            // The location model is read when the commands are created, so the location it holds
            // at that moment is used for every destination below.
            String userInstallLocation = userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath();

            // copy over .ocx and .dll libraries
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(rootPath, "bin", arch), buildPath(
                    userInstallLocation, "uninstall", "bin", arch), FileFilterUtils.or(FileFilterUtils.suffixFileFilter(".ocx"),
                    FileFilterUtils.suffixFileFilter(".dll"))));

            // copy over the uninstaller binaries
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(rootPath, "utils", "uninstall", "bin",
                    arch), buildPath(userInstallLocation, "uninstall", "bin", arch), allFiles));
            // copy over dependencies
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(rootPath, "java"), buildPath(
                    userInstallLocation, "uninstall", "java"), FileFilterUtils.trueFileFilter()));
            // Unlike the other copies, sys lands directly in the install location and not under
            // uninstall.
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(rootPath, "sys"), buildPath(
                    userInstallLocation, "sys"), FileFilterUtils.trueFileFilter()));

            // copy over the VersionInfo file
            postInstallCommands.add(commandFactory.createCopyFilesToInstallationCommand(rootPath, buildPath(userInstallLocation,
                    "uninstall"), FileFilterUtils.nameFileFilter("VersionInfo.xml")));

            // writes the configuration to the install location
            if (createUninstallFolder) {
                // Writes a new UserAppUninstallInstallConfiguration, not this configuration, to
                // the install location's File, using the injected persistence.
                postInstallCommands.add(commandFactory.createWriteInstallConfigurationCommandToLocation(installConfigurationPersistence,
                        new UserAppUninstallInstallConfiguration(), userAppInstallationProperties.getUserAppInstallLocationModel().get()));
            }

            // Copy over installbundle file for uninstaller
            postInstallCommands.add(commandFactory.createCopyFileToDirectoryCommand(userAppInstallationProperties.getBundle(),
                    buildPath(userInstallLocation, "uninstall"), INSTALLBUNDLE_NAME_FOR_UNINSTALLER));

            // create uninstall registry entry for the application
            postInstallCommands.add(commandFactory.createRegisterUninstallerForUserAppCommand(
                    userAppInstallationProperties.getApplicationName(), userAppInstallationProperties.getAuthorOrganizationText(), userAppInstallationProperties.getVersion(),
                    Paths.get(userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(),
                            userAppInstallationProperties.getAddRemoveProgramIcon()).toString(), Paths.get(userAppInstallationProperties
                            .getUserAppInstallLocationModel().get().getAbsolutePath(), "uninstall", "bin", arch, "uninstall.exe").toString(),
                    userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(), userAppInstallationProperties.getSummaryText()));

            // Register Dll at installation
            if(!userAppInstallationProperties.getRegisterDllPath().isEmpty()) {
            // The single DLL to register is the configured path, resolved against the user install
            // location and given the runtime path list.
            postInstallCommands.add(commandFactory.createRegisterDllsWithPathsCommand(userInstallLocation, runtimePathList, new String[] {
                    userAppInstallationProperties.getRegisterDllPath() }));
            }
        }

        // The array keeps insertion order. For example, on Windows with the base product selected,
        // no .NET product and no DLL path, it holds 3 runtime commands, then the injected ones,
        // then 8 user-app commands.
        return postInstallCommands.toArray(new Command[postInstallCommands.size()]);
    }

    /**
     * Only called when installingUserApp is true, because it dereferences
     * userAppInstallationProperties. The application name is passed twice with an empty string
     * between.
     */
    private Command getCreateDesktopShortcutCommand(CommandFactory factory, String shortcutTarget) {
        return factory.createDesktopShortcutCommand(userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(),
            shortcutTarget, userAppInstallationProperties.getApplicationName(), "",
            userAppInstallationProperties.getApplicationName(), false, false);
    }

    /**
     * Same precondition as the desktop helper. It passes two empty strings and three false flags
     * to the start-menu factory method.
     */
    private Command getCreateStartMenuShortcutCommand(CommandFactory factory, String shortcutTarget) {
        return factory.createStartMenuShortcutCommand(userAppInstallationProperties
                        .getUserAppInstallLocationModel().get().getAbsolutePath(), shortcutTarget,
                userAppInstallationProperties.getApplicationName(), "", "", userAppInstallationProperties.getApplicationName(), false,
                false, false);
    }

    /**
     * Deactivation always fails with UnsupportedOperationException, whatever the arguments.
     */
    @Override
    public final void deactivateInstallation(String installationLocation, Product[] productSelections, String[] args) {
        throw new UnsupportedOperationException("Can't deactivate this installer");
    }

    /**
     * Activation always fails the same way as deactivation.
     */
    @Override
    public final void activateInstallation(String[] args) {
        throw new UnsupportedOperationException("Can't activate this installer");
    }

    /**
     * Returns true for every selection, including null or empty arrays, because the argument is
     * never read.
     */
    public boolean shouldAddCommandsForOptions(Product[] productSelections) {
        return true;
    }

    /**
     * Returns an empty array on non-Windows platforms, or without the user-app properties, and
     * exactly one start-menu command otherwise.
     */
    @Override
    public Command[] createStartMenuShortcutCommands(CommandFactory commandFactory, InstallerRequirements installConfiguration,
            Platform platform) {
        // A zero-length array stands for "no shortcut", so callers never receive null.
        Command[] commands = new Command[0];
        if (platform.isWindows() && installingUserApp) {
            commands = new Command[] { getCreateStartMenuShortcutCommand(commandFactory, shortcutTarget) };
        }
        return commands;
    }
    
    /**
     * Returns a desktop shortcut on every platform, unlike the start-menu method, once the user-app
     * properties have been injected; without them, an empty array.
     */
    @Override
    public Command[] createDesktopShortcutCommands(String arch, CommandFactory commandFactory,
            InstallerRequirements installConfiguration) {
        // The platform is not checked here. Only the user-app flag decides whether a shortcut is
        // made.
        if (!installingUserApp) {
            return new Command[0];
        }
        return new Command[] { getCreateDesktopShortcutCommand(commandFactory, shortcutTarget) };
    }
}
