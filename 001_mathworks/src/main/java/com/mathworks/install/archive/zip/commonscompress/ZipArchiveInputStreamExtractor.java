package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * Reads a zip stream entry by entry and passes each entry to the shared entry extractor.
 */
final class ZipArchiveInputStreamExtractor implements ArchiveInputStreamExtractor {

    private final ZipArchiveEntryExtractor zipArchiveEntryExtractor;

    ZipArchiveInputStreamExtractor(final ZipArchiveEntryExtractor zipArchiveEntryExtractor) {
        this.zipArchiveEntryExtractor = zipArchiveEntryExtractor;
    }

    @Override
    public void extract(final InputStream inputStream,
                        final File outputDir,
                        final InstallFlowControlHandler flowControlHandler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException {
        try (ZipArchiveInputStream zipInputStream = new ZipArchiveInputStream(inputStream)) {
            ZipArchiveEntry zipArchiveEntry;
            while ((zipArchiveEntry = zipInputStream.getNextEntry()) != null) {
                // The entry extractor closes what it is given; the zip stream stays open for the next entry.
                zipArchiveEntryExtractor.extract(CloseShieldInputStream.wrap(zipInputStream),
                    zipArchiveEntry, outputDir, flowControlHandler, observers);
            }
        }
    }
}
