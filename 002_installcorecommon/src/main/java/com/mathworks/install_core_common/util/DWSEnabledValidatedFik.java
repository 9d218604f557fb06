/*
 * Wraps another ValidatedFik and passes every call to it unchanged, except canInstall, which adds
 * an entitlement check against a fixed array of entitled products. The array is copied at
 * construction, so each instance keeps its own list.
 */
package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

public class DWSEnabledValidatedFik implements ValidatedFik {

    private final ValidatedFik inner;
    private final EntitledProduct[] entitledProducts;

    //----------------------------------------------------------------------------------------------
    public DWSEnabledValidatedFik(final ValidatedFik inner, final EntitledProduct[] entitledProducts) {
        this.inner = inner;
        // Cloning means later changes to the caller's array do not alter these entitlements. A
        // null array throws here.
        this.entitledProducts = entitledProducts.clone();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public String get() {
        return inner.get();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean canActivate() {
        return inner.canActivate();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean canInstall(final Product product, final long flag) {
        // The product must also be entitled with at least the product's version.
        final boolean checkLogicalParent = inner.canInstall(product, flag);
        if (checkLogicalParent) {
            if (flag == 0) {
                return true;
            }
            for (EntitledProduct entitledProduct : entitledProducts) {
                int bitNumber = entitledProduct.getBitNumber();
                int productNumber = product.getProductNumber();
                if (bitNumber == productNumber) {
                    if (VersionUtils.compareVersionNumbers(entitledProduct.getVersion(), product.getVersion()) > -1) {return true;}
                }
            }
        } else {
            return false;
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean requiresLicenseFile() {
        return inner.requiresLicenseFile();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean isJITEnabledFik() {
        return inner.isJITEnabledFik();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean isTEUEnabledFik() {
        return inner.isTEUEnabledFik();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public Integer[] getProducts() {
        return inner.getProducts();
    }

}
