/*
 * Builds Installer objects from the products a ProductContainer holds for one architecture, and
 * filters them by the install configuration and, when one is given, a validated FIK. validateFik
 * passes the FIK string to the native decipherFIK, which fills a FikData holder and an array of
 * product codes. The FIK is accepted only when decoding returns zero, code 126 does not appear
 * with any other non-zero code, and the passcode version reaches the configured minimum.
 * loadNativeLibrary loads the core native libraries, and a JNI method such as decipherFIK can run
 * only after the library that provides it is loaded. After building an installer or adding
 * products to it, the builder deselects older versions of the selected products; all of its state
 * is final fields set in the constructor.
 */
package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.InvalidFikException;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.WrongReleaseFikException;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

/**
 * Builds installers, loads file list data and the core native libraries.
 */
final class InstallerBuilderImpl extends AbstractSoftwareManagerBuilder implements InstallerBuilder {
    /**
     * Loaded in array order, so instutil is loaded before mwinstall.
     */
    private static final String[] CORE_NATIVE_LIBS = { "instutil", "mwinstall" };

    /**
     * Length of the product code array handed to decipherFIK; unused slots stay zero, which
     * checkIncompatibleProductsOnFIK treats as no code.
     */
    private static final int NR_CODES = 250;

    /**
     * transient getter and setter construct, use to store FIK data returned from native
     * decipherFIK()
     */
    private static class FikData {
        private boolean demo;

        private boolean network;

        /**
         * Filled by the native decoder and compared in validateFik against the numeric PASSCODE
         * resource value.
         */
        private int passcodeVersion;

        public int getPasscodever() {
            return passcodeVersion;
        }

        public void setPasscodever(final int f) {
            passcodeVersion = f;
        }

        public boolean isDemo() {
            return demo;
        }

        public void setDemo(final boolean b) {
            demo = b;
        }

        public boolean isNetwork() {
            return network;
        }

        public void setNetwork(final boolean b) {
            network = b;
        }
    }

    @Override
    public void loadNativeLibrary(final String libDir) throws JNIException {

        // The first library that fails to load throws and stops the loop, and any library loaded
        // before it stays loaded.
        for (final String lib : CORE_NATIVE_LIBS) {
            loadNativeLib(libDir, lib);
        }
    }

    private static void loadNativeLib(final String libDir, final String libName)
        throws JNIException {
        // mapLibraryName adds the platform prefix and suffix, so "instutil" becomes
        // "libinstutil.so" on Linux and "instutil.dll" on Windows.
        final String libSimpleFileName = System.mapLibraryName(libName);
        final String libCompleteFileName = new File(libDir, libSimpleFileName).getAbsolutePath();
        try {
            System.load(libCompleteFileName);
        } catch (final Throwable t) {
            throw new JNIException(t);
        }
    }

    @Override
    public void clearCachedProducts() {
        productContainer.clearCachedProducts();
    }

    @Override
    public void clearCachedComponents() {
        productContainer.clearCachedComponents();
    }

    @Override
    public Installer buildInstaller(final ValidatedFik theValidatedFik) {
        final Collection<InstallableProduct> installableProducts = new ArrayList<>();
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            // Only products supported by both the install configuration and this FIK are offered
            // in the installer.
            if (product.isSupported(installConfiguration, theValidatedFik)) {
                installableProducts.add(product);
            }
        }
        final Installer installerObj =
            installerFactory.createInstaller(arch,
                                             installableProducts.toArray(new InstallableProduct[installableProducts.size()]));

        // Runs on the new installer so that, when several versions of a product are selected, the
        // older ones start deselected.
        deselectOlderVersionsOfSelectedProducts(installerObj);
        return installerObj;
    }

    @Override
    public Installer buildInstallerForUpdates() {
        final Collection<InstallableProduct> installableProducts = new ArrayList<>();
        // Unlike buildInstaller, this applies no support check, so every installable product for
        // the architecture is passed to the factory.
        Collections.addAll(installableProducts, productContainer.getInstallableProducts(arch));
        return installerFactory.createInstaller(arch,
                                                installableProducts.toArray(new InstallableProduct[installableProducts.size()]));
    }

    /**
     * A zero return means the FIK decoded; the native side fills aFikData and writes product codes
     * into the products array.
     */
    private static native int decipherFIK(String aFIK, FikData aFikData, int[] products);

    
    public InstallerBuilderImpl(final String anarch,
                                final ProductContainer aProductContainer,
                                final InstallerFactory anInstallerFactory,
                                final InstalledProductData aFileList,
                                final ExecutorServiceManager executorServiceManager,
                                final InstallationInputFileFactory installInputFileFactory, 
                                final AppLogger appLogger,
                                final InstallConfiguration theInstallConfiguration,
                                final XMLInstallationFileParser productInfoParser) {
        super(executorServiceManager, installInputFileFactory, appLogger, productInfoParser);
        
        arch = anarch;
        productContainer = aProductContainer;
        installerFactory = anInstallerFactory;
        fileList = aFileList;
        installConfiguration = theInstallConfiguration;
    }

    @Override
    public ValidatedFik validateFik(final String licencesStr) throws InvalidFikException,
        WrongReleaseFikException {
        final FikData mainFikData = new FikData();
        final int[] products = new int[NR_CODES];
        // check if it's a valid FIK and recover the relevant data
        if (licencesStr == null
            || decipherFIK(licencesStr, mainFikData, products) != 0
            || !checkIncompatibleProductsOnFIK(products)) {
            throw new InvalidFikException();
        }
        // check if it's the correct release
        if (mainFikData.getPasscodever() < Integer.parseInt(InstutilResourceKeys.PASSCODE.getString())) {
            throw new WrongReleaseFikException();
        }
        return new ValidatedFikImpl(licencesStr,
                                    mainFikData.isDemo(),
                                    mainFikData.isNetwork(),
                                    products);
    }

    /*
     * Returns false if the FIK contains code 126 together with any other non-zero code,
     * otherwise true.
     */
    private boolean checkIncompatibleProductsOnFIK(final int[] fikCodes) {
        // For example, {126, 0, 0} returns true, {126, 5} returns false, and {5, 7} returns true
        // because it contains no 126.
        boolean containsPkgFiles = false;
        // find code 126
        for (final int fikCode : fikCodes) {
            if (fikCode == 126) {
                containsPkgFiles = true;
                break;
            }
        }
        // any other non-zero code makes the FIK invalid
        if (containsPkgFiles) {
            for (final int fikCode : fikCodes) {
                if ((fikCode != 126) && (fikCode != 0)) {
                    return false;
                }
            }
        }
        // otherwise continue
        return true;
    }

    private void addNewProductsToInstaller(final Installer anInstaller,
                                           final ValidatedFik aValidFik,
                                           final InstallableProduct... anAvailableList) {
        // The return value is true only when at least one product was added; the older-version
        // pass runs only in that case.
        final boolean newAvailabilityOfProducts = addNewProductsToInstallerImpl(anAvailableList,
                                                                                anInstaller,
                                                                                aValidFik);
        // deselect older versions of selected products
        if (newAvailabilityOfProducts) {
            deselectOlderVersionsOfSelectedProducts(anInstaller);
        }

    }

    /*
     * Add to the installer the supported products that were not in the given list;
     * returns true if any were added
     */
    private boolean addNewProductsToInstallerImpl(final InstallableProduct[] anAvailableList,
                                                  final Installer anInstaller,
                                                  final ValidatedFik aValidFik) {

        // Arrays.asList gives a fixed-size view over the array; contains compares by equals.
        final Collection<InstallableProduct> actualAvailableList = Arrays.asList(anAvailableList);
        boolean newAvailabilityOfProducts = false;
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            // find products not in the available list that are supported by the FIK
            if (!actualAvailableList.contains(product)
                && product.isSupported(installConfiguration, aValidFik)) {
                anInstaller.addProduct(product.getProductData());
                newAvailabilityOfProducts = true;
            }
        }
        return newAvailabilityOfProducts;
    }

    @Override
    public void addArchives(final File[] selectedFiles,
                            final Installer anInstaller,
                            final ValidatedFik aValidFik) {
        // This list is captured before the archives are read, so it holds the products that
        // existed beforehand; anything the archives add is missing from it and counts as new.
        final InstallableProduct[] availableList = productContainer.getInstallableProducts(arch);
        startReadingArchives(selectedFiles);
        try {
            // A CorruptedArchivesException is swallowed here, and the method still goes on to add
            // whatever products were read.
            finishReadingArchives();
        } catch (CorruptedArchivesException e) {
            // ignored; new products are still picked up below
        }
        addNewProductsToInstaller(anInstaller, aValidFik, availableList);
    }

    @Override
    public void resetAndDeselectOlderVersionsOfSelectedProducts(final Installer anInstaller) {
        final AvailableProduct[] availableProducts = anInstaller.getAvailableProducts();
        for (final AvailableProduct product : availableProducts) {
            // Products numbered 0 are deselected and all others are selected; older versions are
            // then deselected. For example, products numbered 0, 5 and 5 end up as unselected,
            // selected and selected before the older-version pass runs.
            if (product.getProductNumber() == 0) {
                product.setSelected(false);
            } else {
                product.setSelected(true);
            }
        }
        deselectOlderVersionsOfSelectedProducts(anInstaller);
    }

    @Override
    public Installer buildInstallerForUninstaller(final File aNewTarget) throws InvalidInstallationFolderException {
        final Collection<InstallableProduct> installableProducts = new ArrayList<>();
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            // Support is checked against the configuration alone, with no FIK, since uninstalling
            // needs no licence.
            if (product.isSupported(installConfiguration)) {
                installableProducts.add(product);
            }
        }
        final Installer uninstallerObj =
            installerFactory.createUnInstaller(arch,
                                               installableProducts.toArray(new InstallableProduct[installableProducts.size()]));
        // An uninstaller that has no available products is rejected with the localized no-products
        // message instead of being returned.
        if (uninstallerObj.getAvailableProducts().length == 0) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_UNINSTALL_NOPRODUCTS_MESSAGE.getString());
        }
        return uninstallerObj;
    }

    @Override
    public void loadFileListData(final File aLastUninstallTarget) throws IOException,
        ExecutionException, XMLParseException, InterruptedException {
        // Delegates to the InstalledProductData, so any I/O, parse, execution or interruption
        // failure it raises reaches the caller unchanged.
        fileList.loadAllData(aLastUninstallTarget);
    }

    @Override
    public Installer buildInstallerForOneProduct(final String productName) {
        final Collection<InstallableProduct> installableProducts = new ArrayList<>();
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            // Only the first product whose name matches exactly is kept; if none matches, the
            // factory receives an empty array.
            if (product.getProductData().getName().equals(productName)) {
                installableProducts.add(product);
                break;
            }
        }
        return installerFactory.createInstaller(arch,
                                                installableProducts.toArray(new InstallableProduct[installableProducts.size()]));
    }

    /**
     * Supplies the installable products for each architecture and holds the product and component
     * caches cleared by the clear methods.
     */
    private final ProductContainer productContainer; // tool for construct the installer

    /**
     * Architecture key used for every product lookup and for every installer the factory creates.
     */
    private final String arch;

    private final InstallerFactory installerFactory;

    /**
     * Installed-file data loaded by loadFileListData.
     */
    private final InstalledProductData fileList;

    /**
     * Passed to each product's isSupported check when products are filtered.
     */
    private final InstallConfiguration installConfiguration;
}
