package com.mathworks.install.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.Registry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Puts a folder of the installation (path relative to the install location, then suffix) in front
 * of the system PATH kept in the registry. A folder already on the PATH is left alone; when the
 * PATH would grow past MAX_PATH_LENGTH characters it is not changed and pathTooLong is set. Undo
 * takes the folder off the PATH.
 */
final class InsertPathIntoSystemPathCommand implements Command {
    private static final String ENVIRONMENT_KEY = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    private static final String PATH_VALUE = "Path";
    private static final String SEPARATOR = ";";
    private static final int MAX_PATH_LENGTH = 2047;

    private final Registry registry;
    private final String path;
    private final String suffix;
    private final BooleanHolder pathTooLong;

    InsertPathIntoSystemPathCommand(final Registry registry, final String path, final String suffix, final BooleanHolder pathTooLong) {
        this.registry = registry;
        this.path = path;
        this.suffix = suffix;
        this.pathTooLong = pathTooLong;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        final String folder = getFolder(installLocation);
        final List<String> entries = getEntries();
        if (entries.stream().anyMatch(folder::equalsIgnoreCase)) {
            return;
        }
        entries.add(0, folder);
        final String newPath = String.join(SEPARATOR, entries);
        if (newPath.length() > MAX_PATH_LENGTH) {
            pathTooLong.set(true);
        } else {
            registry.setRegKeyValue(SystemTool.HKLM, ENVIRONMENT_KEY, PATH_VALUE, newPath);
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        final String folder = getFolder(installLocation);
        final List<String> entries = getEntries();
        if (entries.removeIf(folder::equalsIgnoreCase)) {
            registry.setRegKeyValue(SystemTool.HKLM, ENVIRONMENT_KEY, PATH_VALUE, String.join(SEPARATOR, entries));
        }
    }

    private String getFolder(final File installLocation) {
        return CommandFactoryImpl.resolve(installLocation, path).getPath() + suffix;
    }

    private List<String> getEntries() {
        final String current = registry.getRegKeyValue(SystemTool.HKLM, ENVIRONMENT_KEY, PATH_VALUE);
        final List<String> entries = new ArrayList<>();
        if (current != null && !current.isEmpty()) {
            entries.addAll(Arrays.asList(current.split(SEPARATOR)));
        }
        return entries;
    }
}
