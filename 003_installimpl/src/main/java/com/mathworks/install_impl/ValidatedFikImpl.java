package com.mathworks.install_impl;

import com.mathworks.install.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * A file installation key that decipherFIK accepted, with what it told about the key.
 */
final class ValidatedFikImpl extends AbstractValidatedFik {
    private final String fik;
    private final boolean network;
    private final int[] products;

    ValidatedFikImpl(final String fik, final boolean demo, final boolean network, final int[] products) {
        this.fik = fik;
        this.network = network;
        this.products = products;
    }

    @Override
    public String get() {
        return fik;
    }

    /**
     * Whether fikNumber is among the product codes the key names.
     */
    @Override
    public boolean canInstall(final Product product, final long fikNumber) {
        for (final int code : products) {
            if (code == fikNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * A network key needs the license file of its license server.
     */
    @Override
    public boolean requiresLicenseFile() {
        return network;
    }

    /**
     * The key data decipherFIK gives (demo, network, passcode version, product codes) names no
     * just-in-time activation.
     */
    @Override
    public boolean isJITEnabledFik() {
        return false;
    }

    /**
     * The key data decipherFIK gives names no such licence kind either.
     */
    @Override
    public boolean isTEUEnabledFik() {
        return false;
    }

    /**
     * The product codes the key names; unused entries (0) are left out.
     */
    @Override
    public Integer[] getProducts() {
        final List<Integer> codes = new ArrayList<>();
        for (final int code : products) {
            if (code != 0) {
                codes.add(code);
            }
        }
        return codes.toArray(new Integer[0]);
    }
}
