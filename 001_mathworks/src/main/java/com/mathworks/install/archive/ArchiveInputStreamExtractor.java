package com.mathworks.install.archive;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extracts an archive read from a stream into a folder. The stream is read to its end and closed.
 */
public interface ArchiveInputStreamExtractor {

    void extract(InputStream inputStream, File outputDir, InstallFlowControlHandler flowControlHandler,
                 InstallStatusObserver... observers) throws IOException, InterruptedException;
}
