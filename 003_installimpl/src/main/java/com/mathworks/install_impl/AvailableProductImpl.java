package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;

/**
 * A product as an installer offers it, with whether it is selected and to be overwritten.
 */
final class AvailableProductImpl implements AvailableProduct {
    private final ProductImpl product;
    private boolean selected = true;
    private boolean overwrite = true;

    AvailableProductImpl(final ProductImpl product) {
        this.product = product;
    }

    ProductImpl getProduct() {
        return product;
    }

    boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Nothing reads the installed state back.
     */
    @Override
    public void setInstalled(final boolean installed) {
    }

    /**
     * False for a product whose installed copy is to be left as it is.
     */
    boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    @Override
    public int getProductNumber() {
        return product.getProductNumber();
    }

    @Override
    public String getName() {
        return product.getName();
    }

    @Override
    public String getVersion() {
        return product.getVersion();
    }

    @Override
    public boolean isControlling() {
        return product.isControlling();
    }

    @Override
    public String getReleaseFamily() {
        return product.getReleaseFamily();
    }
}
