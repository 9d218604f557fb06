/*
 * Removes a fixed marker file from the install location and recreates it empty on undo.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Deletes the marker file in the install location; undo puts the (empty) marker back.
 */
final class DeleteMarkerFileCommand implements Command {
    /**
     * Relative to the install location; execute and undo both use it.
     */
    static final String MARKER_FILE = "install.marker";

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // A missing marker is not an error.
        Files.deleteIfExists(new File(installLocation, MARKER_FILE).toPath());
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // touch recreates the marker empty, so any content it had before execute is not restored.
        FileUtils.touch(new File(installLocation, MARKER_FILE));
    }
}
