package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.io.FileUtils;

/**
 * Creates a folder entry's folder, or writes a file entry's content, under the entry's name in
 * outputDir. A file whose Unix mode has the owner's execute bit is made executable.
 */
final class ZipArchiveEntryExtractorImpl implements ZipArchiveEntryExtractor {

    private static final int OWNER_EXECUTE = 0100;

    @Override
    public void extract(final InputStream inputStream,
                        final ZipArchiveEntry zipArchiveEntry,
                        final File outputDir,
                        final InstallFlowControlHandler flowControlHandler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException {
        try (InputStream entryStream = inputStream) {
            // Lets a cancelled installation stop between entries.
            flowControlHandler.checkTaskState();
            final File target = new File(outputDir, zipArchiveEntry.getName());
            if (zipArchiveEntry.isDirectory()) {
                FileUtils.forceMkdir(target);
            } else {
                FileUtils.copyToFile(entryStream, target);
                if ((zipArchiveEntry.getUnixMode() & OWNER_EXECUTE) != 0) {
                    target.setExecutable(true, false);
                }
            }
        }
    }
}
