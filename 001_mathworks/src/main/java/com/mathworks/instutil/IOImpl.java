/*
 * Delegates to Apache Commons IO: reading a URL as UTF-8 text, quiet deletion, and recursive
 * directory deletion.
 */
package com.mathworks.instutil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class IOImpl implements IO {

    @Override
    public String getResourceFromFile(final URL resource) throws IOException {
        return IOUtils.toString(resource, StandardCharsets.UTF_8);
    }

    @Override
    public void deleteFile(final File file) {
        // deleteQuietly accepts null and reports failure only through a boolean, which is ignored
        // here.
        FileUtils.deleteQuietly(file);
    }

    @Override
    public void deleteDirectory(final File directory) throws IOException {
        // Unlike deleteFile, a failure here surfaces as IOException.
        FileUtils.deleteDirectory(directory);
    }
}
