package com.mathworks.install;

/**
 * Holds the products an installer or uninstaller works on.
 */
public interface SoftwareManager {
    AvailableProduct[] getAvailableProducts();
}
