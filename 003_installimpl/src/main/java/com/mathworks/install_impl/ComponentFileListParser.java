/*
 * Supplies the component-specific hooks of a file-list parser, recording in a shared map the set
 * of installed files for the named component. The not-found hook maps the component to an empty
 * set. The additional-work hook reads a serialized file list from a path built from the component
 * name and root and stores it under that name.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParserFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ComponentFileListParser extends AbstractFileListParser {
    private final String matlabRoot;
    private final Map<String, List<String>> installedComponentContents;
    private final Map<String, Set<String>> componentToFileListMap;

    ComponentFileListParser(final String componentName, final String matlabRoot,
                            final XMLParserFactory xmlParserFactory,
                            final ProductContainer productContainer,
                            final ComponentContainer componentContainer,
                            final Map<String, List<String>> installedComponentContents,
                            final Map<String, Set<String>> componentToFileListMap,
                            final String dataLocation) {
        super(xmlParserFactory, productContainer, componentContainer, componentName, dataLocation);
        this.matlabRoot = matlabRoot;
        this.installedComponentContents = installedComponentContents;
        this.componentToFileListMap = componentToFileListMap;
    }

    @Override
    protected void handleFileNotFoundException() {
        // Putting an empty set keeps the component present in the map even when no file list
        // exists for it.
        componentToFileListMap.put(name, new HashSet<String>());
    }

    @Override
    protected void doAdditionalWork() throws IOException {
        // The cast only checks that the deserialized object is a Set, not its element type; any
        // other type throws ClassCastException here.
        final Set<String> fileList = (Set<String>) InstalledProductDataImpl.deserializeData(InstalledProductDataImpl.getFileListFile(name, matlabRoot));
        componentToFileListMap.put(name, fileList);
    }

    @Override
    protected Map<String, List<String>> getContentsMap() {
        // Returns the map given to the constructor rather than a copy, so any writes made through
        // it reach the caller's map.
        return installedComponentContents;
    }
}
