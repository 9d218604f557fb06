/*
 * Install command that extracts the user-application bundle into the directory held by the
 * location model. It then deletes the manifest file and the listed installagent files from that
 * directory. The model is read when execute runs, not when the command is built, so it must be set
 * by then. undo is empty, so an extraction is never rolled back.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Command that deploys user application on install.
 */
final class DeployUserAppCommand implements Command {
    private final Model<File> userAppLocationModel;
    private final ArchiveInputStreamExtractor extractor;
    private final File bundleFile;
    private String manifestFileName;
    private List<String> filesUsedByInstallagent;

    DeployUserAppCommand(final File bundleFile, final Model<File> userAppLocationModel, final ArchiveInputStreamExtractor extractor, final String manifestFileName, final List<String> filesUsedByInstallagent) {
        this.bundleFile = bundleFile;
        this.userAppLocationModel = userAppLocationModel;
        this.extractor = extractor;
        this.manifestFileName = manifestFileName;
        this.filesUsedByInstallagent = filesUsedByInstallagent;
    }

    @Override
    public void execute(final String rootDir, final File tempDir, final InstallFlowControlHandler installFlowControlHandler) throws IOException, InterruptedException {
        // The extractor receives a fresh stream on the bundle and no status observers.
        // removeUnusedFiles re-reads the model, so both calls use the same directory only if the
        // model is unchanged in between.
        extractor.extract(FileUtils.openInputStream(bundleFile), userAppLocationModel.get(), installFlowControlHandler, new InstallStatusObserver[0]);
        removeUnusedFiles(userAppLocationModel.get());
    }

    /**
     * Names are resolved relative to installDir, so they may contain subpaths, and files that do
     * not exist are skipped. forceDelete removes directories recursively and throws IOException on
     * failure, which stops the remaining deletions and fails execute.
     */
    private void removeUnusedFiles(final File installDir) throws IOException {
        final List<File> filesToRemove = new ArrayList<>();
        filesToRemove.add(new File(installDir, manifestFileName));
        for (final String file : filesUsedByInstallagent) {
            filesToRemove.add(new File(installDir, file));
        }
        for (final File file : filesToRemove) {
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
        }
    }

    @Override
    public void undo(final String rootDir, final File tempDir, final InstallFlowControlHandler installFlowControlHandler) throws IOException, InterruptedException {

    }
}
