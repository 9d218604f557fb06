package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.archive.ArchiveFactory;

/**
 * The {@link ArchiveFactory} that {@link CommonsCompressModule} binds.
 */
final class CommonsCompressArchiveFactory implements ArchiveFactory {
}
