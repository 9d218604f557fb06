/*
 * Runs the runtime installer wizard the way a user would. start launches InstallAgentLauncher.main
 * with -root on a named thread and waits for the welcome panel. Each test then clicks through the
 * license, folder, confirmation and final panels with WizardDriver. Results come from the
 * launcher's static exit status, read after a bounded join, and from the temp folder, which serves
 * as the install target. In the last test the temp folder instead holds a copy of the source with
 * VersionInfo.xml removed.
 */
package com.mathworks.installagent;

import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.wizard.ExitStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.mathworks.wizard.WizardDriver.click;
import static com.mathworks.wizard.WizardDriver.find;
import static com.mathworks.wizard.WizardDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job J1: the runtime installed from the sample installer source through the real launcher, its
 * wizard's buttons pressed like a user's (needs a display); a source without VersionInfo.xml offers
 * nothing.
 */
class RuntimeInstallJobTest {
    /**
     * Absolute path of the sample installer source under target; start passes it as -root unless a
     * test supplies its own copy.
     */
    private static final String SOURCE = new File("target/sample/installer").getAbsolutePath();

    @TempDir
    Path temp;

    @Test
    void nextThroughEveryPanelInstallsTheRuntimeInTheChosenFolder() throws Exception {
        final Thread program = start();
        // start has already waited for the welcome panel, so Next leads to the license.
        click("next");
        click("accept");
        click("next");
        find("folderPanel", false);
        type("folder", temp.toString());
        click("next");
        find("confirmationPanel", false);
        click("next");
        find("notesPanel", false);
        click("next");
        find("finalPanel", false);
        // Back is disabled on the final panel, so a finished install cannot be stepped back into.
        assertFalse(find("back", false).isEnabled());
        click("finish");
        // Waits up to 30 s for main to return before the exit status is read.
        program.join(30_000);

        assertEquals(ExitStatus.SUCCESS.getExitCode(), InstallAgentLauncher.getExitStatus());
        // The runtime goes into a subfolder named after its release family, inside the chosen
        // folder.
        final Path runtime = temp.resolve("R2024a");
        for (final String file : new String[]{"VersionInfo.xml", "bin/glnxa64/core.txt", "runtime/glnxa64/launcher.txt",
                "toolbox/base/base.txt", "toolbox/base/data.txt", "uninstall/products/35000.xml", "uninstall/products/35010.xml",
                "uninstall/components/runtime_core.filelist", "uninstall/components/runtime_base.xml",
                "uninstall/installconfiguration.properties"}) {
            // The file name is the assertion message, so a failure names the absent path.
            assertTrue(Files.isRegularFile(runtime.resolve(file)), file);
        }
    }

    @Test
    void declineStaysBadCharactersAreRefusedAndCancelInstallsNothing() throws Exception {
        final Thread program = start();
        click("next");
        find("licensePanel", false);
        // Next stays disabled until the license is accepted, and declining after accepting
        // disables it again.
        assertFalse(find("next", false).isEnabled());
        click("accept");
        click("decline");
        assertFalse(find("next", false).isEnabled());
        click("accept");
        click("next");
        find("folderPanel", false);
        // A folder name containing ';' is refused: an error dialog opens, and after OK the folder
        // panel is shown again.
        type("folder", temp.resolve("a;b").toString());
        click("next");
        find("errorDialog", false);
        click("ok");
        find("folderPanel", false);
        click("cancel");
        program.join(30_000);

        // After cancel the status is CANCELLED and the temp folder has no entries, so nothing was
        // written.
        assertEquals(ExitStatus.CANCELLED.getExitCode(), InstallAgentLauncher.getExitStatus());
        try (var files = Files.list(temp)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void sourceWithoutVersionInfoOffersNoProducts() throws Exception {
        final File source = temp.resolve("source").toFile();
        FileUtils.copyDirectory(new File(SOURCE), source);
        // Only the copy loses VersionInfo.xml, so the shared sample source stays whole for the
        // other tests.
        Files.delete(source.toPath().resolve("VersionInfo.xml"));
        final Thread program = start(source.getPath());
        click("next");
        click("accept");
        click("next");
        // Without VersionInfo.xml, the step after the license is the no-products error dialog, and
        // its title is the NOPRODUCTS_TITLE text.
        assertEquals(InstallCoreCommonResourceKeys.NOPRODUCTS_TITLE.getString(), ((JDialog) find("errorDialog", false)).getTitle());
        click("ok");
        click("cancel");
        program.join(30_000);

        assertEquals(ExitStatus.CANCELLED.getExitCode(), InstallAgentLauncher.getExitStatus());
    }

    private static Thread start() throws Exception {
        return start(SOURCE);
    }

    /**
     * Runs the README's command on a thread of its own (main blocks until the wizard ends) and waits for the welcome panel.
     */
    private static Thread start(final String source) throws Exception {
        // main blocks until the wizard ends, so it runs on its own thread; waiting for the welcome
        // panel means the window is up before a test clicks.
        final Thread program = new Thread(() -> InstallAgentLauncher.main(new String[]{"-root", source}), "J1");
        program.start();
        find("welcomePanel", false);
        return program;
    }
}
