package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Writes one zip entry, read from inputStream, below outputDir. The stream is closed afterwards.
 */
interface ZipArchiveEntryExtractor {

    void extract(InputStream inputStream, ZipArchiveEntry zipArchiveEntry, File outputDir,
                 InstallFlowControlHandler flowControlHandler, InstallStatusObserver... observers)
            throws IOException, InterruptedException;
}
