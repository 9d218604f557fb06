package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * File operations of the installer.
 */
public interface IO {

    /**
     * Reads the whole resource as UTF-8 text.
     */
    String getResourceFromFile(URL resource) throws IOException;

    /**
     * Deletes the file or folder if it exists; null is ignored.
     */
    void deleteFile(File file);

    void deleteDirectory(File directory) throws IOException;
}
