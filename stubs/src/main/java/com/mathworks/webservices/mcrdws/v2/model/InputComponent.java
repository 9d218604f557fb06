// Stand-in for the download web service client's model: a component the installer asks a download URL
// for, by name and version.
package com.mathworks.webservices.mcrdws.v2.model;

public class InputComponent {
    private String name;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
