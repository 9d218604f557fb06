package com.mathworks.install.service;

/**
 * Creates the system services an installation sets up.
 */
public interface ServiceFactory {
    Service createLicenseManagerService();
}
