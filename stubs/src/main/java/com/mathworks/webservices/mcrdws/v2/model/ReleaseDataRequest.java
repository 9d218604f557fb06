// Stand-in for the download web service client's model: a request for the release data archives of a
// release, release status, update level and architecture.
package com.mathworks.webservices.mcrdws.v2.model;

public class ReleaseDataRequest {
    private String release;
    private String status;
    private String targetUpdateLevel;
    private String arch;

    public String getRelease() {
        return release;
    }

    public void setRelease(final String release) {
        this.release = release;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getTargetUpdateLevel() {
        return targetUpdateLevel;
    }

    public void setTargetUpdateLevel(final String targetUpdateLevel) {
        this.targetUpdateLevel = targetUpdateLevel;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(final String arch) {
        this.arch = arch;
    }
}
