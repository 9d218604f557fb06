package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;
import com.mathworks.instutil.VersionUtils;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Stateless. Products are compared by product number, plus version for required products.
 */
public final class DependencyCheckerImpl implements DependencyChecker {

    /**
     * Only the first controlling product decides. If allProducts has a product with its number,
     * the result is empty; otherwise the result holds just that product. Non-controlling products
     * are skipped, and no controlling product gives an empty array.
     */
    @Override
    public Product[] checkMissingControllingProducts(final Product[] selectedProducts, final Product[] allProducts) {

        // A LinkedHashSet keeps input order and drops repeated products.
        Collection<Product> missing = new LinkedHashSet<>();
        for (final Product product : selectedProducts) {
            if (product.isControlling()) {
                if (isDependencyMatched(product, allProducts)) {
                    break;
                } else {
                    missing.add(product);            
                }
            }
            if (!missing.isEmpty()) {
                break;
            }
        }

        return missing.toArray(new Product[missing.size()]);
    }

    @Override
    public Product[] checkMissingRequiredProducts(final Product[] unselectedProducts, final Product[] selectedProducts) {

        final Collection<Product> missing = new LinkedHashSet<>();
        // An unselected product is reported when no selected product has its number and an equal
        // or newer version. An empty selected array reports every unselected product.
        for (final Product unselectedProduct : unselectedProducts) {
            if (!isDependencySatisfied(unselectedProduct, selectedProducts)) {
                missing.add(unselectedProduct);
            }
        }

        return missing.toArray(new Product[missing.size()]);
    }

    /**
     * Check to see if this code product actually satisfies the dependency:
     * both products have the same product number and the code product's
     * version is at least the dependency product's version.
     * 
     * @param codeProduct The product that needs checking
     * @param dependencyProduct The product that specifies the dependency
     * @return True if the code satisfies the constraints, false if not
     */
    public static boolean satisfiesDependency(final Product codeProduct, final Product dependencyProduct) {
        // The version is compared only after the numbers match. A result above -1 admits equal or
        // newer code versions.
        return matchesDependency(codeProduct, dependencyProduct) &&
               VersionUtils.compareVersionNumbers(codeProduct.getVersion(), dependencyProduct.getVersion()) > -1;
    }

    /**
     * Checks whether the two products have the same product number.
     *
     * @param product A product to be compared
     * @param otherProduct A product to be compared
     * @return true if the product numbers are the same
     */
    public static boolean matchesDependency(
        final Product product,
        final Product otherProduct) {
        // Versions are ignored here.
        return (product.getProductNumber() == otherProduct.getProductNumber());
    }

    /**
     * Checks to see if a given unselected product has a selected product that satisfies the
     * dependency.
     */
    private static boolean isDependencySatisfied(final Product dependencyProduct, final Product[] allProducts) {

        // Check all selected products against the product that is depended on
        for (final Product selectedProduct : allProducts) {
            if (satisfiesDependency(selectedProduct, dependencyProduct)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isDependencySatisfied, but a same-numbered product of any version counts.
     */
    private static boolean isDependencyMatched(final Product dependencyProduct, final Product[] allProducts) {

        // Check all selected products against the product that is depended on
        for (final Product selectedProduct : allProducts) {
            if (matchesDependency(selectedProduct, dependencyProduct)) {
                return true;
            }
        }

        return false;
    }
    

}
