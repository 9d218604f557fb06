package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Copies the files under a source folder that a filter accepts into a folder of the installation.
 */
final class CopyFilesToInstallationCommand implements Command {
    private final String sourceFolder;
    private final String targetFolder;
    private final IOFileFilter fileFilter;

    CopyFilesToInstallationCommand(final String sourceFolder, final String targetFolder, final IOFileFilter fileFilter) {
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
        this.fileFilter = fileFilter;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        FileUtils.copyDirectory(new File(sourceFolder), CommandFactoryImpl.resolve(installLocation, targetFolder), fileFilter);
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        throw new UnsupportedOperationException("not written yet");
    }
}
