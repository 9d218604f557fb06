// Stand-in for the download web service client's model: the answer to a components request, the
// components the service offers with their URLs (none until set).
package com.mathworks.webservices.mcrdws.v2.model;

import java.util.ArrayList;
import java.util.List;

public class ComponentsResponse {
    private List<OutputComponent> components = new ArrayList<>();

    public List<OutputComponent> getComponents() {
        return components;
    }

    public void setComponents(final List<OutputComponent> components) {
        this.components = components;
    }
}
