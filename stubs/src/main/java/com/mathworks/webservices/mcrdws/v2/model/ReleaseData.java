// Stand-in for the download web service client's model: one release data archive, by the URL it is
// downloaded from.
package com.mathworks.webservices.mcrdws.v2.model;

public class ReleaseData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
