package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Copies the files under a source folder that a filter accepts into a folder of the installation;
 * undo deletes the copies of the files the source folder holds.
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
        deleteCopies(new File(sourceFolder), CommandFactoryImpl.resolve(installLocation, targetFolder));
    }

    /**
     * Deletes the copies of what the filter accepts in source, then the target folder if that
     * leaves it empty.
     */
    private void deleteCopies(final File source, final File target) throws IOException {
        final File[] children = source.listFiles((FileFilter) fileFilter);
        if (children != null) {
            for (final File child : children) {
                final File copy = new File(target, child.getName());
                if (child.isDirectory()) {
                    deleteCopies(child, copy);
                } else {
                    Files.deleteIfExists(copy.toPath());
                }
            }
        }
        final String[] left = target.list();
        if (left != null && left.length == 0) {
            Files.delete(target.toPath());
        }
    }
}
