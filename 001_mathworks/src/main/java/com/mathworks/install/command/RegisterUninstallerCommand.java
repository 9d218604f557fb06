/*
 * Writes the uninstall entry's values one by one, then deletes the whole key on undo. The icon and
 * uninstaller paths are resolved at run time. The location is either the install location or a
 * stored path taken as given.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.Registry;

import java.io.File;

/**
 * Adds the Add/Remove Programs entry of an installation (HKEY_LOCAL_MACHINE
 * SOFTWARE\Microsoft\Windows\CurrentVersion\Uninstall\entry); undo removes it. Relative paths
 * are taken in the install location; the uninstaller is started with -root and the installed
 * folder.
 */
final class RegisterUninstallerCommand implements Command {
    /**
     * The trailing backslash makes the entry a sub key of Uninstall.
     */
    private static final String UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

    private final Registry registry;
    /**
     * Name of the sub key; both execute and undo build the key from it.
     */
    private final String entry;
    private final String displayName;
    private final String version;
    private final String publisher;
    private final String uninstallerPath;
    private final String iconPath;
    private final String location;
    private final String comments;

    /**
     * publisher may be null (no Publisher value); location null means the install location.
     */
    RegisterUninstallerCommand(final Registry registry, final String entry, final String displayName, final String version,
                               final String publisher, final String uninstallerPath, final String iconPath,
                               final String location, final String comments) {
        this.registry = registry;
        this.entry = entry;
        this.displayName = displayName;
        this.version = version;
        this.publisher = publisher;
        this.uninstallerPath = uninstallerPath;
        this.iconPath = iconPath;
        this.location = location;
        this.comments = comments;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        final String key = UNINSTALL_KEY + entry;
        // A stored location is not resolved against the install location; getPath only normalises
        // its separators.
        final String folder = location == null ? installLocation.getAbsolutePath() : new File(location).getPath();
        registry.setRegKeyValue(SystemTool.HKLM, key, "DisplayName", displayName);
        registry.setRegKeyValue(SystemTool.HKLM, key, "DisplayVersion", version);
        // This is the only optional value; every other value is written even when it is null.
        if (publisher != null) {
            registry.setRegKeyValue(SystemTool.HKLM, key, "Publisher", publisher);
        }
        // A relative icon path is taken in the install location.
        registry.setRegKeyValue(SystemTool.HKLM, key, "DisplayIcon", CommandFactoryImpl.resolve(installLocation, iconPath).getPath());
        registry.setRegKeyValue(SystemTool.HKLM, key, "UninstallString",
                "\"" + CommandFactoryImpl.resolve(installLocation, uninstallerPath).getPath() + "\" -root \"" + folder + "\"");
        // Holds the same folder that the -root argument passes.
        registry.setRegKeyValue(SystemTool.HKLM, key, "InstallLocation", folder);
        registry.setRegKeyValue(SystemTool.HKLM, key, "Comments", comments);
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        // Removes the key with every value written above.
        registry.deleteRegKey(SystemTool.HKLM, UNINSTALL_KEY + entry);
    }
}
