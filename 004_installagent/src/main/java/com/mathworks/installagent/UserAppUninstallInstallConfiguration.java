package com.mathworks.installagent;

import com.mathworks.install.InstallConfigurationAdapter;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.wizard.PropertyKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * The uninstaller does not need any input settings from the installagent.
 * It reads in the UserAppInstallationProperties from the install bundle in the uninstall folder at runtime and
 * registers the uninstaller accordingly, without having to depend on any resources from other configurations.
 */
public class UserAppUninstallInstallConfiguration extends InstallConfigurationAdapter {
    private static final String INSTALLBUNDLE_NAME_FOR_UNINSTALLER = "installbundle.zip";

    /**
     * Every architecture string is accepted, so this configuration is offered on any platform.
     */
    @Override
    public boolean isSupported(String arch) {
        return true;
    }

    @Override
    public final Command[] getPostInstallCommands(final String arch,
            final Product[] products,
            final CommandFactory commandFactory,
            final ServiceFactory serviceFactory,
            final IO io,
            final Properties properties) {
        // All paths below are built under this root; a missing ROOTDIR property yields null, which
        // StringBuilder appends as the text "null".
        final String rootDir = properties.getProperty(PropertyKey.ROOTDIR.get());
        // load the installation-properties stored with the install bundle in the uninstall folder
        final UserAppInstallationProperties userApplicationProperties = UserAppInstallationPropertiesLoader.
                loadUserAppInstallationProperties(new File(buildPath(rootDir, "uninstall", INSTALLBUNDLE_NAME_FOR_UNINSTALLER)));

        final String shortCutPath                = userApplicationProperties.getShortCutPath();
        final String nameForShortCutsAndRegistry = userApplicationProperties.getApplicationName();
        final String authorName                  = userApplicationProperties.getAuthorOrganizationText();
        final String version                     = userApplicationProperties.getVersion();
        // buildPath puts a separator between the parts. On Windows, ("C:\app", "icon.ico") gives
        // "C:\app\icon.ico".
        final String uninstallerIcon             = buildPath(rootDir, userApplicationProperties.getIconName());
        final String uninstallerFileLocation = buildPath(rootDir, "uninstall", "bin", arch, "uninstall.exe");
        final String description                 = userApplicationProperties.getSummaryText();
        final Collection<Command> commands = new ArrayList<Command>();
        // The returned array keeps this order: uninstaller registration, desktop shortcut, start
        // menu shortcut, then optional DLL registration.
        commands.add(commandFactory.createRegisterUninstallerForUserAppCommand(
                nameForShortCutsAndRegistry,
                authorName,
                version,
                uninstallerIcon, uninstallerFileLocation, rootDir,description));
        // The application name is used both for the registry entry above and for the shortcut
        // names.
        commands.add(commandFactory.createDesktopShortcutCommand(rootDir, shortCutPath, nameForShortCutsAndRegistry, "", nameForShortCutsAndRegistry, false));
        commands.add(commandFactory.createStartMenuShortcutCommand(rootDir, shortCutPath, nameForShortCutsAndRegistry, "", "", nameForShortCutsAndRegistry, false, false));
        final String registerDllPath = userApplicationProperties.getRegisterDllPath();
        // DLL registration is added only for a non-empty path; a null path throws
        // NullPointerException here.
        if(!registerDllPath.isEmpty())
            commands.add(commandFactory.createRegisterDllsCommand(rootDir,new String[]{registerDllPath}));
        return commands.toArray(new Command[commands.size()]);
    }


    @Override
    public String[] getAdditionalBaseNames() {
        // Extra resource bundle base name, given as a fully qualified class name.
        return new String[]{"com.mathworks.installagent.resources.RES_UserAppUninstall_notranslation"};
    }

    private static String buildPath(final String... pathParts) {
        final StringBuilder sb = new StringBuilder();
        for (final String part : pathParts) {
            sb.append(part).append(File.separator);
        }
        // The separator after the last part is dropped.
        return sb.substring(0, sb.length() - File.separator.length());
    }
}
