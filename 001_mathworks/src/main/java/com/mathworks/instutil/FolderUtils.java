package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

public interface FolderUtils {

    /**
     * The folder itself if it exists, otherwise its nearest existing parent folder; null if none.
     */
    File getFirstExistingDirectory(File folder) throws IOException;

    boolean firstExistingDirectoryExists(File folder) throws IOException;
}
