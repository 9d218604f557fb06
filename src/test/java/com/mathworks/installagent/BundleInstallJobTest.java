/*
 * Drives the install agent's bundle wizard end to end. Each test points user.home at its temp
 * folder and starts InstallAgentLauncher.main on a thread of its own, with the sample installer as
 * -root and a bundle zip as -installbundle. The test thread then presses buttons through
 * WizardDriver while that thread blocks in the wizard. After finish or cancel, exitCode joins the
 * thread and reads the launcher's static exit status. The files left under the temp folder are
 * then checked, and folder listings taken before and after a run are compared.
 */
package com.mathworks.installagent;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static com.mathworks.wizard.WizardDriver.click;
import static com.mathworks.wizard.WizardDriver.find;
import static com.mathworks.wizard.WizardDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs J2, J4 and J5: the sample application bundle and runtime folders (target/sample, made by the
 * build) through the real launcher, its modules and workflows (needs a display).
 */
class BundleInstallJobTest {
    /**
     * Resolved once against the working directory when the class loads; every bundle, source and
     * runtime seed used below lives under it.
     */
    private static final Path SAMPLE = Path.of("target/sample").toAbsolutePath();
    /**
     * Captured at class load, before any launch replaces user.home, so restoreHome can put the
     * real value back.
     */
    private static final String HOME = System.getProperty("user.home");

    @TempDir
    Path temp;

    @AfterEach
    void restoreHome() {
        // launch points user.home at the temp folder, which also holds the desktop shortcut;
        // resetting it after each test keeps later tests from using a deleted folder.
        System.setProperty("user.home", HOME);
    }

    /**
     * The fresh install runs twice, without and with the -bat switch, and must end the same way
     * both times.
     */
    @ParameterizedTest(name = "bat={0}")
    @ValueSource(booleans = {false, true})
    void j2FreshFoldersGetTheRuntimeAndTheApplication(final boolean bat) throws Exception {
        final Thread launcher = launch("app.zip", bat);
        // true: a desktop shortcut is wanted, checked at the end through Desktop/Sample
        // App.desktop.
        chooseFolders(true);
        // With an empty runtime folder a license step follows the folders, and it must be accepted
        // before Next.
        click("accept");
        click("next");
        find("confirmationPanel", false);
        click("next");
        // Collects the text of every text component on the final panel; the start instruction must
        // name the executable's path inside the application folder.
        assertTrue(texts("finalPanel").contains("Start the sample application with application/sampleapp."));
        click("finish");

        // 0 means success; the file checks below only hold once the launcher thread has ended.
        assertEquals(0, exitCode(launcher));
        assertTrue(Files.isRegularFile(temp.resolve("runtime/R2024a/toolbox/base/base.txt")));
        assertTrue(Files.isRegularFile(temp.resolve("runtime/R2024a/uninstall/products/35010.xml")));
        assertTrue(Files.isRegularFile(temp.resolve("app/application/sampleapp")));
        assertTrue(Files.isRegularFile(temp.resolve("app/icon.gif")));
        // These files must not remain in the deployed application folder.
        for (final String removed : List.of("ApplicationInstallerManifest.xml", "logo.gif", "splash.gif")) {
            assertFalse(Files.exists(temp.resolve("app").resolve(removed)));
        }
        // ExecutableName application/sampleapp: the shortcut opens the executable's folder.
        assertTrue(Files.readString(temp.resolve("Desktop/Sample App.desktop"))
                .contains("URL=" + temp.resolve("app/application").toUri()));
    }

    @Test
    void j4RuntimeAtTheSameLevelStaysAsItIsAndTheApplicationIsDeployed() throws Exception {
        // Seeds the runtime folder with a copy at the same level as the source; its sorted listing
        // is kept to prove that the install changes none of it.
        FileUtils.copyDirectory(SAMPLE.resolve("runtime-same").toFile(), temp.resolve("runtime").toFile());
        final List<String> before = list(temp.resolve("runtime"));
        final Thread launcher = launch("app.zip", false);
        // false: no shortcut, so no Desktop folder may appear; here confirmation follows the
        // folders with no license step.
        chooseFolders(false);
        find("confirmationPanel", false);
        click("next");
        find("finalPanel", false);
        click("finish");

        assertEquals(0, exitCode(launcher));
        assertEquals(before, list(temp.resolve("runtime")));
        // The core library still has the seeded copy's text, so the runtime's files were not
        // overwritten.
        assertEquals("Runtime core library, update 0.\n", Files.readString(temp.resolve("runtime/R2024a/bin/glnxa64/core.txt")));
        assertTrue(Files.isRegularFile(temp.resolve("app/application/sampleapp")));
        assertFalse(Files.exists(temp.resolve("Desktop")));
    }

    @Test
    void j5RuntimeAtANewerLevelShowsTheCompatibilityErrorAndNothingIsWritten() throws Exception {
        // Seeds a runtime at a newer level than the source, so the bundle would be a downgrade.
        FileUtils.copyDirectory(SAMPLE.resolve("runtime-newer").toFile(), temp.resolve("runtime").toFile());
        final List<String> before = list(temp.resolve("runtime"));
        final Thread launcher = launch("app.zip", false);
        chooseFolders(false);
        find("compatibilityErrorPanel", false);
        // Next stays disabled on the compatibility error panel, so cancel is the only way out.
        assertFalse(find("next", false).isEnabled());
        click("cancel");

        // Exit status 2 after this cancel; listing temp/app needs the folder to exist, and it must
        // be empty.
        assertEquals(2, exitCode(launcher));
        assertEquals(before, list(temp.resolve("runtime")));
        assertEquals(List.of(), list(temp.resolve("app")));
    }

    @Test
    void bundleWithoutManifestShowsTheBundleError() throws Exception {
        final Thread launcher = launch("app-nomanifest.zip", false);
        // A bundle without its manifest fails before the welcome panel; the dialog's title must be
        // the BUNDLE_ERROR_TITLE text.
        assertEquals(InstallAgentResourceKeys.BUNDLE_ERROR_TITLE.getString(), ((JDialog) find("errorDialog", false)).getTitle());
        click("ok");
        assertEquals(1, exitCode(launcher));
    }

    /**
     * Returns at once while main runs and blocks on the new thread; user.home is set before the
     * thread starts so the launcher sees the temp folder.
     */
    private Thread launch(final String bundle, final boolean bat) {
        System.setProperty("user.home", temp.toString());
        // limit(bat ? 1 : 0) appends -bat after -root and -installbundle only when bat is true.
        final Thread thread = new Thread(() -> InstallAgentLauncher.main(Stream.concat(
                Stream.of("-root", SAMPLE.resolve("installer").toString(), "-installbundle", SAMPLE.resolve(bundle).toString()),
                Stream.of("-bat").limit(bat ? 1 : 0)).toArray(String[]::new)));
        thread.start();
        return thread;
    }

    /**
     * Welcome, then the application folder temp/app (desktop shortcut as given), then the runtime
     * folder temp/runtime.
     */
    private void chooseFolders(final boolean shortcut) throws Exception {
        find("welcomePanel", false);
        click("next");
        find("userAppFolderPanel", false);
        type("folder", temp.resolve("app").toString());
        // Clicks only when the check box differs from the wanted state, so its default does not
        // matter.
        if (shortcut != ((AbstractButton) find("desktopShortcut", false)).isSelected()) {
            click("desktopShortcut");
        }
        click("next");
        find("mcrFolderPanel", false);
        type("folder", temp.resolve("runtime").toString());
        click("next");
    }

    private static int exitCode(final Thread launcher) throws InterruptedException {
        // Waits at most 60 s; if the launcher is still running, the status read is whatever it
        // holds at that moment.
        launcher.join(60_000);
        return InstallAgentLauncher.getExitStatus();
    }

    private static String texts(final String panel) throws Exception {
        final StringBuilder texts = new StringBuilder();
        collect(find(panel, false), texts);
        return texts.toString();
    }

    /**
     * Depth-first walk that appends each text component's text and a newline; text components are
     * not searched further, and other leaf components add nothing.
     */
    private static void collect(final Component component, final StringBuilder texts) {
        if (component instanceof JTextComponent) {
            texts.append(((JTextComponent) component).getText()).append('\n');
        } else if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                collect(child, texts);
            }
        }
    }

    /**
     * Paths relative to the folder, sorted so that two listings compare with equals whatever the
     * walk order; the folder itself is left out, so an empty folder gives an empty list, and
     * Files.walk throws if the folder does not exist.
     */
    private static List<String> list(final Path folder) throws Exception {
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(file -> !file.equals(folder)).map(file -> folder.relativize(file).toString()).sorted()
                    .collect(Collectors.toList());
        }
    }
}
