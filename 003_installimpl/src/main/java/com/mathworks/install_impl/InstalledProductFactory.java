package com.mathworks.install_impl;

import com.mathworks.install.InstalledProduct;
import com.mathworks.install.XMLParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the products installed in a folder, from the product records the installation keeps there.
 */
public final class InstalledProductFactory {
    private InstalledProductFactory() {
    }

    /**
     * The products installed in installFolder, as a list; empty when there are none. A record that
     * cannot be read counts as no product.
     */
    public static List<InstalledProduct> getInstalledProducts(final String installFolder) {
        final List<InstalledProduct> installed = new ArrayList<>();
        final File[] records = new File(installFolder, InstalledProductDataImpl.PRODUCTS).listFiles();
        if (records != null) {
            for (final File record : records) {
                try (InputStream in = new FileInputStream(record)) {
                    final int number = Integer.parseInt(
                        new XMLParserFactoryImpl().parse(in).getDocumentElement().getAttribute("number"));
                    installed.add(() -> number);
                } catch (final IOException | XMLParseException | NumberFormatException e) {
                    // not a product record
                }
            }
        }
        return installed;
    }
}
