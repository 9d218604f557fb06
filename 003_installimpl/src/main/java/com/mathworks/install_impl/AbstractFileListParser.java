package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the installed-file data of one product or component, named name, from dataLocation: the
 * record name.xml there names, in product elements, the numbers of the products that installed it.
 */
abstract class AbstractFileListParser {
    protected final String name;
    protected final String dataLocation;
    protected final XMLParserFactory xmlParserFactory;

    AbstractFileListParser(final XMLParserFactory xmlParserFactory,
                           final ProductContainer productContainer,
                           final ComponentContainer componentContainer,
                           final String name,
                           final String dataLocation) {
        this.xmlParserFactory = xmlParserFactory;
        this.name = name;
        this.dataLocation = dataLocation;
    }

    /**
     * Puts the product numbers of the record into the contents map under name, then does the
     * additional work; without a record, handleFileNotFoundException is called instead.
     */
    final void parse() throws IOException, XMLParseException {
        final File record = new File(dataLocation, name + ".xml");
        if (!record.isFile()) {
            handleFileNotFoundException();
            return;
        }
        final List<String> productNumbers = new ArrayList<>();
        try (InputStream in = new FileInputStream(record)) {
            final NodeList products = xmlParserFactory.parse(in).getElementsByTagName("product");
            for (int i = 0; i < products.getLength(); i++) {
                productNumbers.add(((Element) products.item(i)).getAttribute("number"));
            }
        }
        getContentsMap().put(name, productNumbers);
        doAdditionalWork();
    }

    /**
     * Called when the data file of name does not exist.
     */
    protected abstract void handleFileNotFoundException();

    /**
     * Called after the data of name has been read.
     */
    protected abstract void doAdditionalWork() throws IOException;

    /**
     * The map the contents read are put into, under name.
     */
    protected abstract Map<String, List<String>> getContentsMap();
}
