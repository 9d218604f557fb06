/*
 * Scans the products and returns true at the first controlling one; the architecture is ignored,
 * and an empty collection gives false.
 */
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

/**
 * Satisfied when any of the products is a controlling product.
 */
public final class ControllingProductCondition implements Condition {
    @Override
    public boolean isSatisfied(final String architecture, final Collection<? extends Product> products) {
        for (final Product product : products) {
            if (product.isControlling()) {
                return true;
            }
        }
        return false;
    }
}
