package com.mathworks.install;

/**
 * Creates the parsers for the installer's XML files.
 */
public interface XMLParserFactory {
}
