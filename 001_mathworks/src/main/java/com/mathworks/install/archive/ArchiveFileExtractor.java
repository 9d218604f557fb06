package com.mathworks.install.archive;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;

/**
 * Extracts an archive file on disk into a folder.
 */
public interface ArchiveFileExtractor {

    void extract(File archiveFile, File outputDir, InstallFlowControlHandler flowControlHandler,
                 InstallStatusObserver... observers) throws IOException, InterruptedException;
}
