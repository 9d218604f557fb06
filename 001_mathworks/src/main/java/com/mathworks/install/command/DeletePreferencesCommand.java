package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Deletes the user's preferences folder that the option's context names (a relative name is taken
 * in the user's home folder); no context, nothing to delete. Deleted preferences can't be brought
 * back, so undo does nothing.
 */
final class DeletePreferencesCommand implements Command {
    private final InstallOption installOption;

    DeletePreferencesCommand(final InstallOption installOption) {
        this.installOption = installOption;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        final String folder = installOption.getContext();
        if (folder != null && !folder.isEmpty()) {
            FileUtils.deleteDirectory(CommandFactoryImpl.resolve(new File(System.getProperty("user.home")), folder));
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
    }
}
