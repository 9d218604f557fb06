/*
 * Starts MCRUninstallerLauncher.main with -root on a thread of its own and drives its wizard
 * through WizardDriver. In the first test, InstallEngineTest.installRuntime installs a runtime
 * into the temp folder. The test then checks the confirmation text, finishes, and expects exit
 * status 0 and an empty temp folder. The second test points the uninstaller at the empty temp
 * folder and expects the no-products error and status 1.
 */
package com.mathworks.installagent.uninstall;

import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install_impl.InstallEngineTest;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.mathworks.wizard.WizardDriver.click;
import static com.mathworks.wizard.WizardDriver.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job J6 and the uninstaller's refusal of a folder without products, through the real launcher,
 * its modules and workflows, in the real window (needs a display).
 */
class UninstallJobTest {
    @TempDir
    Path temp;

    @Test
    void removesTheRuntimeThatJ1Installed() throws Exception {
        // installRuntime returns the runtime's folder inside temp; the base file check confirms
        // the install before the uninstall starts.
        final File runtime = InstallEngineTest.installRuntime(temp.toFile());
        assertTrue(new File(runtime, "toolbox/base/base.txt").isFile());
        final Thread main = start(runtime);

        find("confirmationPanel", false);
        // The confirmation panel's text component must name the runtime folder.
        final String confirmation = ((JTextComponent) find("text", false)).getText();
        assertTrue(confirmation.contains(runtime.getPath()), confirmation);
        // The runtime's configuration hides the product table (NOT_SHOW_PRODUCT_TABLE).
        assertFalse(confirmation.contains("Runtime Core") || confirmation.contains("Runtime Base"), confirmation);
        // The configuration file still exists while confirmation is shown, so nothing is removed
        // before Next.
        assertTrue(new File(runtime, "uninstall/installconfiguration.properties").isFile());
        click("next");
        find("finalPanel", false);
        click("finish");
        main.join(30_000);

        // 0 is read from the uninstaller's static exit status after the join.
        assertEquals(0, MCRUninstallerLauncher.getExitStatus());
        // The runtime's files, the records and the folders they leave empty are gone.
        assertArrayEquals(new String[0], temp.toFile().list());
    }

    @Test
    void folderWithoutProductsIsRefused() throws Exception {
        // The temp folder is empty, so it holds no installed products to remove.
        final Thread main = start(temp.toFile());

        final JDialog dialog = (JDialog) find("errorDialog", false);
        // The option pane is the first component of the dialog's content pane; its message must be
        // the no-products resource text.
        assertEquals(InstallResourceKeys.ERROR_UNINSTALL_NOPRODUCTS_MESSAGE.getString(),
                     ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
        click("ok");
        main.join(30_000);

        assertEquals(1, MCRUninstallerLauncher.getExitStatus());
    }

    private static Thread start(final File root) {
        // main blocks until the wizard ends, so it runs on a thread while the test drives the
        // window.
        final Thread main = new Thread(() -> MCRUninstallerLauncher.main(new String[] {"-root", root.getPath()}));
        main.start();
        return main;
    }
}
