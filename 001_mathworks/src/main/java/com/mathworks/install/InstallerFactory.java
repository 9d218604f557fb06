package com.mathworks.install;

/**
 * Creates installers and uninstallers for a set of installable products.
 */
public interface InstallerFactory {
    Installer createInstaller(String arch, InstallableProduct[] products);

    Installer createUnInstaller(String arch, InstallableProduct[] products) throws InvalidInstallationFolderException;
}
