package com.mathworks.install.input;

/**
 * Gives access to the installer's input files.
 */
public interface InstallationInputFileFactory {
}
