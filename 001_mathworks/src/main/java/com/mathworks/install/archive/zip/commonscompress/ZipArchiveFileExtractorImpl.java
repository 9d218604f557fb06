/*
 * Extracts every entry of a zip file on disk. Each entry's input stream goes to the shared entry
 * extractor one at a time, in the order ZipFile.getEntries yields them, along with the output
 * directory, flow-control handler and observers.
 */
package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

class ZipArchiveFileExtractorImpl implements ArchiveFileExtractor {

    private final ZipArchiveEntryExtractor zipArchiveEntryExtractor;

    ZipArchiveFileExtractorImpl(final ZipArchiveEntryExtractor zipArchiveEntryExtractor) {
        this.zipArchiveEntryExtractor = zipArchiveEntryExtractor;
    }

    @Override
    public void extract(final File archiveFile,
                        final File outputDir,
                        final InstallFlowControlHandler flowControlHandler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException {

        // The archive is closed however the extraction ends.
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            final Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                final ZipArchiveEntry zipArchiveEntry = entries.nextElement();

                // An IOException or InterruptedException from any entry ends the loop and
                // propagates once the zip is closed, so later entries are left unextracted.
                zipArchiveEntryExtractor.extract(zipFile.getInputStream(zipArchiveEntry),
                    zipArchiveEntry, outputDir, flowControlHandler, observers);
            }
        }
    }
}
