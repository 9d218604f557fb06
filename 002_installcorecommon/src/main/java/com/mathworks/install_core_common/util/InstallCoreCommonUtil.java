/*
 * Static installer helpers. They read the license agreement from a classpath resource named by a
 * resource key, join the patents and trademarks texts, and set the installed and selection state
 * of available products.
 */
package com.mathworks.install_core_common.util;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.instutil.IO;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class InstallCoreCommonUtil {
    private static final String SEP = System.getProperty("line.separator");
    private static final String PRODUCT_PROPERTY_PREFIX = "product.";

    public static String getSLAText(final IO io) throws IOException {
        // The license agreement (EULA).
        final String license = InstallCoreCommonResourceKeys.MATLAB_LICENSE_AGREEMENT.getString();
        return io.getResourceFromFile(InstallCoreCommonUtil.class.getClassLoader().getResource(license));
    }

    public static String getPatentsAndTrademarksText() {
        // Two line separators leave one blank line between the two texts.
        return InstallCoreCommonResourceKeys.MATHWORKS_PATENTS_TEXT.getString() + SEP + SEP + InstallCoreCommonResourceKeys.MATHWORKS_TRADEMARKS_TEXT.getString();
    }

    /**
     * Installed status comes from list membership, which uses the product's equals. An installed
     * product is deselected unless the installer properties contain its key. The selection of
     * products that are not installed is left as it is.
     */
    public static void updateAvailableProductsWithInstalled(Collection<AvailableProduct> availableProducts, List<AvailableProduct> installedProducts, Properties installerProperties) {
        for (final AvailableProduct prod : availableProducts) {
            final boolean isInstalled = installedProducts.contains(prod);
            prod.setInstalled(isInstalled);

            // set the default selection state
            if (isInstalled) {
                // installed products are unselected unless the installer properties name them
                final String propertyName = getPropertyName(prod);
                if (!installerProperties.containsKey(propertyName)) {
                    prod.setSelected(false);
                }
            }
        }
    }

    private static String getPropertyName(final AvailableProduct prod) {
        // Spaces and hyphens become underscores, so "Foo Bar-Baz" yields "product.Foo_Bar_Baz".
        return PRODUCT_PROPERTY_PREFIX + prod.getName().replaceAll("[ -]", "_");
    }
}
