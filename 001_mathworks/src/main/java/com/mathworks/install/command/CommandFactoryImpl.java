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
 * Standard implementation of a {@link CommandFactory}.
 */
public final class CommandFactoryImpl implements CommandFactory {

    /**
     * An absolute folder is kept; a relative one is taken relative to the install location.
     */
    static File resolve(final File installLocation, final String folder) {
        final File file = new File(folder);
        return file.isAbsolute() ? file : new File(installLocation, folder);
    }

    @Override
    public Command createCopyFilesToInstallationCommand(final String sourceFolder, final String targetFolder, final IOFileFilter fileFilter) {
        return new CopyFilesToInstallationCommand(sourceFolder, targetFolder, fileFilter);
    }

    @Override
    public Command createCopyFileToDirectoryCommand(final File file, final String targetFolder, final String targetName) {
        return new CopyFileToDirectoryCommand(file, targetFolder, targetName);
    }

    @Override
    public Command createWriteInstallConfigurationCommand(final InstallConfigurationPersistence installConfigurationPersistence,
                                                          final InstallConfiguration installConfiguration) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createWriteInstallConfigurationCommandToLocation(final InstallConfigurationPersistence installConfigurationPersistence,
                                                                    final InstallConfiguration installConfiguration,
                                                                    final File location) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterUninstallerCommand(final String entryName, final String version, final String release,
                                                    final String displayName, final String uninstallerPath,
                                                    final String iconPath, final String comments) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterNextGenUninstallerCommand(final String entryName, final String version, final String release,
                                                           final String displayName, final String uninstallerPath,
                                                           final String iconPath, final String comments) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterUninstallerForUserAppCommand(final String applicationName, final String publisher,
                                                              final String version, final String iconPath,
                                                              final String uninstallerPath, final String installLocation,
                                                              final String comments) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterApplicationCommand(final RegisterAppPath registerAppPath) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createGenerateClasspathCommand() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createWriteLicenseFileCommand(final InstallOption installOption) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createDeletePreferencesCommand(final InstallOption installOption) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createDeleteMarkerFileCommand() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createInstallLicenseManagerServiceCommand(final InstallOption installOption, final Service licenseManagerService) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createUpdateJITFileCommand(final InstallOption installOption, final LicenseNumberProvider licenseNumberProvider) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createInsertPathIntoSystemPathCommand(final String path, final String suffix, final BooleanHolder pathTooLong) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createInstallAssemblyFilesCommand(final String folder, final String[] assemblyFiles) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterAssemblyFolderCommand(final String name, final String folder) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createAssemblyFrameworkCommand(final String warning, final LoggingCommandErrorHandler errorHandler,
                                                  final Command[] subCommands) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterDllsCommand(final String folder, final String[] dlls) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createRegisterDllsWithPathsCommand(final String folder, final List<String> paths, final String[] dlls) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createDesktopShortcutCommand(final String installRoot, final String target, final String name,
                                                final String iconLocation, final String description, final boolean firstFlag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createDesktopShortcutCommand(final String installRoot, final String target, final String name,
                                                final String iconLocation, final String description, final boolean firstFlag,
                                                final boolean secondFlag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createStartMenuShortcutCommand(final String installRoot, final String target, final String name,
                                                  final String folder, final String iconLocation, final String description,
                                                  final boolean firstFlag, final boolean secondFlag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Command createStartMenuShortcutCommand(final String installRoot, final String target, final String name,
                                                  final String folder, final String iconLocation, final String description,
                                                  final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
