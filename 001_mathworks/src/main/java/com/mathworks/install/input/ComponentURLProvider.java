package com.mathworks.install.input;

/**
 * Collects the components named by release data and gives the URL each one is downloaded from.
 */
public interface ComponentURLProvider {
    String getURL(String name, String version);

    void add(String name, String version);
}
