package com.mathworks.installwizard;

/**
 * Keys of the installer properties that the install wizard reads (argument names without the
 * leading dash).
 */
public enum InstallWizardPropertyKey {
    ARCHIVES("archives");

    private final String key;

    InstallWizardPropertyKey(final String key) {
        this.key = key;
    }

    public String get() {
        return key;
    }
}
