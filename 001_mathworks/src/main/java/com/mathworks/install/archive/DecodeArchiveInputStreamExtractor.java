package com.mathworks.install.archive;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream extractor placed in front of the archive extractor. No decoding scheme is used: the
 * archives are plain zip streams, which are handed on to the delegate as they are.
 */
public final class DecodeArchiveInputStreamExtractor implements ArchiveInputStreamExtractor {

    private final ArchiveInputStreamExtractor delegate;

    public DecodeArchiveInputStreamExtractor(final ArchiveInputStreamExtractor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void extract(final InputStream inputStream,
                        final File outputDir,
                        final InstallFlowControlHandler flowControlHandler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException {
        delegate.extract(inputStream, outputDir, flowControlHandler, observers);
    }
}
