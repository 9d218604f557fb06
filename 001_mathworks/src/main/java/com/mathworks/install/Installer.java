package com.mathworks.install;

import java.io.File;

/**
 * The products of one installation, their selection and what installing them involves.
 */
public interface Installer extends SoftwareManager {
    void addProduct(Product product);

    /**
     * The products the selected products depend on.
     */
    Product[] getDependencies();

    /**
     * The selected products that are already installed in installFolder.
     */
    AvailableProduct[] getSelectedProductsAlreadyInstalled(File installFolder);

    InstallOption[] getInstallOptionsForCurrentProductSelection();

    InstallOption[] getInstallOptionsForCurrentProductSelection(Product[] products);

    /**
     * Bytes still to download for the selected products when installing into installFolder.
     */
    long getDownloadSize(File installFolder);

    /**
     * Whether the notes should say that only a minimal product set is installed.
     */
    boolean getShowMinimalProductNote();
}
