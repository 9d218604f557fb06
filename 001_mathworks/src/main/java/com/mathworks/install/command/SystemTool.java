package com.mathworks.install.command;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Runs a system tool (regsvr32, gacutil, sc, powershell) and waits for it.
 */
final class SystemTool {

    static final String HKLM = "HKEY_LOCAL_MACHINE";
    static final String HKCU = "HKEY_CURRENT_USER";

    private SystemTool() {
    }

    /**
     * Runs command; pathPrefix folders are put in front of the tool's PATH. A non-zero exit code
     * throws an IOException carrying the tool's output.
     */
    static void run(final List<String> pathPrefix, final String... command) throws IOException, InterruptedException {
        final ProcessBuilder processBuilder = new ProcessBuilder(command).redirectErrorStream(true);
        if (!pathPrefix.isEmpty()) {
            final String path = processBuilder.environment().get("PATH");
            processBuilder.environment().put("PATH", String.join(File.pathSeparator, pathPrefix)
                    + (path == null ? "" : File.pathSeparator + path));
        }
        final Process process = processBuilder.start();
        final String output;
        try (InputStream in = process.getInputStream()) {
            output = IOUtils.toString(in, Charset.defaultCharset());
        }
        final int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException(Arrays.toString(command) + " exited with " + exitCode + ": " + output.trim());
        }
    }

    static void run(final String... command) throws IOException, InterruptedException {
        run(List.of(), command);
    }
}
