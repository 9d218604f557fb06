package com.mathworks.install_impl;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * Saves an install configuration as the properties file uninstall/installconfiguration.properties
 * in a folder, holding one key, "class", the configuration's class name. Loading makes a new
 * configuration of that class with its public no-argument constructor.
 */
public final class InstallConfigurationPersistenceImpl implements InstallConfigurationPersistence {
    private static final String CLASS_KEY = "class";

    /**
     * The file that save writes and load reads for the given folder.
     */
    public static File getFile(final File folder) {
        return new File(new File(folder, "uninstall"), "installconfiguration.properties");
    }

    @Override
    public void save(final InstallConfiguration installConfiguration, final File folder) throws IOException {
        final Properties properties = new Properties();
        properties.setProperty(CLASS_KEY, installConfiguration.getClass().getName());
        final File file = getFile(folder);
        FileUtils.forceMkdirParent(file);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Install configuration for the uninstaller");
        }
    }

    @Override
    public InstallConfiguration load(final File folder) throws IOException {
        final Properties properties = new Properties();
        final File file = getFile(folder);
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        final String className = properties.getProperty(CLASS_KEY);
        try {
            return Class.forName(className).asSubclass(InstallConfiguration.class).getConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IOException(file + ": no install configuration can be made of class " + className, e);
        }
    }
}
