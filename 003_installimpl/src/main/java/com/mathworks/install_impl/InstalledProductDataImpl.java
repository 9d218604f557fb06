package com.mathworks.install_impl;

import com.mathworks.install.InstalledProductData;
import com.mathworks.install.XMLParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.concurrent.ExecutionException;

/**
 * The installed products and file lists kept in an installation folder.
 */
public class InstalledProductDataImpl implements InstalledProductData {
    @Override
    public void loadAllData(final File installFolder) throws XMLParseException, IOException, InterruptedException,
        ExecutionException {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The file that keeps the list of files installed for componentName under installRoot.
     */
    static File getFileListFile(final String componentName, final String installRoot) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Reads back an object written with Java serialization.
     */
    static Object deserializeData(final File file) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (final ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
