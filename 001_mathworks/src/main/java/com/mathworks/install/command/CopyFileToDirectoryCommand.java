/*
 * The target path is recomputed from the install location on each call, so execute and undo must
 * receive the same location to touch the same file.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Copies one file into a folder under a given name; undo deletes the copy.
 */
final class CopyFileToDirectoryCommand implements Command {
    private final File file;
    private final String targetFolder;
    private final String targetName;

    CopyFileToDirectoryCommand(final File file, final String targetFolder, final String targetName) {
        this.file = file;
        this.targetFolder = targetFolder;
        this.targetName = targetName;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // FileUtils.copyFile creates missing parent folders and overwrites an existing target.
        // Undo then deletes the file and does not restore what it replaced.
        FileUtils.copyFile(file, getTarget(installLocation));
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // deleteIfExists lets undo run after an execute that never copied anything. Folders that
        // copyFile created are left in place.
        Files.deleteIfExists(getTarget(installLocation).toPath());
    }

    private File getTarget(final File installLocation) {
        // Example: targetFolder "bin" and targetName "a.dll" give <install>/bin/a.dll.
        return new File(CommandFactoryImpl.resolve(installLocation, targetFolder), targetName);
    }
}
