/*
 * Saves an install configuration through the persistence service on execute and deletes the saved
 * file on undo. Both go through getFolder, so they use the same folder: the fixed location when
 * one was given, else the install location passed to the call. Undo finds the file name through
 * InstallConfigurationPersistenceImpl.getFile, which has to name the file that save wrote.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install_impl.InstallConfigurationPersistenceImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Saves an install configuration for the uninstaller, into a given folder or, when none is given,
 * into the install location; undo deletes the saved file.
 */
final class WriteInstallConfigurationCommand implements Command {
    private final InstallConfigurationPersistence installConfigurationPersistence;
    private final InstallConfiguration installConfiguration;
    private final File location;

    WriteInstallConfigurationCommand(final InstallConfigurationPersistence installConfigurationPersistence,
                                     final InstallConfiguration installConfiguration, final File location) {
        this.installConfigurationPersistence = installConfigurationPersistence;
        this.installConfiguration = installConfiguration;
        this.location = location;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        installConfigurationPersistence.save(installConfiguration, getFolder(installLocation));
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // deleteIfExists lets undo run even when execute never saved, for example when an earlier
        // command failed first.
        Files.deleteIfExists(InstallConfigurationPersistenceImpl.getFile(getFolder(installLocation)).toPath());
    }

    private File getFolder(final File installLocation) {
        // A null location means each call's own install location is used.
        return location == null ? installLocation : location;
    }
}
