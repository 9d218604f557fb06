/*
 * Abstract base for ValidatedFik implementations, leaving the JIT flag, TEU flag and
 * product-number array to subclasses.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ValidatedFik;

abstract class AbstractValidatedFik implements ValidatedFik {
    public abstract boolean isJITEnabledFik();

    public abstract boolean isTEUEnabledFik();

    public abstract Integer[] getProducts();
}
