package com.mathworks.install.input;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the product description files found in archives and release data, and keeps the products
 * they describe.
 */
public interface XMLInstallationFileParser {
    /**
     * Reads one product description. Its component archives are looked for in archiveFolder (null
     * when there is none); when componentURLProvider is given, it is told of each component and
     * later gives the URL to download the component from. Returns the product read, which is kept
     * unless it belongs to another release.
     */
    InstallableProduct parse(InputStream description, File archiveFolder, ComponentURLProvider componentURLProvider)
        throws IOException, XMLParseException;
}
