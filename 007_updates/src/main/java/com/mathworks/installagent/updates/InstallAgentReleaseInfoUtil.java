/*
 * Reads release metadata out of an installer archive and compares releases by status alone. The
 * installer method opens the file as a zip and parses its version-info entry into a ReleaseInfo.
 * The other static methods look only at getStatus, so release names or numbers never change their
 * results.
 */
package com.mathworks.installagent.updates;

import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.release_info.VersionInfoXmlBasedReleaseInfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InstallAgentReleaseInfoUtil {
    private static final String UNDER_SCORE="_";
    private static final String EMPTY_STRING="";

    /**
     * Get the default release info object created from MCR installer
     *
     * @param mcrInstaller mcr installer
     * @return Default release info object
     */
    public static ReleaseInfo getReleaseInfoInMCRInstaller(File mcrInstaller) throws IOException {
        if(!mcrInstaller.exists()){
            throw new IOException("File does not exist: "+mcrInstaller.toString());
        }
        // Try-with-resources closes the zip on return, which also closes the entry stream handed
        // to the parser, so the returned object cannot read from it later.
        try (final ZipFile zipFileHandler = new ZipFile(mcrInstaller)) {
            ZipEntry entry = zipFileHandler.getEntry(ReleaseInfoUtils.VERSION_INFO_FILE_NAME);
            if (entry == null) {
                throw new IOException("Corrupted file: "+mcrInstaller.toString());
            }else{
              return new VersionInfoXmlBasedReleaseInfo(zipFileHandler.getInputStream(entry));
            }
        }
    }

    /**
     * Convert ReleaseInfo.Status to readable timeline
     */
    public static String convertReleaseStatus(ReleaseInfo.Status status){
        // Keeps the first character and lowercases the rest, so PRERELEASE becomes "Prerelease".
        return status.name().substring(0,1)+status.name().substring(1).toLowerCase();
    }

    /**
     * Treats the status order as RELEASE, then PRERELEASE, then DEVELOPMENT; equal statuses, a
     * lower target or any other current status give false, e.g. current PRERELEASE with target
     * RELEASE.
     */
    public static boolean isTargetReleaseHigher(ReleaseInfo currentVer,ReleaseInfo targetVer){
        boolean isHigher = false;
        final ReleaseInfo.Status targetStatus = targetVer.getStatus();
        final ReleaseInfo.Status currentStatus = currentVer.getStatus();
        if(currentStatus== ReleaseInfo.Status.RELEASE){
            if(targetStatus== ReleaseInfo.Status.PRERELEASE || targetStatus== ReleaseInfo.Status.DEVELOPMENT){
                isHigher = true;
            }
        }else if(currentStatus== ReleaseInfo.Status.PRERELEASE){
            if(targetStatus== ReleaseInfo.Status.DEVELOPMENT){
                isHigher = true;
            }
        }
        return isHigher;
    }

    public static boolean isReleaseDescriptionDifferent(final ReleaseInfo info1,final ReleaseInfo info2) {
        boolean different = false;
        // Any status mismatch counts as different, in either direction.
        if(info1.getStatus()!=info2.getStatus()){
            different = true;
        }
        return different;
    }
}
