package com.mathworks.install;

/**
 * A product read from the installer's archives, together with what it takes to install it.
 */
public interface InstallableProduct {
    Product getProductData();

    /**
     * Whether the configuration and the file installation key allow this product to be installed.
     */
    boolean isSupported(InstallConfiguration installConfiguration, ValidatedFik validatedFik);

    /**
     * Whether the configuration allows this product to be uninstalled.
     */
    boolean isSupported(InstallConfiguration installConfiguration) throws InvalidInstallationFolderException;

    String getReleaseFamily();
}
