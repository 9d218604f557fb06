/*
 * After a user application is installed, this registers its uninstaller, adds desktop and
 * start-menu shortcuts, and optionally registers one DLL. All of these steps are driven by
 * properties read from uninstall/installbundle.zip under the application's root directory.
 * `isSupported` accepts every usage id, so this configuration applies whatever identifier is asked
 * about.
 */
package com.mathworks.installagent;

import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_impl.InstallConfigurationAdapter;
import com.mathworks.instutil.IO;
import com.mathworks.wizard.PropertyKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * An install configuration for placing the uninstaller for a user application
 */
public class UserAppUninstallInstallConfiguration extends InstallConfigurationAdapter {

    /**
     * The bundle file name, looked up under <root>/uninstall. The same bundle supplies every
     * application property used below.
     */
    private static final String INSTALLBUNDLE_NAME_FOR_UNINSTALLER = "installbundle.zip";

    /**
     * Commands are returned in the order added: uninstaller registration, desktop shortcut,
     * start-menu shortcut, then the optional DLL registration.
     */
    @Override
    public final Command[] getPostInstallCommands(String arch, Product[] selectedProducts, CommandFactory commandFactory, ServiceFactory serviceFactory, IO installerIO, Properties resolvedConfigurationProperties) {
        //Get the install location for the user's app from the resolved configuration properties
        final String rootLocation = resolvedConfigurationProperties.getProperty(PropertyKey.ROOTDIR.get());
        // Properties are read from uninstall/installbundle.zip under the app root.
        final UserAppInstallationProperties props = UserAppInstallationPropertiesLoader.loadUserAppInstallationProperties(new File(buildPath(rootLocation, "uninstall", INSTALLBUNDLE_NAME_FOR_UNINSTALLER)));
        // One shortcut path value feeds both the desktop and start-menu shortcut commands, so the
        // two shortcuts point the same way.
        final String shortCutPath = props.getShortCutPath();
        Collection<Command> additionalPostInstallCommands = new ArrayList<Command>();
        // The uninstaller executable is expected at <root>/uninstall/bin/<arch>/uninstall.exe, and
        // the icon is resolved relative to the root.
        additionalPostInstallCommands.add(commandFactory.createRegisterUninstallerForUserAppCommand(props.getApplicationName(),
                                                                                                    props.getAuthorOrganizationText(),
                                                                                                    props.getVersion(),
                                                                                                    buildPath(rootLocation, props.getIconName()),
                                                                                                    buildPath(rootLocation, "uninstall", "bin", arch, "uninstall.exe"), rootLocation, props.getSummaryText()));
        additionalPostInstallCommands.add(commandFactory.createDesktopShortcutCommand(rootLocation, shortCutPath, props.getApplicationName(), "", props.getApplicationName(), false));
        additionalPostInstallCommands.add(commandFactory.createStartMenuShortcutCommand(rootLocation, shortCutPath, props.getApplicationName(), "", "", props.getApplicationName(), false, false));

        String registerDllPath = props.getRegisterDllPath();
        // An empty DLL path means there is nothing to register, so the command is added only for a
        // non-empty value.
        if (!registerDllPath.isEmpty())
        {
            additionalPostInstallCommands.add(commandFactory.createRegisterDllsCommand(rootLocation, new String[]{registerDllPath}));
        }
        return additionalPostInstallCommands.toArray(new Command[additionalPostInstallCommands.size()]);
    }

    /**
     * Returns true for any usage id, including null.
     */
    @Override
    public boolean isSupported(final String usageId){
        return true;
    }

    @Override
    public String[] getAdditionalBaseNames() {
        return new String[]{"com.mathworks.installagent.resources.RES_UserAppUninstall_notranslation"};
    }

    /**
     * Each part but the last is followed by a separator, so a path to a file names the file itself.
     */
    private static String buildPath(String... parts) {
        final StringBuilder path = new StringBuilder();
        for(String part: parts){
            path.append(part).append(File.separator);
        }
        // Removing exactly one separator's length assumes at least one part was appended; every
        // call in this class passes at least two.
        return path.substring(0, path.length() - File.separator.length());
    }
}
