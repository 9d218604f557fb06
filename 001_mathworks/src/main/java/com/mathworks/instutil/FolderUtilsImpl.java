/*
 * Finds the nearest existing directory for a path by canonicalising it and walking up its parents.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

public final class FolderUtilsImpl implements FolderUtils {

    @Override
    public File getFirstExistingDirectory(final File folder) throws IOException {
        File directory = folder.getCanonicalFile();
        // An existing regular file also fails isDirectory, so a path to a file yields the folder
        // that holds it.
        while (directory != null && !directory.isDirectory()) {
            directory = directory.getParentFile();
        }
        return directory;
    }

    @Override
    public boolean firstExistingDirectoryExists(final File folder) throws IOException {
        return getFirstExistingDirectory(folder) != null;
    }
}
