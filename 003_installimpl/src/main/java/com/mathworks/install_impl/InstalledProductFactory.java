package com.mathworks.install_impl;

import com.mathworks.install.InstalledProduct;

import java.util.Collection;

/**
 * Finds the products installed in a folder.
 */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    /**
     * The products installed in installFolder, as a list; empty when there are none.
     */
    public static Collection<InstalledProduct> getInstalledProducts(final String installFolder) {
        throw new UnsupportedOperationException("not written yet");
    }
}
