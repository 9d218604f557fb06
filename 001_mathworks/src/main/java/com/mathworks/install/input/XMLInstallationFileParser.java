package com.mathworks.install.input;

/**
 * Parses the product description files found in archives and release data.
 */
public interface XMLInstallationFileParser {
}
