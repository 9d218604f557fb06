package com.mathworks.release_info;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and compares release information.
 */
public final class ReleaseInfoUtils {
    public static final String VERSION_INFO_FILE_NAME = "VersionInfo.xml";

    private ReleaseInfoUtils() {
    }

    /**
     * Reads the release information from the version info file in folder.
     */
    public static ReleaseInfo getReleaseInfo(final String folder) throws IOException {
        try (InputStream in = new FileInputStream(new File(folder, VERSION_INFO_FILE_NAME))) {
            return new VersionInfoXmlBasedReleaseInfo(in);
        }
    }

    /**
     * True when both belong to the same release family.
     */
    public static boolean sameRelease(final ReleaseInfo first, final ReleaseInfo second) {
        return first.getReleaseFamily().equals(second.getReleaseFamily());
    }

    public static boolean sameUpdateLevel(final ReleaseInfo first, final ReleaseInfo second) {
        return first.getUpdateLevel() == second.getUpdateLevel();
    }
}
