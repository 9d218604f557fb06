package com.mathworks.installagent;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.LoggingCommandErrorHandler;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.installwizard.AbstractMathworksInstallConfiguration;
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

/**
 * Configuration for end user InstallAgent installers.
 */
public final class InstallAgentInstallConfiguration extends MCRInstallConfiguration {
    /**
     * The bundle is copied under this fixed name so the uninstaller can find it whatever the
     * original bundle file was called.
     */
    private static final String INSTALLBUNDLE_NAME_FOR_UNINSTALLER = "installbundle.zip";

    /**
     * Starts as an empty list so addAll in getAdditionalPostInstallCommands needs no null check
     * when no list is injected.
     */
    private List<Command> postInstallCommandList = Collections.emptyList();

    private UserAppInstallationProperties userAppInstallationProperties;
    private InstallConfigurationPersistence installConfigurationPersistence;
    private boolean installingUserApp = false;
    private boolean createUninstallFolder = false;
    private String shortcutTarget;


    /**
     * Inject the properties of the end user's application to the InstallConfiguration.
     * @param userAppInstallationProperties properties of user's application.
     */
    @Inject(optional = true)
    public void setUserAppInstallProperties(UserAppInstallationProperties userAppInstallationProperties) {
        this.userAppInstallationProperties = userAppInstallationProperties;
        // This optional setter is the only place the user-app steps are turned on. If Guice has no
        // binding it is never called, so installingUserApp stays false and shortcutTarget stays
        // null.
        installingUserApp = true;
        this.shortcutTarget = userAppInstallationProperties.getShortCutPath();
    }

    @Inject(optional = true)
    public void setPostInstallCommandList(@Named(InstallAgentInstallerModule.POST_INSTALL_COMMANDS) List<Command> postInstallCommandList) {
        this.postInstallCommandList = postInstallCommandList;
    }

    @Inject(optional = true)
    public void setInstallConfigurationPersistence(InstallConfigurationPersistence installConfigurationPersistence) {
        this.installConfigurationPersistence = installConfigurationPersistence;
    }

    @Inject(optional = true)
    public void setPlatform(Platform platform){
        // The flag is only ever set to true, and only on Windows. It gates writing the
        // uninstaller's install configuration.
        if (platform.isWindows()){
            this.createUninstallFolder = true;
        }
    }

    /***
     * Adds the MATLAB Runtime post install commands and, when installing a user application,
     * the commands that deploy the application and its uninstaller.
     */
    @Override
    public final Command[] getAdditionalPostInstallCommands(String architecture, Product[] products, CommandFactory commandFactory,
                                                            ServiceFactory serviceFactory, IO io, Properties executionProperties){

        // An ArrayList keeps insertion order, so the returned array lists the commands in the
        // order they are added below.
        final Collection<Command> commandList = new ArrayList<>();
        String runtimePath = buildPath("bin", architecture);
        String mcrRuntimePath = buildPath("runtime", architecture);
        List<String> toAppendPaths = new ArrayList<>();
        // The runtime folder is appended to the path both for the runtime COM DLLs and for the
        // user's own DLL.
        toAppendPaths.add(mcrRuntimePath);

        // Path insertion, the .NET Builder assemblies and COM registration happen only when the
        // inherited check passes for the MATLAB Runtime base product.
        if (checkIfOnWindowsAndAllConditionsSatisfied(architecture, Arrays.asList(products), AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions.MATLAB_Runtime_Base_Product)) {
            commandList.add(commandFactory.createInsertPathIntoSystemPathCommand(mcrRuntimePath, ""));
            Collection<Command> netbuilderPostInstallCommands = new ArrayList<>();
            /*Include netbuilder assembly only if we have matlabruntime product
            Add netbuilder  assembly and registry key only if we have matlabruntime product*/
            String netbuilderassemblylocation = buildPath("toolbox", "dotnetbuilder", "bin", architecture, "v2.0");
            String[] assemblyFiles = {"MWArray.dll","WebFiguresService.dll"};
            netbuilderPostInstallCommands.add(commandFactory.createInstallAssemblyFilesCommand(netbuilderassemblylocation, assemblyFiles));
            netbuilderPostInstallCommands.add(commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder", netbuilderassemblylocation));
            // Both assembly commands are grouped under one framework command, so they share the
            // warning text and the logging error handler.
            commandList.add(commandFactory.createAssemblyFrameworkCommand(
                InstallAgentResourceKeys.DOT_NET_BUILDER_MCR_WARNING.getString(),
                new LoggingCommandErrorHandler(),
                netbuilderPostInstallCommands.toArray(new Command[netbuilderPostInstallCommands.size()])));
            // register the COM dlls with the runtime path appended
            String[] mwcomDll = {"mwcomutil.dll", "mwcommgr.dll"};
            commandList.add(commandFactory.createRegisterDllsWithPathsCommand(runtimePath, toAppendPaths, mwcomDll));
        }
        // The injected commands, such as deploying the user application, follow the runtime setup
        // and come before every uninstaller step.
        commandList.addAll(postInstallCommandList);


        if (installingUserApp ) {
            // This filter accepts plain files only, so subfolders of the uninstall bin folder are
            // not copied. The java and sys copies below use trueFileFilter and take everything.
            IOFileFilter files = FileFilterUtils.fileFileFilter();
            String installationFolder = userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath();
            String root = executionProperties.getProperty("root");

            //Copy uninstaller dlls to the installation directory
            commandList.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(root, "bin", architecture) ,
                buildPath(installationFolder, "uninstall", "bin", architecture) ,
                    FileFilterUtils.orFileFilter (FileFilterUtils.suffixFileFilter(".ocx"), FileFilterUtils.suffixFileFilter(".dll"))));

            commandList.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(root, "utils", "uninstall","bin", architecture),
                buildPath(installationFolder, "uninstall", "bin", architecture) ,
                files));
            commandList.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(root,"java"),
                buildPath(installationFolder, "uninstall", "java"), FileFilterUtils.trueFileFilter()));
            commandList.add(commandFactory.createCopyFilesToInstallationCommand(buildPath(root,"sys"),
                buildPath(installationFolder, "sys"), FileFilterUtils.trueFileFilter()));

            // Write the install configuration used by the uninstaller
            if(createUninstallFolder){
                // installConfigurationPersistence is optionally injected. This step is added only
                // when setPlatform saw Windows.
                commandList.add(commandFactory.createWriteInstallConfigurationCommandToLocation(installConfigurationPersistence, new UserAppUninstallInstallConfiguration(), userAppInstallationProperties.getUserAppInstallLocationModel().get()));
            }

            // Copy installbundle to the Uninstall Folder for use by the uninstaller
            commandList.add(commandFactory.createCopyFileToDirectoryCommand(userAppInstallationProperties.getBundle(), buildPath(installationFolder, "uninstall"), INSTALLBUNDLE_NAME_FOR_UNINSTALLER));

            // The registered uninstaller is uninstall/bin/<arch>/uninstall.exe under the install
            // folder, the same folder the copies above fill. The icon path is relative to the
            // install folder.
            commandList.add(commandFactory.createRegisterUninstallerForUserAppCommand(  userAppInstallationProperties.getApplicationName(),
                userAppInstallationProperties.getAuthorOrganizationText(),
                userAppInstallationProperties.getVersion(),
                Paths.get(userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(),userAppInstallationProperties.getAddRemoveProgramIcon()).toString(),
                Paths.get(userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(), "uninstall", "bin", architecture, "uninstall.exe").toString(),
                userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath(),
                userAppInstallationProperties.getSummaryText()));


            // An empty path means the application has no DLL to register.
            if (!userAppInstallationProperties.getRegisterDllPath().isEmpty()){
                String[] dlls={userAppInstallationProperties.getRegisterDllPath()};
                commandList.add(commandFactory.createRegisterDllsWithPathsCommand(installationFolder, toAppendPaths, dlls));
            }

        }

        return commandList.toArray(new Command[commandList.size()]);
    }

    /**
     * Requires setUserAppInstallProperties to have run, since it reads the install location and
     * application name from those properties. The tooltip repeats the application name and no icon
     * location is given.
     */
    private Command getCreateDesktopShortcutCommand(final CommandFactory commandFactory, final String shortcutTarget) {

        final String installPath = (userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath());
        final String shortcutName = userAppInstallationProperties.getApplicationName();
        final String iconLocation = "";

        final String shortcutTooltip = userAppInstallationProperties.getApplicationName();

        return commandFactory.createDesktopShortcutCommand(
            installPath,
            shortcutTarget,
            shortcutName,
            iconLocation,
            shortcutTooltip,
            false);
    }

    /**
     * Same precondition as the desktop shortcut. The parent folder and icon location are passed as
     * empty strings.
     */
    private Command getCreateStartMenuShortcutCommand(final CommandFactory commandFactory, final String shortcutTarget) {

        final String installPath = (userAppInstallationProperties.getUserAppInstallLocationModel().get().getAbsolutePath());
        final String shortcutName = userAppInstallationProperties.getApplicationName();
        final String parentFolder = "";
        final String iconLocation = "";

        final String shortcutTooltip = userAppInstallationProperties.getApplicationName();

        return commandFactory.createStartMenuShortcutCommand(
            installPath,
            shortcutTarget,
            shortcutName,
            parentFolder,
            iconLocation,
            shortcutTooltip,
            false,
            false);
    }


    /**
     * This installer supports neither activation nor deactivation, so callers must not invoke
     * these methods.
     */
    @Override
    public final void deactivateInstallation(String architecture, Product[] products, String[] featureCodes) {
        throw new UnsupportedOperationException("Can't deactivate this installer");
    }

    @Override
    public final void activateInstallation(String[] featureCodes) {
        throw new UnsupportedOperationException("Can't activate this installer");
    }

    /***
     * This function determines whether the commandFactory adds association commands
     * @param iProducts is not use in this implementation.
     * @return always true in this implementation.
     */
    public boolean shouldAddCommandsForOptions(InstallableProduct[] iProducts) {
        return true;
    }

    /***
     * This function determines if it should add the shortcut command.
     * @param commandFactory command to create shortcut
     * @param installerRequirements not used in this implementation
     * @param platform should create shortcut for windows only
     * @return shortcut command for windows, empty command list otherwise
     */
    @Override
    public Command[] createStartMenuShortcutCommands(CommandFactory commandFactory, InstallerRequirements installerRequirements,
                                                     Platform platform) {
        // Off Windows, or without the user-app properties, the result is an empty array, not null.
        Command[] commands = new Command[0];
        if (platform.isWindows() && installingUserApp) {
            Command startMenuCommand = getCreateStartMenuShortcutCommand(commandFactory, shortcutTarget);
            commands  = new Command[]{startMenuCommand};
        }
        return commands;
    }

    /***
     * This function creates the shortcut command
     * @param architecture not used in this implementation
     * @param commandFactory commands to create shortcut
     * @param installerRequirements not used in this implementation
     * @return shortcut command
     */
    @Override
    public Command[] createDesktopShortcutCommands(String architecture, CommandFactory commandFactory,
                                                   InstallerRequirements installerRequirements) {
        // Unlike the start menu shortcut, this is created on every platform, once the user-app
        // properties have been injected.
        if (!installingUserApp) {
            return new Command[0];
        }
        return new Command[]{getCreateDesktopShortcutCommand(commandFactory, shortcutTarget)};
    }

}
