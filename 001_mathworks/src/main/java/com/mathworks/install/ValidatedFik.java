package com.mathworks.install;

/**
 * A file installation key that has been checked, and what it allows.
 */
public interface ValidatedFik {
    String get();

    boolean canInstall(Product product, long fikNumber);

    boolean requiresLicenseFile();

    boolean isJITEnabledFik();

    boolean isTEUEnabledFik();

    /**
     * The product codes the key names.
     */
    Integer[] getProducts();
}
