// Stand-in for the download web service client's model: a component the service offers, by name and the
// URL its archive is downloaded from.
package com.mathworks.webservices.mcrdws.v2.model;

public class OutputComponent {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
