package com.mathworks.install_impl;

import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.Installer;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Reads archives and release data into products, and keeps the selection free of older versions
 * of selected products.
 */
abstract class AbstractSoftwareManagerBuilder {
    protected final ExecutorServiceManager executorServiceManager;
    protected final InstallationInputFileFactory installationInputFileFactory;
    protected final AppLogger appLogger;
    protected final XMLInstallationFileParser productInfoParser;

    AbstractSoftwareManagerBuilder(final ExecutorServiceManager executorServiceManager,
                                   final InstallationInputFileFactory installationInputFileFactory,
                                   final AppLogger appLogger,
                                   final XMLInstallationFileParser productInfoParser) {
        this.executorServiceManager = executorServiceManager;
        this.installationInputFileFactory = installationInputFileFactory;
        this.appLogger = appLogger;
        this.productInfoParser = productInfoParser;
    }

    /**
     * Starts reading the product descriptions in the archives; finishReadingArchives waits for it.
     */
    protected void startReadingArchives(final File[] archives) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Waits until the archives are read; throws when any of them could not be read.
     */
    protected void finishReadingArchives() throws CorruptedArchivesException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addReleaseData(final File releaseData, final ComponentURLProvider componentURLProvider) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Deselects every available product of which a newer version is selected.
     */
    protected void deselectOlderVersionsOfSelectedProducts(final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }
}
