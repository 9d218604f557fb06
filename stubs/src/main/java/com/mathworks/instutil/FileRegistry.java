// Stand-in for the Windows registry (instutil.Registry) on a machine without one: keeps the keys in
// a properties file, named by the system property instutil.registry.file (default
// ~/.instutil-registry.properties). Each entry is "<hive>\<sub key>\\<value name>=<data>"; the
// double backslash cannot occur in a key path, and names are kept in lower case because the
// registry ignores case.
package com.mathworks.instutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Properties;

public final class FileRegistry implements Registry {

    private static final String VALUE_SEPARATOR = "\\\\";

    private final File file;

    public FileRegistry() {
        file = new File(System.getProperty("instutil.registry.file",
                                           new File(System.getProperty("user.home"), ".instutil-registry.properties").getPath()));
    }

    @Override
    public synchronized String getRegKeyValue(final String hive, final String subKey, final String valueName) {
        return load().getProperty(keyPath(hive, subKey) + VALUE_SEPARATOR + valueName.toLowerCase(Locale.ROOT));
    }

    @Override
    public synchronized void setRegKeyValue(final String hive, final String subKey, final String valueName, final String value) {
        final Properties entries = load();
        entries.setProperty(keyPath(hive, subKey) + VALUE_SEPARATOR + valueName.toLowerCase(Locale.ROOT), value);
        store(entries);
    }

    @Override
    public synchronized void deleteRegKey(final String hive, final String subKey) {
        final Properties entries = load();
        // Both the key's values and its sub keys start with its path and a backslash.
        final String prefix = keyPath(hive, subKey) + "\\";
        entries.keySet().removeIf(name -> ((String) name).startsWith(prefix));
        store(entries);
    }

    private static String keyPath(final String hive, final String subKey) {
        return (hive + "\\" + subKey).toLowerCase(Locale.ROOT);
    }

    private Properties load() {
        final Properties entries = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                entries.load(in);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }

    private void store(final Properties entries) {
        final File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            entries.store(out, "Registry stand-in");
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
