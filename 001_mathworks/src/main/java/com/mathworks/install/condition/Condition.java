package com.mathworks.install.condition;

import com.mathworks.install.Product;

import java.util.Collection;

/**
 * A condition on the architecture and the selected products.
 */
public interface Condition {
    boolean isSatisfied(String arch, Collection<? extends Product> products);
}
