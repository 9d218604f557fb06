package com.mathworks.instutil;

/**
 * The operating system and architecture the installer runs on.
 */
public interface Platform {

    Arch getArch();

    /**
     * The architecture's folder name, for example "glnxa64".
     */
    String getArchString();

    boolean isWindows();

    /**
     * The folder holding the native libraries below the given root: root/bin/arch.
     */
    String getNativeLibraryPath(String root);
}
