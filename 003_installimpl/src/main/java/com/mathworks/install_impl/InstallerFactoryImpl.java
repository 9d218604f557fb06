/*
 * Both methods build the same InstallerImpl from the given products and never read the
 * architecture string, so installers and uninstallers differ only in how callers use them.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Installer;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.InstallableProduct;

/**
 * Installers and uninstallers alike offer the given products, all selected.
 */
final class InstallerFactoryImpl implements InstallerFactory {
    @Override
    public Installer createInstaller(final String arch, final InstallableProduct[] products) {
        return new InstallerImpl(products);
    }

    @Override
    public Installer createUnInstaller(final String arch, final InstallableProduct[] products) {
        return new InstallerImpl(products);
    }
}
