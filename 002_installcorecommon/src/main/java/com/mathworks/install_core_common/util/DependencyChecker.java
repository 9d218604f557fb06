/*
 * Declares two product checks: missing controlling products among all products, and unselected
 * products that the selection does not cover.
 */
package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;

public interface DependencyChecker {
    
    /**
     * Checks the dependencies for the given products. 
     */
    Product[] checkMissingControllingProducts(final Product[] selectedProducts, Product[] allProducts);
    
    Product[] checkMissingRequiredProducts(final Product[] unselectedProducts, Product[] selectedProducts);
 }
