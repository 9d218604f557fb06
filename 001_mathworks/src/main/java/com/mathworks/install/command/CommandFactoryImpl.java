/*
 * Builds the install and undo commands of this package. Each factory method only stores its
 * arguments in a new command object, adding the injected registry, platform or logger where that
 * command needs them. The work happens later, when the caller runs execute or undo with an install
 * location. Commands that call resolve turn their configured folders into files at that point, so
 * relative folders follow the location given at run time, not one fixed when the command is made.
 */
package com.mathworks.install.command;

import com.google.inject.Inject;
import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.LoggingCommandErrorHandler;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.service.Service;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Standard implementation of a {@link CommandFactory}. Registry commands write to
 * HKEY_LOCAL_MACHINE through {@link Registry}; system tools run through {@link ProcessBuilder}.
 * The shortcut flags are not read. The error handler (failures are logged to the
 * {@link AppLogger}), the licence manager {@link Service} and the {@link LicenseNumberProvider}
 * have no members, so nothing is read from them.
 */
public final class CommandFactoryImpl implements CommandFactory {
    /**
     * Where the licence option commands write the option's text, in the install location.
     */
    static final String CLIENT_LICENSE_FILE = "licenses" + File.separator + "network.lic";
    /**
     * Chosen by createWriteLicenseFileCommand for every option type other than
     * CLIENT_LICENSE_FILE. File.separator makes it licenses\license.dat on Windows and
     * licenses/license.dat elsewhere.
     */
    static final String SERVER_LICENSE_FILE = "licenses" + File.separator + "license.dat";
    /**
     * Goes to the same WriteOptionFileCommand as the licence files; only this target path differs.
     */
    static final String JIT_FILE = "licenses" + File.separator + "jit.txt";

    /**
     * Handed only to LicenseManagerServiceCommand and ShortcutCommand.
     */
    private final Platform platform;
    /**
     * The factory never reads or writes the registry itself; it only hands it to the commands that
     * do.
     */
    private final Registry registry;
    /**
     * Used only by createAssemblyFrameworkCommand.
     */
    private final AppLogger appLogger;

    /**
     * Guice constructor; the three collaborators are stored as given, with no null check.
     */
    @Inject
    public CommandFactoryImpl(final Platform platform, final Registry registry, final AppLogger appLogger) {
        this.platform = platform;
        this.registry = registry;
        this.appLogger = appLogger;
    }

    /**
     * An absolute folder is kept; a relative one is taken relative to the install location.
     */
    static File resolve(final File installLocation, final String folder) {
        // A null folder throws NullPointerException here. isAbsolute follows the running platform:
        // on Windows "C:\Tools" is kept, while "\Tools" has no drive and is joined under the
        // install location.
        final File file = new File(folder);
        // Example: installLocation C:\Apps\X and folder "bin\win64" give C:\Apps\X\bin\win64.
        return file.isAbsolute() ? file : new File(installLocation, folder);
    }

    @Override
    public Command createCopyFilesToInstallationCommand(final String sourceFolder, final String targetFolder, final IOFileFilter fileFilter) {
        // The source folder is kept as given and never resolved; only the target folder follows
        // the install location.
        return new CopyFilesToInstallationCommand(sourceFolder, targetFolder, fileFilter);
    }

    @Override
    public Command createCopyFileToDirectoryCommand(final File file, final String targetFolder, final String targetName) {
        // The file is used as given; targetFolder is resolved against the install location when
        // the command runs.
        return new CopyFileToDirectoryCommand(file, targetFolder, targetName);
    }

    @Override
    public Command createWriteInstallConfigurationCommand(final InstallConfigurationPersistence installConfigurationPersistence,
                                                          final InstallConfiguration installConfiguration) {
        // Differs from the location variant only in passing null as the location.
        return new WriteInstallConfigurationCommand(installConfigurationPersistence, installConfiguration, null);
    }

    @Override
    public Command createWriteInstallConfigurationCommandToLocation(final InstallConfigurationPersistence installConfigurationPersistence,
                                                                    final InstallConfiguration installConfiguration,
                                                                    final File location) {
        return new WriteInstallConfigurationCommand(installConfigurationPersistence, installConfiguration, location);
    }

    @Override
    public Command createRegisterUninstallerCommand(final String entryName, final String version, final String release,
                                                    final String displayName, final String uninstallerPath,
                                                    final String iconPath, final String comments) {
        // The release is appended to the entry, so "Product" with release "R1" gives the key
        // ...\Uninstall\Product R1. Each release gets its own entry, and undo deletes only that
        // one. A null publisher leaves Publisher unset, and a null location means the install
        // location at run time.
        return new RegisterUninstallerCommand(registry, entryName + " " + release, displayName, version, null,
                                              uninstallerPath, iconPath, null, comments);
    }

    @Override
    public Command createRegisterNextGenUninstallerCommand(final String entryName, final String version, final String release,
                                                           final String displayName, final String uninstallerPath,
                                                           final String iconPath, final String comments) {
        // Delegates with the same arguments, so the entry is identical to the one
        // createRegisterUninstallerCommand makes.
        return createRegisterUninstallerCommand(entryName, version, release, displayName, uninstallerPath, iconPath, comments);
    }

    @Override
    public Command createRegisterUninstallerForUserAppCommand(final String applicationName, final String publisher,
                                                              final String version, final String iconPath,
                                                              final String uninstallerPath, final String installLocation,
                                                              final String comments) {
        // applicationName serves as both key and display name, with no release appended.
        // installLocation is used as given, not resolved, for InstallLocation and -root.
        return new RegisterUninstallerCommand(registry, applicationName, applicationName, version, publisher,
                                              uninstallerPath, iconPath, installLocation, comments);
    }

    @Override
    public Command createRegisterApplicationCommand(final RegisterAppPath registerAppPath) {
        return new RegisterApplicationCommand(registry, registerAppPath);
    }

    @Override
    public Command createGenerateClasspathCommand() {
        return new GenerateClasspathCommand();
    }

    @Override
    public Command createWriteLicenseFileCommand(final InstallOption installOption) {
        // Only CLIENT_LICENSE_FILE selects network.lic; every other type, including a null type,
        // gets license.dat.
        return new WriteOptionFileCommand(installOption, installOption.getType() == InstallOptionType.CLIENT_LICENSE_FILE
                                                         ? CLIENT_LICENSE_FILE : SERVER_LICENSE_FILE);
    }

    @Override
    public Command createDeletePreferencesCommand(final InstallOption installOption) {
        return new DeletePreferencesCommand(installOption);
    }

    @Override
    public Command createDeleteMarkerFileCommand() {
        return new DeleteMarkerFileCommand();
    }

    @Override
    public Command createInstallLicenseManagerServiceCommand(final InstallOption installOption, final Service licenseManagerService) {
        // The platform goes in so the command decides at run time whether to do anything.
        return new LicenseManagerServiceCommand(installOption, platform);
    }

    @Override
    public Command createUpdateJITFileCommand(final InstallOption installOption, final LicenseNumberProvider licenseNumberProvider) {
        return new WriteOptionFileCommand(installOption, JIT_FILE);
    }

    @Override
    public Command createInsertPathIntoSystemPathCommand(final String path, final String suffix, final BooleanHolder pathTooLong) {
        // The command only ever sets the holder to true and never back to false, so a holder
        // shared by several commands stays true once any of them hits the limit.
        return new InsertPathIntoSystemPathCommand(registry, path, suffix, pathTooLong);
    }

    @Override
    public Command createInstallAssemblyFilesCommand(final String folder, final String[] assemblyFiles) {
        return new InstallAssemblyFilesCommand(folder, assemblyFiles);
    }

    @Override
    public Command createRegisterAssemblyFolderCommand(final String name, final String folder) {
        return new RegisterAssemblyFolderCommand(registry, name, folder);
    }

    @Override
    public Command createAssemblyFrameworkCommand(final String warning, final LoggingCommandErrorHandler errorHandler,
                                                  final Command[] subCommands) {
        // The sub-command array is passed on as given; it is not copied here.
        return new AssemblyFrameworkCommand(registry, appLogger, warning, subCommands);
    }

    @Override
    public Command createRegisterDllsCommand(final String folder, final String[] dlls) {
        // An empty list means no folders are put in front of regsvr32's PATH. This matches
        // createRegisterDllsWithPathsCommand called with an empty list.
        return new RegisterDllsCommand(folder, Collections.emptyList(), dlls);
    }

    @Override
    public Command createRegisterDllsWithPathsCommand(final String folder, final List<String> paths, final String[] dlls) {
        return new RegisterDllsCommand(folder, paths, dlls);
    }

    @Override
    public Command createDesktopShortcutCommand(final String installRoot, final String target, final String name,
                                                final String iconLocation, final String description, final boolean firstFlag) {
        // Passes null where the start-menu variants pass their folder. Both desktop overloads
        // build identical commands.
        return new ShortcutCommand(platform, registry, null, installRoot, target, name, iconLocation, description);
    }

    @Override
    public Command createDesktopShortcutCommand(final String installRoot, final String target, final String name,
                                                final String iconLocation, final String description, final boolean firstFlag,
                                                final boolean secondFlag) {
        return new ShortcutCommand(platform, registry, null, installRoot, target, name, iconLocation, description);
    }

    @Override
    public Command createStartMenuShortcutCommand(final String installRoot, final String target, final String name,
                                                  final String folder, final String iconLocation, final String description,
                                                  final boolean firstFlag, final boolean secondFlag) {
        return new ShortcutCommand(platform, registry, folder, installRoot, target, name, iconLocation, description);
    }

    @Override
    public Command createStartMenuShortcutCommand(final String installRoot, final String target, final String name,
                                                  final String folder, final String iconLocation, final String description,
                                                  final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        // Builds the same command as the eight-argument overload.
        return new ShortcutCommand(platform, registry, folder, installRoot, target, name, iconLocation, description);
    }
}
