/*
 * Runs the desktop shortcut command against a temporary home folder. The test points user.home
 * there, writes an XDG user-dirs file naming a desktop folder, executes the command, and checks
 * the launcher's Exec line and executable bit. It then undoes the command and checks that the
 * launcher is gone. The property is restored in finally so that later tests see the real home.
 */
package com.mathworks.install.command;

import com.mathworks.instutil.FileRegistry;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLoggerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The application's desktop shortcut (J2) on Linux: a launcher in the user's XDG desktop folder,
 * removed again by undo.
 */
class DesktopShortcutCommandTest {

    @Test
    void launcherGoesToTheXdgDesktopFolderAndUndoRemovesIt(@TempDir final Path dir) throws Exception {
        final String home = System.getProperty("user.home");
        try {
            System.setProperty("user.home", dir.toString());
            Files.createDirectories(dir.resolve(".config"));
            // The desktop folder gets a name other than the XDG default, so finding the launcher
            // there shows the command reads this file instead of assuming a fixed folder.
            Files.writeString(dir.resolve(".config/user-dirs.dirs"), "XDG_DESKTOP_DIR=\"$HOME/Bureau\"\n");
            final Path app = Files.createDirectories(dir.resolve("app"));
            Files.writeString(app.resolve("run.sh"), "#!/bin/sh\n");
            final Command command = new CommandFactoryImpl(new PlatformImpl(), new FileRegistry(), new AppLoggerImpl())
                    .createDesktopShortcutCommand(app.toString(), "run.sh", "My App", "", "My App", false, false);

            // The lambda always returns true, so the flow check never stops the command.
            command.execute("", new File("unused"), () -> true);
            final Path launcher = dir.resolve("Bureau/My App.desktop");
            assertTrue(Files.readString(launcher).contains("Exec=\"" + app.resolve("run.sh") + "\""));
            assertTrue(Files.isExecutable(launcher));

            command.undo("", new File("unused"), () -> true);
            assertFalse(Files.exists(launcher));
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
