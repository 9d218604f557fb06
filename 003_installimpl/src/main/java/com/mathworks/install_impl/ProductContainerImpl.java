/*
 * Holds one shared set of parsed products, which the parser adds to and callers query by
 * architecture. A product enters only when the correlator accepts it. The set is a LinkedHashSet
 * that uses ProductImpl equality, so a second description of a product already held is dropped and
 * the first one read stays. Adding, clearing and querying products all lock the container, so a
 * query never sees a half-changed set.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Keeps the products read from archives, release data and installation records, in the order they
 * were read. A product the correlator does not accept, such as one of another release, is not kept.
 */
@Singleton
final class ProductContainerImpl implements ProductContainer {
    private final Collection<ProductImpl> products = new LinkedHashSet<>();
    private final ProductCorrelator productCorrelator;
    private final ComponentContainerImpl componentContainer;

    @Inject
    ProductContainerImpl(final ProductCorrelator productCorrelator, final ComponentContainerImpl componentContainer) {
        this.productCorrelator = productCorrelator;
        this.componentContainer = componentContainer;
    }

    synchronized void addProduct(final ProductImpl product) {
        if (productCorrelator.shouldAddProduct(product)) {
            products.add(product);
        }
    }

    @Override
    public synchronized void clearCachedProducts() {
        products.clear();
    }

    @Override
    public void clearCachedComponents() {
        // This method is not synchronized, because it touches no state of this container and only
        // forwards to the component container.
        componentContainer.clear();
    }

    @Override
    public synchronized InstallableProduct[] getInstallableProducts(final String arch) {
        final Collection<InstallableProduct> forArch = new ArrayList<>();
        for (final ProductImpl product : products) {
            if (product.getArch().equals(arch)) {
                forArch.add(product);
            }
        }
        // Returns a new array each call, so changing it leaves the kept set untouched; an
        // architecture with no products gives an empty array.
        return forArch.toArray(new InstallableProduct[0]);
    }
}
