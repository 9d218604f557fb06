/*
 * Writes an install option's context text into a file under the install location, and undo deletes
 * that file. Both build the path from relativePath, so execute and undo reach the same file when
 * they are given the same install location.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

/**
 * Writes the text an install option carries (its context, such as licence file contents) into a
 * file of the installation; undo deletes the file.
 */
final class WriteOptionFileCommand implements Command {
    private final InstallOption installOption;
    private final String relativePath;

    WriteOptionFileCommand(final InstallOption installOption, final String relativePath) {
        this.installOption = installOption;
        this.relativePath = relativePath;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // A null context writes an empty file instead of failing. FileUtils creates any missing
        // parent folders and replaces an existing file.
        FileUtils.writeStringToFile(new File(installLocation, relativePath),
                Objects.toString(installOption.getContext(), ""), StandardCharsets.UTF_8);
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // Only the file is removed; any folders created for it by execute are left in place.
        Files.deleteIfExists(new File(installLocation, relativePath).toPath());
    }
}
