package com.mathworks.install;

/**
 * Facts about the machine that an installation may require.
 */
public interface InstallerRequirements {
    boolean userIsAdmin();
}
