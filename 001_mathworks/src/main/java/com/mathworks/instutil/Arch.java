package com.mathworks.instutil;

/**
 * The architectures an installer is built for.
 */
public enum Arch {
    WIN32,
    WIN64,
    MACI64,
    GLNXA64
}
