package com.mathworks.install;

/**
 * The description of one product: its number, name, version and release family.
 */
public interface Product {
    int getProductNumber();

    String getName();

    String getVersion();

    /**
     * A controlling product is one that other products of the release depend on.
     */
    boolean isControlling();

    String getReleaseFamily();
}
