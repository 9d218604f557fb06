package com.mathworks.installwizard.command;

import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataResponse;

/**
 * Outcome of a release data request: whether the download service answered, and its answer.
 */
public final class WebServiceStatus {
    private final boolean webServiceUp;
    private final ReleaseDataResponse releaseDataResponse;

    public WebServiceStatus(final boolean webServiceUp, final ReleaseDataResponse releaseDataResponse) {
        this.webServiceUp = webServiceUp;
        this.releaseDataResponse = releaseDataResponse;
    }

    public boolean isWebServiceUp() {
        return webServiceUp;
    }

    public ReleaseDataResponse getReleaseDataResponse() {
        return releaseDataResponse;
    }
}
