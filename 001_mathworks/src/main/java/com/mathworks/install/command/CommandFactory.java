package com.mathworks.install.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.LoggingCommandErrorHandler;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.service.Service;
import com.mathworks.instutil.LicenseNumberProvider;

import java.io.File;
import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Creates the commands that install configurations put into the install and uninstall phases.
 * A relative target folder is taken relative to the install location the command runs with.
 */
public interface CommandFactory {

    /**
     * Copies the files under sourceFolder that fileFilter accepts (the filter is applied to folders
     * as well, so a filter that only accepts files copies only the top level) to targetFolder.
     */
    Command createCopyFilesToInstallationCommand(String sourceFolder, String targetFolder, IOFileFilter fileFilter);

    /**
     * Copies file into targetFolder under the name targetName.
     */
    Command createCopyFileToDirectoryCommand(File file, String targetFolder, String targetName);

    /**
     * Writes installConfiguration with installConfigurationPersistence into the install location.
     */
    Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence installConfigurationPersistence,
                                                   InstallConfiguration installConfiguration);

    /**
     * Writes installConfiguration with installConfigurationPersistence into location.
     */
    Command createWriteInstallConfigurationCommandToLocation(InstallConfigurationPersistence installConfigurationPersistence,
                                                             InstallConfiguration installConfiguration,
                                                             File location);

    Command createRegisterUninstallerCommand(String entryName, String version, String release, String displayName,
                                             String uninstallerPath, String iconPath, String comments);

    Command createRegisterNextGenUninstallerCommand(String entryName, String version, String release, String displayName,
                                                    String uninstallerPath, String iconPath, String comments);

    Command createRegisterUninstallerForUserAppCommand(String applicationName, String publisher, String version,
                                                       String iconPath, String uninstallerPath, String installLocation,
                                                       String comments);

    Command createRegisterApplicationCommand(RegisterAppPath registerAppPath);

    Command createGenerateClasspathCommand();

    Command createWriteLicenseFileCommand(InstallOption installOption);

    Command createDeletePreferencesCommand(InstallOption installOption);

    Command createDeleteMarkerFileCommand();

    Command createInstallLicenseManagerServiceCommand(InstallOption installOption, Service licenseManagerService);

    Command createUpdateJITFileCommand(InstallOption installOption, LicenseNumberProvider licenseNumberProvider);

    /**
     * Adds path (relative to the install location) to the system path; pathTooLong is set when the
     * system path would grow too long to take it.
     */
    Command createInsertPathIntoSystemPathCommand(String path, String suffix, BooleanHolder pathTooLong);

    Command createInstallAssemblyFilesCommand(String folder, String[] assemblyFiles);

    Command createRegisterAssemblyFolderCommand(String name, String folder);

    /**
     * Runs subCommands when the .NET framework is present; errors go to errorHandler with warning.
     */
    Command createAssemblyFrameworkCommand(String warning, LoggingCommandErrorHandler errorHandler, Command[] subCommands);

    Command createRegisterDllsCommand(String folder, String[] dlls);

    Command createRegisterDllsWithPathsCommand(String folder, List<String> paths, String[] dlls);

    /**
     * Every built caller passes false for the flags.
     */
    Command createDesktopShortcutCommand(String installRoot, String target, String name, String iconLocation,
                                         String description, boolean firstFlag);

    Command createDesktopShortcutCommand(String installRoot, String target, String name, String iconLocation,
                                         String description, boolean firstFlag, boolean secondFlag);

    Command createStartMenuShortcutCommand(String installRoot, String target, String name, String folder,
                                           String iconLocation, String description, boolean firstFlag,
                                           boolean secondFlag);

    Command createStartMenuShortcutCommand(String installRoot, String target, String name, String folder,
                                           String iconLocation, String description, boolean firstFlag,
                                           boolean secondFlag, boolean thirdFlag);
}
