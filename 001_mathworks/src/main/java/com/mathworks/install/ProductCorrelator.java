package com.mathworks.install;

/**
 * Decides which products belong to an installation and which are versions of one another.
 */
public interface ProductCorrelator {
    boolean shouldAddProduct(Product product);

    boolean isSameFamilyAndType(InstallableProduct product1, InstallableProduct product2);
}
