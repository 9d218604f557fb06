/*
 * Correlates products with the release found at the source path. The release family is read once,
 * in the constructor, through ReleaseInfoUtils. After that, shouldAddProduct accepts only products
 * of that family, ignoring case.
 */
package com.mathworks.installagent.updates;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.install_core_common.webservices.SourcePathProvider;

import java.io.IOException;

public class MCRProductCorrelatorImpl implements ProductCorrelator {
    private String executionRoot;
    private AppLogger appLogger;
    private ReleaseInfo releaseInfo;
    private String releaseString;

    public MCRProductCorrelatorImpl(final SourcePathProvider sourcePathProvider, final AppLogger appLogger) {
        executionRoot = sourcePathProvider.getSourcePath();
        this.appLogger = appLogger;
        // Runs during construction, so a later change to the source path is not picked up by this
        // instance.
        getReleaseAndDescription();
    }

    @Override
    public boolean shouldAddProduct(final Product product) {
        return product.getReleaseFamily().equalsIgnoreCase(releaseString);
    }

    @Override
    public boolean isSameFamilyAndType(final InstallableProduct product1, final InstallableProduct product2) {
        // Case-sensitive, unlike the family check in shouldAddProduct.
        return product1.getReleaseFamily().equals(product2.getReleaseFamily());
    }

    /**
     * A read failure is only logged, not thrown; the release then stays unknown and no product is
     * added.
     */
    private void getReleaseAndDescription() {
        try {
            releaseInfo = ReleaseInfoUtils.getReleaseInfo(executionRoot);
            releaseString = releaseInfo.getReleaseFamily();
        } catch (final IOException e) {
            appLogger.safeLogMsg(e.getMessage());
        }
    }
}
