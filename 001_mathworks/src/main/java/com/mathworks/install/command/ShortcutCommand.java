/*
 * Creates a shortcut to an installed file or folder at install time and removes it again on undo.
 * execute resolves the target under the install location, asks getShortcut for the shortcut's
 * path, and then writes the shortcut. On Windows it runs a PowerShell command through SystemTool;
 * elsewhere it writes a desktop entry text file. getShortcut finds the folder from the registry's
 * shell folders on Windows, or from the XDG user-dirs file otherwise, so execute and undo reach
 * the same path while those settings stay the same. The quoting helpers stop quotes, dollars or
 * line breaks in paths and texts from breaking the generated script or entry.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * A shortcut to target (relative to installRoot, which is relative to the install location) on
 * the desktop or in a Start-menu folder; undo removes it.
 * On Windows it is a .lnk file made through the WScript.Shell object (PowerShell) in the user's
 * Desktop or Programs shell folder. Elsewhere it is a .desktop launcher in the user's desktop
 * folder (XDG_DESKTOP_DIR of ~/.config/user-dirs.dirs, else ~/Desktop), or for the Start menu in
 * ~/.local/share/applications; a folder target gives a link to the folder.
 */
final class ShortcutCommand implements Command {
    /**
     * Registry key under HKCU whose values give the user's actual shell folder locations, which
     * may differ from the defaults under the home folder.
     */
    private static final String SHELL_FOLDERS_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
    /**
     * Prefix of the line in user-dirs.dirs that sets the desktop folder; getXdgDesktopFolder reads
     * the value that follows it.
     */
    private static final String XDG_DESKTOP_DIR = "XDG_DESKTOP_DIR=";
    /**
     * Placeholder for the home folder at the start of user-dirs.dirs values; no shell expands it
     * here, so getXdgDesktopFolder replaces it with user.home.
     */
    private static final String HOME = "$HOME";

    private final Platform platform;
    private final Registry registry;
    /**
     * null for the desktop, else the Start-menu folder (empty: the Programs folder itself).
     */
    private final String startMenuFolder;
    private final String installRoot;
    private final String target;
    private final String name;
    private final String iconLocation;
    private final String description;

    ShortcutCommand(final Platform platform, final Registry registry, final String startMenuFolder, final String installRoot,
                    final String target, final String name, final String iconLocation, final String description) {
        this.platform = platform;
        this.registry = registry;
        this.startMenuFolder = startMenuFolder;
        this.installRoot = installRoot;
        this.target = target;
        this.name = name;
        this.iconLocation = iconLocation;
        this.description = description;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // Two resolve steps, so target is looked up under the root folder and not under the
        // install location itself.
        final File targetFile = CommandFactoryImpl.resolve(CommandFactoryImpl.resolve(installLocation, installRoot), target);
        // An empty iconLocation means no icon, and both branches then leave out the icon setting.
        // Otherwise the icon is resolved against the install location, not against installRoot.
        final String icon = iconLocation.isEmpty() ? "" : CommandFactoryImpl.resolve(installLocation, iconLocation).getPath();
        final File shortcut = getShortcut();
        // Start-menu subfolders and the applications folder may not exist yet, so the parent
        // folders are created before anything is written.
        FileUtils.forceMkdirParent(shortcut);
        if (platform.isWindows()) {
            // Every path and text is wrapped in a single-quoted PowerShell literal by quote, so a
            // quote inside a path cannot end the string. A non-zero PowerShell exit code is thrown
            // as an IOException by SystemTool.run.
            SystemTool.run("powershell.exe", "-NoProfile", "-NonInteractive", "-Command",
                    "$s = (New-Object -ComObject WScript.Shell).CreateShortcut(" + quote(shortcut.getPath()) + ");"
                    + " $s.TargetPath = " + quote(targetFile.getPath()) + ";"
                    + " $s.WorkingDirectory = " + quote(targetFile.getParent()) + ";"
                    + " $s.Description = " + quote(description) + ";"
                    + (icon.isEmpty() ? "" : " $s.IconLocation = " + quote(icon) + ";")
                    + " $s.Save()");
        } else {
            final StringBuilder entry = new StringBuilder("[Desktop Entry]\n");
            // isDirectory is checked at execute time, so a target that does not exist yet is
            // treated as a file and gets an Application entry. A folder gets a Link entry with a
            // file URI instead.
            if (targetFile.isDirectory()) {
                entry.append("Type=Link\nURL=").append(targetFile.toPath().toUri()).append('\n');
            } else {
                // Exec needs quoteExec's argument quoting, while Path and the other keys need only
                // the string escapes.
                entry.append("Type=Application\nExec=").append(quoteExec(targetFile.getPath())).append('\n')
                     .append("Path=").append(escape(targetFile.getParent())).append("\nTerminal=false\n");
            }
            entry.append("Name=").append(escape(name)).append('\n')
                 .append("Comment=").append(escape(description)).append('\n');
            if (!icon.isEmpty()) {
                entry.append("Icon=").append(escape(icon)).append('\n');
            }
            FileUtils.writeStringToFile(shortcut, entry.toString(), StandardCharsets.UTF_8);
            // Desktops run only launchers marked executable.
            shortcut.setExecutable(true, false);
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        final File shortcut = getShortcut();
        // A shortcut that is already gone is not an error, so undo can also run after an execute
        // that failed part way.
        Files.deleteIfExists(shortcut.toPath());
        // list() returns null when the parent folder is missing or cannot be read, and then no
        // folder is removed.
        final String[] left = shortcut.getParentFile().list();
        // Only a named Start-menu subfolder that is now empty is removed. The desktop (null) and
        // the Programs or applications folder itself (empty name) are never deleted.
        if (startMenuFolder != null && !startMenuFolder.isEmpty() && left != null && left.length == 0) {
            Files.delete(shortcut.getParentFile().toPath());
        }
    }

    /**
     * Computed fresh on each call from user.home, the platform and startMenuFolder. For example,
     * on Linux, name "App" with startMenuFolder "Tools" gives
     * ~/.local/share/applications/Tools/App.desktop, and with null it gives App.desktop in the XDG
     * desktop folder.
     */
    private File getShortcut() throws IOException {
        final String home = System.getProperty("user.home");
        if (!platform.isWindows()) {
            final File folder = startMenuFolder == null ? getXdgDesktopFolder(home)
                    : new File(new File(home, ".local" + File.separator + "share" + File.separator + "applications"), startMenuFolder);
            return new File(folder, name + ".desktop");
        }
        final File folder;
        if (startMenuFolder == null) {
            // The registry value takes precedence over the home-folder default, so a Desktop
            // folder moved elsewhere is still found.
            folder = getShellFolder("Desktop", new File(home, "Desktop"));
        } else {
            folder = new File(getShellFolder("Programs",
                    new File(home, "AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs")), startMenuFolder);
        }
        return new File(folder, name + ".lnk");
    }

    private File getShellFolder(final String valueName, final File fallback) {
        // A missing value (null) falls back to the given default; otherwise the value is used
        // exactly as the registry returns it.
        final String folder = registry.getRegKeyValue(SystemTool.HKCU, SHELL_FOLDERS_KEY, valueName);
        return folder == null ? fallback : new File(folder);
    }

    /**
     * Uses the first line starting with XDG_DESKTOP_DIR=, strips surrounding double quotes and
     * replaces a leading $HOME, else falls back to ~/Desktop. For example,
     * XDG_DESKTOP_DIR="$HOME/Desk" gives home + "/Desk".
     */
    private static File getXdgDesktopFolder(final String home) throws IOException {
        final File userDirs = new File(home, ".config" + File.separator + "user-dirs.dirs");
        if (userDirs.isFile()) {
            final List<String> lines = Files.readAllLines(userDirs.toPath(), StandardCharsets.UTF_8);
            for (final String line : lines) {
                if (line.trim().startsWith(XDG_DESKTOP_DIR)) {
                    String value = line.trim().substring(XDG_DESKTOP_DIR.length());
                    // The length check matters for a value that is a lone quote character: it both
                    // starts and ends with a quote, and substring(1, 0) would throw.
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    // Only a $HOME prefix is replaced; any other variable or relative value is
                    // taken literally.
                    return value.startsWith(HOME) ? new File(home + value.substring(HOME.length())) : new File(value);
                }
            }
        }
        return new File(home, "Desktop");
    }

    /**
     * A PowerShell string literal.
     */
    private static String quote(final String text) {
        // PowerShell writes a single quote inside a single-quoted string as two quotes; for
        // example, it's becomes 'it''s'.
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * A quoted argument of a desktop entry's Exec key, with the string escapes applied after.
     */
    private static String quoteExec(final String argument) {
        final StringBuilder quoted = new StringBuilder("\"");
        for (final char c : argument.toCharArray()) {
            // Inside a quoted Exec argument these four characters take a backslash, and a literal
            // percent is doubled because % starts a field code. For example, a$b%c becomes
            // "a\$b%%c" here, and "a\\$b%%c" after escape.
            if (c == '"' || c == '`' || c == '$' || c == '\\') {
                quoted.append('\\');
            } else if (c == '%') {
                quoted.append('%');
            }
            quoted.append(c);
        }
        // escape runs after the quoting, so every backslash added above is doubled again, matching
        // the entry format's string escapes being read before Exec is split.
        return escape(quoted.append('"').toString());
    }

    /**
     * A desktop entry string value.
     */
    private static String escape(final String value) {
        // Backslashes are doubled first, so the backslash brought in for each newline is not
        // doubled as well.
        return value.replace("\\", "\\\\").replace("\n", "\\n");
    }
}
