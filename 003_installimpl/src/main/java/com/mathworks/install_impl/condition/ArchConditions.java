/*
 * Each constant compares its stored architecture name with the caller's and never looks at the
 * products; WIN64 holds only for exactly "win64".
 */
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

/**
 * Conditions satisfied on one architecture, whatever the products.
 */
public enum ArchConditions implements Condition {
    WIN64("win64");

    private final String arch;

    ArchConditions(final String arch) {
        this.arch = arch;
    }

    @Override
    public boolean isSatisfied(final String architecture, final Collection<? extends Product> products) {
        // The stored name is the receiver, so a null architecture gives false instead of throwing.
        return arch.equals(architecture);
    }
}
