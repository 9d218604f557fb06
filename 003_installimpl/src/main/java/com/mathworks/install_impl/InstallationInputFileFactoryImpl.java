package com.mathworks.install_impl;

import com.mathworks.install.input.InstallationInputFileFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists archives: a file stands for itself, a folder for its zip files in name order, and a
 * location that does not exist for none.
 */
final class InstallationInputFileFactoryImpl implements InstallationInputFileFactory {
    @Override
    public File[] getArchives(final File... locations) {
        final List<File> archives = new ArrayList<>();
        for (final File location : locations) {
            if (location.isDirectory()) {
                final File[] zipFiles = location.listFiles((folder, name) -> name.endsWith(".zip"));
                Arrays.sort(zipFiles);
                archives.addAll(Arrays.asList(zipFiles));
            } else if (location.isFile()) {
                archives.add(location);
            }
        }
        return archives.toArray(new File[0]);
    }
}
