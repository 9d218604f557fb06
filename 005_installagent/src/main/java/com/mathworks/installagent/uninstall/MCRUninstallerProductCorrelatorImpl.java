/*
 * Correlates products for the uninstaller by release family, accepting only products whose family
 * matches the RELEASE resource string ignoring case.
 */
package com.mathworks.installagent.uninstall;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.instutil.InstutilResourceKeys;

public class MCRUninstallerProductCorrelatorImpl implements ProductCorrelator {

    @Override
    public boolean shouldAddProduct(Product product) {
        return product.getReleaseFamily().equalsIgnoreCase(InstutilResourceKeys.RELEASE.getString());
    }

    @Override
    public boolean isSameFamilyAndType(InstallableProduct product1, InstallableProduct product2) {
        // Unlike shouldAddProduct, this comparison is case-sensitive.
        return product1.getReleaseFamily().equals(product2.getReleaseFamily());
    }
}
