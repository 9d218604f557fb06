package com.mathworks.release_info;

/**
 * The release an installation or installer belongs to.
 */
public interface ReleaseInfo {
    enum Status {
        DEVELOPMENT,
        PRERELEASE,
        RELEASE
    }

    String getReleaseFamily();

    Status getStatus();

    int getUpdateLevel();
}
