package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * The installed products and file lists kept in an installation folder: below its root,
 * uninstall/products holds the description of each installed product and uninstall/components,
 * for each installed component, a record naming the products that installed it and its file list.
 */
@Singleton
public class InstalledProductDataImpl implements InstalledProductData {
    static final String PRODUCTS = "uninstall" + File.separator + "products";
    static final String COMPONENTS = "uninstall" + File.separator + "components";
    private static final String FILE_LIST = ".filelist";

    private final InstallConfiguration installConfiguration;
    private final XMLInstallationFileParser productInfoParser;
    private final XMLParserFactory xmlParserFactory;
    private final ProductContainerImpl productContainer;
    private final ComponentContainerImpl componentContainer;
    private final Map<String, List<String>> installedComponentContents = new HashMap<>();
    private final Map<String, Set<String>> componentToFileListMap = new HashMap<>();

    @Inject
    InstalledProductDataImpl(final InstallConfiguration installConfiguration,
                             final XMLInstallationFileParser productInfoParser, final XMLParserFactory xmlParserFactory,
                             final ProductContainerImpl productContainer, final ComponentContainerImpl componentContainer) {
        this.installConfiguration = installConfiguration;
        this.productInfoParser = productInfoParser;
        this.xmlParserFactory = xmlParserFactory;
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
    }

    /**
     * Reads the records of the installation in installFolder: its products join the product
     * container, and the file list of each of their components is kept.
     */
    @Override
    public void loadAllData(final File installFolder) throws XMLParseException, IOException, InterruptedException,
        ExecutionException {
        final String root = installConfiguration.getInstallationPath(installFolder.getPath());
        final File[] productRecords = new File(root, PRODUCTS).listFiles();
        if (productRecords == null) {
            return;
        }
        for (final File record : productRecords) {
            final ProductImpl product;
            try (InputStream in = new FileInputStream(record)) {
                product = (ProductImpl) productInfoParser.parse(in, null, null);
            }
            for (final InstallableComponentImpl component : product.getComponents()) {
                new ComponentFileListParser(component.getName(), root, xmlParserFactory, productContainer,
                                            componentContainer, installedComponentContents, componentToFileListMap,
                                            new File(root, COMPONENTS).getPath()).parse();
            }
        }
    }

    /**
     * The files, relative to the installation root, that the component installed; for the uninstall.
     */
    public Set<String> getFileList(final String componentName) {
        return componentToFileListMap.get(componentName);
    }

    /**
     * The file that keeps the list of files installed for componentName under installRoot.
     */
    static File getFileListFile(final String componentName, final String installRoot) {
        return new File(new File(installRoot, COMPONENTS), componentName + FILE_LIST);
    }

    /**
     * Writes an object with Java serialization.
     */
    static void serializeData(final Object data, final File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(data);
        }
    }

    /**
     * Reads back an object written with Java serialization.
     */
    static Object deserializeData(final File file) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (final ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
