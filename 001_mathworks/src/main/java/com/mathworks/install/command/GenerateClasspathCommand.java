package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

/**
 * Writes java/classpath.txt in the install location: the jar files under java/, one path relative
 * to the install location per line ('/' separated, sorted). It runs after every install and
 * uninstall, so the list follows the products present; with no jars left the file is removed.
 * Undo removes the file.
 */
final class GenerateClasspathCommand implements Command {
    static final String JAVA_FOLDER = "java";
    static final String CLASSPATH_FILE = "classpath.txt";

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        final File javaFolder = new File(installLocation, JAVA_FOLDER);
        final List<String> jars = !javaFolder.isDirectory() ? Collections.emptyList()
                : FileUtils.listFiles(javaFolder, new String[]{"jar"}, true).stream()
                    .map(jar -> installLocation.toPath().relativize(jar.toPath()).toString().replace(File.separatorChar, '/'))
                    .sorted()
                    .collect(Collectors.toList());
        final File classpathFile = new File(javaFolder, CLASSPATH_FILE);
        if (jars.isEmpty()) {
            Files.deleteIfExists(classpathFile.toPath());
        } else {
            FileUtils.writeLines(classpathFile, StandardCharsets.UTF_8.name(), jars, "\n");
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        Files.deleteIfExists(new File(new File(installLocation, JAVA_FOLDER), CLASSPATH_FILE).toPath());
    }
}
