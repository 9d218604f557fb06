/*
 * Holds the current and target release information and classifies the pair once, at construction,
 * as a fresh install, same level, upgrade or downgrade. The getters return display strings for
 * each side and fall back to fixed defaults when that side's information is null.
 */
package com.mathworks.installagent.updates;

import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.wizard.resources.WizardResourceKeys;

/** Store Current and Target UpdateStatus **/
public class UpdateStatus {
    /**
     * Default family reported for a side whose release info is null.
     */
    private static final String RELEASE_STRING = WizardResourceKeys.RELEASE.getString();
    private static final String PRE_RELEASE = "Prerelease";
    private static final String UPDATE_LEVEL_0 = "0";
    private ReleaseInfo currentReleaseInfo;
    private ReleaseInfo targetReleaseInfo;
    private Status currentStatus;

    public UpdateStatus(final ReleaseInfo currentReleaseInfo, final ReleaseInfo targetReleaseInfo) {
        this.currentReleaseInfo = currentReleaseInfo;
        this.targetReleaseInfo = targetReleaseInfo;
        // The status is computed once here, so replacing the release info would not change it.
        currentStatus = determineCurrentStatus();
    }

    public enum Status {
        FRESH_INSTALL, SAME_LEVEL, UP_GRADE, DOWN_GRADE;
    }

    public String getCurrentReleaseFamily() {
        String currentReleaseFamily = RELEASE_STRING;
        if (currentReleaseInfo != null) {
            currentReleaseFamily = currentReleaseInfo.getReleaseFamily();
        }
        return currentReleaseFamily;
    }

    public String getCurrentReleaseStatus() {
        String currentReleaseStatus = PRE_RELEASE;
        if (currentReleaseInfo != null) {
            // Same formatting as InstallAgentReleaseInfoUtil.convertReleaseStatus: RELEASE becomes
            // Release.
            currentReleaseStatus = convertReleaseStatus(currentReleaseInfo.getStatus());
        }
        return currentReleaseStatus;
    }

    public String getCurrentUpdateLevel() {
        String currentUpdateLevel = UPDATE_LEVEL_0;
        if (currentReleaseInfo != null) {
            currentUpdateLevel = Integer.toString(currentReleaseInfo.getUpdateLevel());
        }
        return currentUpdateLevel;
    }

    public String getTargetReleaseFamily() {
        String targetReleaseFamily = RELEASE_STRING;
        if (targetReleaseInfo != null) {
            targetReleaseFamily = targetReleaseInfo.getReleaseFamily();
        }
        return targetReleaseFamily;
    }

    public String getTargetReleaseStatus() {
        String targetReleaseStatus = PRE_RELEASE;
        if (targetReleaseInfo != null) {
            targetReleaseStatus = convertReleaseStatus(targetReleaseInfo.getStatus());
        }
        return targetReleaseStatus;
    }

    public String getTargetUpdateLevel() {
        String targetUpdateLevel = UPDATE_LEVEL_0;
        if (targetReleaseInfo != null) {
            targetUpdateLevel = Integer.toString(targetReleaseInfo.getUpdateLevel());
        }
        return targetUpdateLevel;
    }

    public Status getStatus() {
        return currentStatus;
    }

    private String convertReleaseStatus(final ReleaseInfo.Status status) {
        return status.name().substring(0, 1) + status.name().substring(1).toLowerCase();
    }

    /**
     * A null current release gives FRESH_INSTALL. Within the same release, a status difference
     * gives UP_GRADE whatever its direction. Otherwise equal update levels give SAME_LEVEL, and
     * otherwise the higher level decides: target 2 against current 1 gives UP_GRADE, and target 1
     * against current 2 gives DOWN_GRADE. Any different release gives UP_GRADE.
     */
    private Status determineCurrentStatus() {
        Status status;
        if (currentReleaseInfo == null) {
            status = Status.FRESH_INSTALL;
        } else if (ReleaseInfoUtils.sameRelease(targetReleaseInfo, currentReleaseInfo)) {
            if (InstallAgentReleaseInfoUtil.isReleaseDescriptionDifferent(targetReleaseInfo, currentReleaseInfo)) {
                status = Status.UP_GRADE;
            } else if (ReleaseInfoUtils.sameUpdateLevel(targetReleaseInfo, currentReleaseInfo)) {
                status = Status.SAME_LEVEL;
            } else if (targetReleaseInfo.getUpdateLevel() > currentReleaseInfo.getUpdateLevel()) {
                status = Status.UP_GRADE;
            } else {
                status = Status.DOWN_GRADE;
            }
        } else {
            status = Status.UP_GRADE;
        }
        return status;
    }
}
