package com.mathworks.installagent.command;

import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.List;

/**
 * Standard implementation of a {@link UserAppInstallationCommandFactory}.
 * <p/>
 * This factory creates the {@link com.mathworks.install.command.Command Command} which deploys a user application.
 */
public class UserAppInstallationCommandFactoryImpl implements UserAppInstallationCommandFactory {

    /**
     * Returns a new command on each call with the arguments passed through unchanged. The location
     * model is read when the command executes, not here.
     */
    public Command createDeployUserApplicationCommand(final File bundleFile, final Model<File> userAppLocationModel, final ArchiveInputStreamExtractor extractor, final String manifestFileName, final List<String> filesUsedByInstallagent) {
        return new DeployUserAppCommand(bundleFile, userAppLocationModel, extractor, manifestFileName, filesUsedByInstallagent);
    }
}
