package com.mathworks.install;

import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.instutil.JNIException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Reads the installer's archives and release data and builds installers and uninstallers from the
 * products they describe.
 */
public interface InstallerBuilder {
    /**
     * Loads the native libraries from libDir.
     */
    void loadNativeLibrary(String libDir) throws JNIException;

    /**
     * Starts reading the product descriptions in the archives (zip files, or folders of them) in the
     * background.
     */
    void startReadingArchives(File[] archives);

    /**
     * Waits until the archives are read; throws when any of them could not be read.
     */
    void finishReadingArchives() throws CorruptedArchivesException;

    void clearCachedProducts();

    void clearCachedComponents();

    Installer buildInstaller(ValidatedFik validatedFik);

    Installer buildInstallerForUpdates();

    Installer buildInstallerForOneProduct(String productName);

    Installer buildInstallerForUninstaller(File installFolder) throws InvalidInstallationFolderException;

    ValidatedFik validateFik(String fik) throws InvalidFikException, WrongReleaseFikException;

    /**
     * Reads the archives and adds the products they bring to the installer.
     */
    void addArchives(File[] archives, Installer installer, ValidatedFik validatedFik);

    /**
     * Reads zipped release data (product descriptions); componentURLProvider is told of each
     * component and later gives the URL to download it from.
     */
    void addReleaseData(File releaseData, ComponentURLProvider componentURLProvider) throws IOException;

    void resetAndDeselectOlderVersionsOfSelectedProducts(Installer installer);

    /**
     * Loads the lists of installed files from an installation folder.
     */
    void loadFileListData(File installFolder) throws IOException, ExecutionException, XMLParseException,
        InterruptedException;
}
