package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParserFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reads the installed-file data of one product or component, named name, from dataLocation.
 */
abstract class AbstractFileListParser {
    protected final String name;
    protected final String dataLocation;
    protected final XMLParserFactory xmlParserFactory;
    protected final ProductContainer productContainer;
    protected final ComponentContainer componentContainer;

    AbstractFileListParser(final XMLParserFactory xmlParserFactory,
                           final ProductContainer productContainer,
                           final ComponentContainer componentContainer,
                           final String name,
                           final String dataLocation) {
        this.xmlParserFactory = xmlParserFactory;
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
        this.name = name;
        this.dataLocation = dataLocation;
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
