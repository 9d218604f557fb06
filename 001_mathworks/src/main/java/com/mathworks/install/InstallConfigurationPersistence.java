package com.mathworks.install;

import java.io.File;
import java.io.IOException;

/**
 * Saves an install configuration in an installation folder for the uninstaller, and loads it back.
 */
public interface InstallConfigurationPersistence {
    void save(InstallConfiguration installConfiguration, File folder) throws IOException;

    InstallConfiguration load(File folder) throws IOException;
}
