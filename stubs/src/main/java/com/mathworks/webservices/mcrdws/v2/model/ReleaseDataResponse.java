// Stand-in for the download web service client's model: the answer to a release data request, the
// release data archives in the order they are to be read (none until set).
package com.mathworks.webservices.mcrdws.v2.model;

public class ReleaseDataResponse {
    private ReleaseData[] releaseData = new ReleaseData[0];

    public ReleaseData[] getReleaseData() {
        return releaseData;
    }

    public void setReleaseData(final ReleaseData[] releaseData) {
        this.releaseData = releaseData;
    }
}
