package com.mathworks.install_impl;

import com.mathworks.install.Product;

/**
 * A file installation key that decipherFIK accepted, with what it told about the key.
 */
final class ValidatedFikImpl extends AbstractValidatedFik {
    private final String fik;
    private final boolean demo;
    private final boolean network;
    private final int[] products;

    ValidatedFikImpl(final String fik, final boolean demo, final boolean network, final int[] products) {
        this.fik = fik;
        this.demo = demo;
        this.network = network;
        this.products = products.clone();
    }

    @Override
    public String get() {
        return fik;
    }

    @Override
    public boolean canInstall(final Product product, final long fikNumber) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean requiresLicenseFile() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isJITEnabledFik() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isTEUEnabledFik() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Integer[] getProducts() {
        throw new UnsupportedOperationException("not written yet");
    }
}
