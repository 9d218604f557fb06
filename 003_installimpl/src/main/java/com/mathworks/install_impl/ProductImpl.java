/*
 * Records one parsed product in final fields and serves as both the installable view and its own
 * product data, so getProductData returns the object itself. A support check always asks the
 * configuration about the usage string; the two-argument form also asks the key about this
 * product's number. Hashing uses the same three fields as equals, so the container's set treats a
 * repeated description as one product even when its name, usage or components differ.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

import java.util.List;
import java.util.Objects;

/**
 * A product read from a product description, with its components and the numbers of the products it
 * depends on. Two products are equal when number, version and architecture are.
 */
final class ProductImpl implements InstallableProduct, Product {
    private final int number;
    private final String name;
    private final String version;
    private final String releaseFamily;
    private final String arch;
    private final String usage;
    private final boolean controlling;
    private final List<InstallableComponentImpl> components;
    private final List<Integer> dependencies;
    private final byte[] description;

    ProductImpl(final int number, final String name, final String version, final String releaseFamily,
                final String arch, final String usage, final boolean controlling,
                final List<InstallableComponentImpl> components, final List<Integer> dependencies,
                final byte[] description) {
        this.number = number;
        this.name = name;
        this.version = version;
        this.releaseFamily = releaseFamily;
        this.arch = arch;
        this.usage = usage;
        this.controlling = controlling;
        // The lists are kept as passed; the parser builds new ones for every description it reads.
        this.components = components;
        this.dependencies = dependencies;
        this.description = description;
    }

    @Override
    public Product getProductData() {
        return this;
    }

    /**
     * The configuration must serve the product's usage, and the key must allow the product.
     */
    @Override
    public boolean isSupported(final InstallConfiguration installConfiguration, final ValidatedFik validatedFik) {
        // Evaluation stops early: when the configuration rejects the usage, the key is never
        // asked.
        return installConfiguration.isSupported(usage) && validatedFik.canInstall(this, number);
    }

    @Override
    public boolean isSupported(final InstallConfiguration installConfiguration) {
        // Ignores any key and the product number, so this can be true where the two-argument form
        // is false.
        return installConfiguration.isSupported(usage);
    }

    @Override
    public int getProductNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isControlling() {
        return controlling;
    }

    @Override
    public String getReleaseFamily() {
        return releaseFamily;
    }

    String getArch() {
        return arch;
    }

    List<InstallableComponentImpl> getComponents() {
        return components;
    }

    List<Integer> getDependencies() {
        return dependencies;
    }

    /**
     * The product description as it was read, which the installation keeps for the uninstaller.
     */
    byte[] getDescription() {
        return description;
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (!(other instanceof ProductImpl)) {
            return false;
        }
        final ProductImpl product = (ProductImpl) other;
        // For example, two descriptions with number 35010, version 1.0 and the same arch compare
        // equal even if the names differ, so the container keeps only the first. When the parser
        // builds the product, version and arch are never null, because a missing attribute fails
        // earlier.
        return number == product.number && version.equals(product.version) && arch.equals(product.arch);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal products land in the same
        // bucket of the container's set.
        return Objects.hash(number, version, arch);
    }
}
