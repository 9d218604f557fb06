/*
 * Decides the architecture once, when constructed, from the os.name and os.arch system properties,
 * and derives every other answer from that single value.
 */
package com.mathworks.instutil;

import java.io.File;
import java.util.Locale;

/**
 * Finds the architecture from the running JVM. Any system other than Windows and macOS counts as
 * Linux, whatever the processor.
 */
public final class PlatformImpl implements Platform {

    private final Arch arch;

    public PlatformImpl() {
        // A missing property reads as empty text, which matches neither prefix and so gives
        // GLNXA64.
        final String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (osName.startsWith("windows")) {
            // Any os.arch containing "64", such as "amd64", gives WIN64; "x86" gives WIN32.
            arch = System.getProperty("os.arch", "").contains("64") ? Arch.WIN64 : Arch.WIN32;
        } else if (osName.startsWith("mac")) {
            arch = Arch.MACI64;
        } else {
            arch = Arch.GLNXA64;
        }
    }

    @Override
    public Arch getArch() {
        return arch;
    }

    @Override
    public String getArchString() {
        return arch.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean isWindows() {
        return arch == Arch.WIN32 || arch == Arch.WIN64;
    }

    @Override
    public String getNativeLibraryPath(final String root) {
        // For root "/opt/app" on Linux this yields "/opt/app/bin/glnxa64".
        return new File(new File(root, "bin"), getArchString()).getPath();
    }
}
