/*
 * Declares one factory method for the command that deploys a user application.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.List;

/**
 * Static Factory interface for {@link com.mathworks.install.command.Command UserApplication Installer Commands}.
 */
public interface UserAppInstallationCommandFactory {

    /**
     * The returned command extracts bundleFile into the directory the model holds when it
     * executes. It then deletes manifestFileName and each listed file from that directory.
     */
    Command createDeployUserApplicationCommand(File bundleFile, Model<File> userAppLocationModel,
                                               ArchiveInputStreamExtractor extractor, String manifestFileName, List<String> filesUsedByInstallagent);
}
