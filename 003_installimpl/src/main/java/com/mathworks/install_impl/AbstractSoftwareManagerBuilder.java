package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.Installer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.DaemonThreadFactory;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads archives and release data into products, and keeps the selection free of older versions
 * of selected products. An archive is a zip file; its entries productdata/*.xml are product
 * descriptions, and a zip file without such entries (a component archive) describes no product.
 */
abstract class AbstractSoftwareManagerBuilder {
    private static final String PRODUCT_DATA = "productdata/";
    private static final String XML = ".xml";

    protected final InstallationInputFileFactory installationInputFileFactory;
    protected final AppLogger appLogger;
    protected final XMLInstallationFileParser productInfoParser;
    private ProductCorrelator productCorrelator;
    private volatile Future<List<String>> archiveReading;

    AbstractSoftwareManagerBuilder(final ExecutorServiceManager executorServiceManager,
                                   final InstallationInputFileFactory installationInputFileFactory,
                                   final AppLogger appLogger,
                                   final XMLInstallationFileParser productInfoParser) {
        this.installationInputFileFactory = installationInputFileFactory;
        this.appLogger = appLogger;
        this.productInfoParser = productInfoParser;
    }

    /**
     * The correlator that tells which products are versions of one another.
     */
    void setProductCorrelator(final ProductCorrelator productCorrelator) {
        this.productCorrelator = productCorrelator;
    }

    /**
     * Starts reading the product descriptions in the archives; finishReadingArchives waits for it.
     */
    public void startReadingArchives(final File[] archives) {
        final File[] archiveFiles = installationInputFileFactory.getArchives(archives);
        final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("ArchiveReader"));
        archiveReading = executor.submit(() -> readArchives(archiveFiles));
        executor.shutdown();
    }

    /**
     * Reads each archive, whose components stand in its own folder; returns those that could not
     * be read.
     */
    private List<String> readArchives(final File[] archiveFiles) {
        final List<String> corrupted = new ArrayList<>();
        for (final File archive : archiveFiles) {
            try {
                readProductDescriptions(archive, archive.getAbsoluteFile().getParentFile(), null);
            } catch (final IOException | XMLParseException e) {
                appLogger.safeLogMsg(archive + ": " + e.getMessage());
                corrupted.add(archive.getPath());
            }
        }
        return corrupted;
    }

    private void readProductDescriptions(final File archive, final File archiveFolder,
                                         final ComponentURLProvider componentURLProvider)
        throws IOException, XMLParseException {
        try (ZipFile zipFile = new ZipFile(archive)) {
            for (final ZipEntry entry : Collections.list(zipFile.entries())) {
                if (entry.getName().startsWith(PRODUCT_DATA) && entry.getName().endsWith(XML)) {
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        productInfoParser.parse(in, archiveFolder, componentURLProvider);
                    }
                }
            }
        }
    }

    /**
     * Waits until the archives are read; throws when any of them could not be read. The products
     * of the other archives are kept all the same.
     */
    public void finishReadingArchives() throws CorruptedArchivesException {
        final List<String> corrupted;
        try {
            corrupted = archiveReading.get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CorruptedArchivesException(e.toString());
        } catch (final ExecutionException e) {
            throw new CorruptedArchivesException(e.getCause().toString());
        }
        if (!corrupted.isEmpty()) {
            throw new CorruptedArchivesException(
                InstallResourceKeys.ERROR_CORRUPTED_ARCHIVES.getString(String.join(", ", corrupted)));
        }
    }

    /**
     * Reads the product descriptions of the release data at once; their components are downloaded
     * from where componentURLProvider says.
     */
    public void addReleaseData(final File releaseData, final ComponentURLProvider componentURLProvider) throws IOException {
        try {
            readProductDescriptions(releaseData, null, componentURLProvider);
        } catch (final XMLParseException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Deselects every available product of which a newer version is selected.
     */
    protected void deselectOlderVersionsOfSelectedProducts(final Installer installer) {
        final AvailableProduct[] products = installer.getAvailableProducts();
        for (final AvailableProduct newer : products) {
            final AvailableProductImpl selected = (AvailableProductImpl) newer;
            if (!selected.isSelected()) {
                continue;
            }
            for (final AvailableProduct older : products) {
                final AvailableProductImpl other = (AvailableProductImpl) older;
                if (other.getProductNumber() == selected.getProductNumber()
                    && productCorrelator.isSameFamilyAndType(selected.getProduct(), other.getProduct())
                    && VersionUtils.compareVersionNumbers(other.getVersion(), selected.getVersion()) < 0) {
                    other.setSelected(false);
                }
            }
        }
    }
}
