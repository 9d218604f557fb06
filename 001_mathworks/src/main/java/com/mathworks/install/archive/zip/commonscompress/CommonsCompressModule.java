/*
 * Wires zip extraction into Guice by binding the entry extractor and the archive factory to their
 * implementations, then building the file and stream extractors around one injected entry
 * extractor. The stream extractor depends on the platform, and Windows reads the stream directly.
 * The default binding wraps the chosen extractor in DecodeArchiveInputStreamExtractor, while the
 * binding qualified by the NO_DECODE_STREAM name returns it unwrapped.
 */
package com.mathworks.install.archive.zip.commonscompress;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.archive.DecodeArchiveInputStreamExtractor;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;

/**
 * Guice injector module to provide CommonsCompress archive file/stream extractor implementations.
 */
public final class CommonsCompressModule extends AbstractModule {

    public static final String NO_DECODE_STREAM = "NoDecodeStream";

    @Override
    protected void configure() {
        bind(ZipArchiveEntryExtractor.class).to(ZipArchiveEntryExtractorImpl.class);
        bind(ArchiveFactory.class).to(CommonsCompressArchiveFactory.class);
    }

    @Provides
    static ArchiveFileExtractor provideArchiveFileExtractor(final ZipArchiveEntryExtractor zipArchiveEntryExtractor) {
        return new ZipArchiveFileExtractorImpl(zipArchiveEntryExtractor);
    }

    @Provides
    static ArchiveInputStreamExtractor provideArchiveInputStreamExtractor(final Platform platform,
                                                                          final ZipArchiveEntryExtractor zipArchiveEntryExtractor,
                                                                          final IO io) {

        final ArchiveInputStreamExtractor extractor;

        // Both stream providers repeat this platform choice, so a change here must also be made in
        // the no-decode provider below.
        if (platform.isWindows()) {
            extractor = new ZipArchiveInputStreamExtractor(zipArchiveEntryExtractor);
        } else {
            // Elsewhere the stream is copied to a temp zip file first.
            extractor = new CopyInputStreamToTempZipFileExtractor(zipArchiveEntryExtractor, io);
        }

        // The platform-specific extractor is the inner delegate; callers of the unqualified
        // binding only ever see this wrapper.
        return new DecodeArchiveInputStreamExtractor(extractor);
    }

    // Provide without decoder
    @Provides @Named(NO_DECODE_STREAM)
    static ArchiveInputStreamExtractor provideNoDecodeArchiveInputStreamExtractor(final Platform platform,
                                                                                  final ZipArchiveEntryExtractor zipArchiveEntryExtractor,
                                                                                  final IO io) {

        if (platform.isWindows()) {
            return new ZipArchiveInputStreamExtractor(zipArchiveEntryExtractor);
        } else {
            // Elsewhere the stream is copied to a temp zip file first.
            return new CopyInputStreamToTempZipFileExtractor(zipArchiveEntryExtractor, io);
        }
    }
}
