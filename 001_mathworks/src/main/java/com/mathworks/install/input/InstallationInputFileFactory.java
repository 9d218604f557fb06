package com.mathworks.install.input;

import java.io.File;

/**
 * Gives access to the installer's input files.
 */
public interface InstallationInputFileFactory {
    /**
     * The archives at the given locations: a file stands for itself, a folder for the zip files in it.
     */
    File[] getArchives(File... locations);
}
