/*
 * Gives stream callers the file-based zip extraction. The stream is saved to disk and handed to a
 * ZipArchiveFileExtractorImpl built with the entry extractor given at construction.
 */
package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Copies a zip stream to a temporary zip file, extracts that file entry by entry with the shared
 * entry extractor, then deletes it.
 */
final class CopyInputStreamToTempZipFileExtractor implements ArchiveInputStreamExtractor {

    /**
     * Passed to each new file extractor, so entries are written just as by the other extractors.
     */
    private final ZipArchiveEntryExtractor zipArchiveEntryExtractor;
    /**
     * Used only to delete the temporary file.
     */
    private final IO io;

    CopyInputStreamToTempZipFileExtractor(final ZipArchiveEntryExtractor zipArchiveEntryExtractor, final IO io) {
        this.zipArchiveEntryExtractor = zipArchiveEntryExtractor;
        this.io = io;
    }

    @Override
    public void extract(final InputStream inputStream,
                        final File outputDir,
                        final InstallFlowControlHandler flowControlHandler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException {
        // Created in the default temporary folder before the try, so a failed creation leaves
        // nothing to delete.
        final File tempZipFile = Files.createTempFile("archive", ".zip").toFile();
        try {
            // copyInputStreamToFile closes inputStream.
            FileUtils.copyInputStreamToFile(inputStream, tempZipFile);
            // A new file extractor is made on every call.
            new ZipArchiveFileExtractorImpl(zipArchiveEntryExtractor).extract(tempZipFile, outputDir, flowControlHandler, observers);
        } finally {
            // Runs on every outcome, including a failed copy or an InterruptedException from
            // cancellation, so no temporary copy is left behind.
            io.deleteFile(tempZipFile);
        }
    }
}
