package com.mathworks.install_impl;

import com.google.inject.Singleton;
import com.mathworks.install.ComponentContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one component per name and version, so that products naming the same component share it.
 */
@Singleton
final class ComponentContainerImpl implements ComponentContainer {
    private final Map<String, InstallableComponentImpl> components = new HashMap<>();

    /**
     * The component kept under the same name and version, else the given one, which is kept from now.
     */
    synchronized InstallableComponentImpl add(final InstallableComponentImpl component) {
        return components.computeIfAbsent(component.getName() + ' ' + component.getVersion(), key -> component);
    }

    synchronized void clear() {
        components.clear();
    }
}
