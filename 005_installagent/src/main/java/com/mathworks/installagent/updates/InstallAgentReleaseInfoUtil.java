/*
 * Static helpers that read and compare release information for an MCR installer. One helper opens
 * the installer as a zip archive and parses its version-info entry. The others format a release
 * description string and compare two releases by status.
 */
package com.mathworks.installagent.updates;

import static com.mathworks.release_info.ReleaseInfo.Status.DEVELOPMENT;
import static com.mathworks.release_info.ReleaseInfo.Status.PRERELEASE;
import static com.mathworks.release_info.ReleaseInfo.Status.RELEASE;

import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfo.Status;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.release_info.VersionInfoXmlBasedReleaseInfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InstallAgentReleaseInfoUtil {

    private static final String UNDER_SCORE = "_";
    private static final String EMPTY_STRING = "";

    /**
     * Throws IOException both for a missing file and for an archive that lacks the version-info
     * entry; the zip file is closed by try-with-resources either way.
     */
    public static ReleaseInfo getReleaseInfoInMCRInstaller(final File mcrInstaller) throws IOException {
        if (!mcrInstaller.exists())
            throw new IOException("File does not exist: " + mcrInstaller.toString());

        try (ZipFile zipFile = new ZipFile(mcrInstaller)) {
            final ZipEntry versionInfoEntry = zipFile.getEntry(ReleaseInfoUtils.VERSION_INFO_FILE_NAME);
            if (versionInfoEntry == null)
                throw new IOException("Corrupted file: " + mcrInstaller.toString());

            return new VersionInfoXmlBasedReleaseInfo(zipFile.getInputStream(versionInfoEntry));
        }
    }

    /**
     * Joins the family and the formatted status with underscores, and appends the update level
     * only when it is non-zero. For example, family F, status RELEASE and level 3 give
     * F_Release_Update_3, while level 0 gives F_Release.
     */
    public static String getReleaseDescriptionWithUpdateLevel(final ReleaseInfo releaseInfo) {
        final Status releaseStatus = releaseInfo.getStatus();
        final String family = releaseInfo.getReleaseFamily();
        final String status = convertReleaseStatus(releaseStatus);
        String releaseDesc = EMPTY_STRING;
        if (!status.isEmpty()) {
            final String trimmedStatus = status.trim();
            releaseDesc = family.concat(UNDER_SCORE).concat(trimmedStatus);
            final Integer updateLevel = releaseInfo.getUpdateLevel();
            if (updateLevel != 0) {
                releaseDesc = releaseDesc.concat(UNDER_SCORE);
                releaseDesc = releaseDesc.concat("Update");
                releaseDesc = releaseDesc.concat(UNDER_SCORE);
                releaseDesc = releaseDesc.concat(updateLevel.toString());
            }
        }
        return releaseDesc;
    }

    /**
     * Keeps the first letter of the enum name and lowercases the rest, so PRERELEASE becomes
     * Prerelease.
     */
    public static String convertReleaseStatus(final Status status) {
        return status.name().substring(0, 1) + status.name().substring(1).toLowerCase();
    }

    /**
     * Returns true only when the target comes later in the order RELEASE, PRERELEASE, DEVELOPMENT.
     * For example, current RELEASE with target DEVELOPMENT gives true, and current DEVELOPMENT
     * always gives false. Family and update level are not consulted.
     */
    public static boolean isTargetReleaseHigher(final ReleaseInfo currentRecord, final ReleaseInfo targetRelease) {
        final Status target = targetRelease.getStatus();
        final Status current = currentRecord.getStatus();
        boolean higher;
        if (current == RELEASE) {
            if ((target == PRERELEASE) || (target == DEVELOPMENT)) {
                higher = true;
            } else {
                higher = false;
            }
        } else if (current == PRERELEASE) {
            if (target == DEVELOPMENT) {
                higher = true;
            } else {
                higher = false;
            }
        } else {
            higher = false;
        }
        return higher;
    }

    /**
     * Compares only the status values, so two different families that share a status count as not
     * different.
     */
    public static boolean isReleaseDescriptionDifferent(final ReleaseInfo currentRecord,
            final ReleaseInfo targetRelease) {
        boolean different = false;
        if (currentRecord.getStatus() != targetRelease.getStatus()) {
            different = true;
        }
        return different;
    }
}
