package com.mathworks.install;

/**
 * A product found installed in a folder.
 */
public interface InstalledProduct {
    int getNumber();
}
