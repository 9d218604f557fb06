/*
 * Wizard step that picks the folder for downloads and stores it in the download-folder model,
 * returning true in both cases. It first tries a new system temp directory whose name starts with
 * installagent_dws_. If that throws IOException, it falls back to the folder held in the MCR
 * folder model and logs the failure.
 */
package com.mathworks.installagent.command;

import com.mathworks.installwizard.command.AbstractCommandStep;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GenerateTempDownloadFolder extends AbstractCommandStep {
    private final DefaultedModel<String> mcrFolderModel;
    private final Model<Path> downFolderModel;
    private AppLogger appLogger;

    public GenerateTempDownloadFolder(final DefaultedModel<String> mcrFolderModel, final Model<Path> downFolderModel,
                                      AppLogger appLogger) {
        this.mcrFolderModel = mcrFolderModel;
        this.downFolderModel = downFolderModel;
        this.appLogger = appLogger;
    }

    @Override
    protected boolean forwardVisitStep() {
        Path downloadFolder;
        try {
            downloadFolder = Files.createTempDirectory("installagent_dws_");
        } catch (IOException e) {
            // Use the selected folder instead
            downloadFolder = Paths.get(mcrFolderModel.get());
            appLogger.safeLogMsg("Failed to create temp download folder: " + e.getMessage());
        }
        // Set on both paths, so later readers of this model get a folder even when temp creation
        // failed.
        downFolderModel.set(downloadFolder);
        return true;
    }
}
