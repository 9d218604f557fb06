/*
 * Parses a stream into a DOM document with a new default builder on each call. Builder setup
 * errors and XML syntax errors become XMLParseException carrying the original message, while I/O
 * errors pass through unchanged.
 */
package com.mathworks.install_impl;

import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses XML with the platform's DOM parser.
 */
final class XMLParserFactoryImpl implements XMLParserFactory {
    @Override
    public Document parse(final InputStream in) throws IOException, XMLParseException {
        try {
            // A new factory and builder per call means parses share no parser state.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (final ParserConfigurationException | SAXException e) {
            throw new XMLParseException(e.getMessage());
        }
    }
}
