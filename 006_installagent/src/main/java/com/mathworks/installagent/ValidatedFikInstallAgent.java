/*
 * Accepts installing only products whose product number lies in the inclusive range 35000 to
 * 36000, ignoring the fik number. It needs no license file, lists no products and reports JIT and
 * TEU as disabled.
 */
package com.mathworks.installagent;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

final class ValidatedFikInstallAgent implements ValidatedFik {
    @Override // ValidatedFik
    public String get() {
        return "";
    }

    public boolean canActivate() {
        return true;
    }

    @Override
    public boolean canInstall(final Product product, final long fikNumber) {
        // Only install if the product number is in the MCR range.
        final int productNumber = product.getProductNumber();
        // Both ends are included, so 35000 and 36000 pass while 34999 and 36001 are refused.
        return productNumber >= 35000 && productNumber <= 36000;
    }

    @Override
    public boolean requiresLicenseFile() {
        return false;
    }

    @Override
    public boolean isJITEnabledFik() {
        return false;
    }

    @Override
    public boolean isTEUEnabledFik() {
        return false;
    }

    @Override
    public Integer[] getProducts() {
        return new Integer[0];
    }
}
