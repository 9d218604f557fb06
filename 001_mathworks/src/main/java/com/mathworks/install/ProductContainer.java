package com.mathworks.install;

/**
 * Keeps the products and components read from archives and release data.
 */
public interface ProductContainer {
    void clearCachedProducts();

    void clearCachedComponents();

    InstallableProduct[] getInstallableProducts(String arch);
}
