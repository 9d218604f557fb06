package com.mathworks.installagent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.mathworks.wizard.WizardDriver.click;
import static com.mathworks.wizard.WizardDriver.find;
import static com.mathworks.wizard.WizardDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job J3 and its connection-error path: a bundle install from target/sample/installer-noruntime (a
 * source without runtime archives), the download service stand-in answering from the endpoint
 * folder, through the real launcher, modules and workflows (needs a display). The endpoint is read
 * from the environment only (MW_MCR_DWS_SERVICE), so each case runs in a child JVM started with it;
 * the child's main below starts the launcher and presses the wizard's buttons.
 */
class DownloadServiceJobTest {
    private static final Path SAMPLE = Path.of("target/sample").toAbsolutePath();

    @TempDir
    Path temp;

    @Test
    void j3RuntimeIsFetchedFromTheServiceAndTheApplicationDeployed() throws Exception {
        final Result result = run(SAMPLE.resolve("catalogue"), "install");

        assertEquals(0, result.exitCode, result.output);
        assertTrue(Files.isRegularFile(temp.resolve("runtime/R2024a/toolbox/base/base.txt")));
        assertTrue(Files.isRegularFile(temp.resolve("runtime/R2024a/bin/glnxa64/core.txt")));
        assertTrue(Files.isRegularFile(temp.resolve("runtime/R2024a/uninstall/products/35010.xml")));
        assertTrue(Files.isRegularFile(temp.resolve("app/application/sampleapp")));
        // The temporary download folder is gone; the pool's usage data was recorded.
        try (Stream<Path> left = Files.list(temp.resolve("tmp"))) {
            assertEquals(List.of(), left.toList());
        }
        // A pool size of 0 from the environment gives the default size.
        assertTrue(result.output.contains("Usage data usage.threadPoolSize = 4"), result.output);
        assertTrue(result.output.contains("Usage data usage.connectionTimeouts = 0"), result.output);
    }

    @Test
    void unreachableServiceShowsTheConnectionErrorAndNothingIsInstalled() throws Exception {
        final Result result = run(temp.resolve("no-such-catalogue"), "error");

        assertEquals(2, result.exitCode, result.output);
        assertTrue(result.output.contains(InstallAgentResourceKeys.ERROR_CONNECTION_MESSAGE.getString("R2024a", "glnxa64")),
                   result.output);
        assertEquals(List.of(), files(temp.resolve("runtime")));
        assertEquals(List.of(), files(temp.resolve("app")));
    }

    private Result run(final Path endpoint, final String mode) throws Exception {
        Files.createDirectories(temp.resolve("tmp"));
        final List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + temp, "-Djava.io.tmpdir=" + temp.resolve("tmp"),
                "-Dinstutil.registry.file=" + temp.resolve("registry.properties"),
                DownloadServiceJobTest.class.getName(), mode, temp.resolve("app").toString(), temp.resolve("runtime").toString(),
                "-root", SAMPLE.resolve("installer-noruntime").toString(), "-installbundle", SAMPLE.resolve("app.zip").toString()));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(temp.resolve("output.txt").toFile());
        builder.environment().put("MW_MCR_DWS_SERVICE", endpoint.toString());
        builder.environment().put("HOME", temp.toString());
        builder.environment().put("MW_INSTALL_POOL_SIZE", "0");
        final Process process = builder.start();
        if (!process.waitFor(150, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new Result(process.waitFor(), Files.readString(temp.resolve("output.txt")));
    }

    /**
     * The regular files under the folder (none when it does not exist).
     */
    private static List<Path> files(final Path folder) throws Exception {
        if (!Files.exists(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile).toList();
        }
    }

    private record Result(int exitCode, String output) {
    }

    /**
     * The child JVM: MODE ("install" or "error"), APP_FOLDER, RUNTIME_FOLDER, then the launcher's
     * arguments; exits with the launcher's exit status. In "error" mode it prints the error message.
     */
    public static void main(final String[] args) throws Exception {
        final Thread launcher = new Thread(() -> InstallAgentLauncher.main(Arrays.copyOfRange(args, 3, args.length)));
        launcher.start();
        find("welcomePanel", false);
        click("next");
        find("userAppFolderPanel", false);
        type("folder", args[1]);
        click("next");
        find("mcrFolderPanel", false);
        type("folder", args[2]);
        click("next");
        if (args[0].equals("error")) {
            final JDialog dialog = (JDialog) find("errorDialog", false);
            System.out.println(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
            click("ok");
            find("mcrFolderPanel", false);
            click("cancel");
        } else {
            find("licensePanel", false);
            click("accept");
            click("next");
            find("confirmationPanel", false);
            click("next");
            find("finalPanel", false);
            click("finish");
        }
        launcher.join();
        System.exit(InstallAgentLauncher.getExitStatus());
    }
}
