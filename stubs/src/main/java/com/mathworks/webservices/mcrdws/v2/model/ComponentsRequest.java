// Stand-in for the download web service client's model: a request for the download URLs of components
// of a release, release status and update level.
package com.mathworks.webservices.mcrdws.v2.model;

public class ComponentsRequest {
    private String release;
    private String status;
    private String currentUpdateLevel;
    private String targetUpdateLevel;
    private InputComponent[] components;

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

    public void setCurrentUpdateLevel(final String currentUpdateLevel) {
        this.currentUpdateLevel = currentUpdateLevel;
    }

    public String getTargetUpdateLevel() {
        return targetUpdateLevel;
    }

    public void setTargetUpdateLevel(final String targetUpdateLevel) {
        this.targetUpdateLevel = targetUpdateLevel;
    }

    public InputComponent[] getComponents() {
        return components;
    }

    public void setComponents(final InputComponent[] components) {
        this.components = components;
    }
}
