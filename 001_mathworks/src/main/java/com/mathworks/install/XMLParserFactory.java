package com.mathworks.install;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Parses the installer's XML files.
 */
public interface XMLParserFactory {
    Document parse(InputStream in) throws IOException, XMLParseException;
}
