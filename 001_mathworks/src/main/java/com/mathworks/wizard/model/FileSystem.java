package com.mathworks.wizard.model;

import java.io.IOException;

/**
 * Space needed and free at an installation folder.
 */
public interface FileSystem {
    long getMegabytesRequired();

    long getMegabytesAvailable() throws IOException;

    long getMegabytesToDownload();
}
