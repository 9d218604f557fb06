/*
 * Turns one XML product description into a ProductImpl. The whole stream is buffered and parsed to
 * DOM. Each component element becomes a component that is passed through the component container,
 * and each dependency element becomes a product number. The product is then offered to the product
 * container and returned. A missing required attribute and a non-numeric number or size both end
 * as XMLParseException, so callers see a single failure type for a bad description.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a product description (README, "Formats") into a product, which goes to the product
 * container, and its components, which the component container shares between products.
 */
final class XMLInstallationFileParserImpl implements XMLInstallationFileParser {
    private final XMLParserFactory xmlParserFactory;
    private final ProductContainerImpl productContainer;
    private final ComponentContainerImpl componentContainer;
    private final ProxyConfiguration proxyConfiguration;
    private final ExceptionHandler exceptionHandler;
    /**
     * Not final, because an optional setter fills it after construction; it stays null when
     * nothing binds a Downloader.
     */
    private Downloader downloader;

    @Inject
    XMLInstallationFileParserImpl(final XMLParserFactory xmlParserFactory, final ProductContainerImpl productContainer,
                                  final ComponentContainerImpl componentContainer,
                                  final ProxyConfiguration proxyConfiguration, final ExceptionHandler exceptionHandler) {
        this.xmlParserFactory = xmlParserFactory;
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
        this.proxyConfiguration = proxyConfiguration;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * The installer binds a downloader; the uninstaller, which downloads nothing, does not.
     */
    @Inject(optional = true)
    void setDownloader(final Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public InstallableProduct parse(final InputStream description, final File archiveFolder,
                      final ComponentURLProvider componentURLProvider) throws IOException, XMLParseException {
        // Read fully first, so the same bytes can be parsed and also stored on the product; the
        // stream is used up here but not closed.
        final byte[] bytes = description.readAllBytes();
        final Element product = xmlParserFactory.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
        try {
            final List<InstallableComponentImpl> components = new ArrayList<>();
            // getElementsByTagName searches all descendants, not only direct children, so a
            // component element nested anywhere in the description is picked up.
            final NodeList componentElements = product.getElementsByTagName("component");
            for (int i = 0; i < componentElements.getLength(); i++) {
                final Element component = (Element) componentElements.item(i);
                final String name = attribute(component, "name");
                final String version = attribute(component, "version");
                // The URL provider may be null: it is told about the component only when present,
                // while the component is still built with the possibly null provider.
                if (componentURLProvider != null) {
                    componentURLProvider.add(name, version);
                }
                // The list takes what the container's add returns rather than the new object, so
                // the product holds whichever component instance the container hands back. A size
                // that is not a whole number makes parseLong throw here.
                components.add(componentContainer.add(new InstallableComponentImpl(name, version,
                    Long.parseLong(attribute(component, "size")), archiveFolder, componentURLProvider, downloader,
                    proxyConfiguration, exceptionHandler)));
            }
            final List<Integer> dependencies = new ArrayList<>();
            final NodeList dependencyElements = product.getElementsByTagName("dependency");
            for (int i = 0; i < dependencyElements.getLength(); i++) {
                dependencies.add(Integer.parseInt(attribute((Element) dependencyElements.item(i), "number")));
            }
            // controlling is read with getAttribute rather than attribute, so it may be absent;
            // parseBoolean then gives false, as it does for any value other than a
            // case-insensitive true.
            final ProductImpl read = new ProductImpl(Integer.parseInt(attribute(product, "number")),
                attribute(product, "name"), attribute(product, "version"), attribute(product, "releaseFamily"),
                attribute(product, "arch"), attribute(product, "usage"),
                Boolean.parseBoolean(product.getAttribute("controlling")), components, dependencies, bytes);
            // The product is returned even when the correlator refuses it and the container does
            // not keep it.
            productContainer.addProduct(read);
            return read;
        } catch (final NumberFormatException e) {
            throw new XMLParseException(e.getMessage());
        }
    }

    /**
     * Element.getAttribute alone cannot tell a missing attribute from an empty one, so presence is
     * checked first; only absence fails, and the message names the tag and the attribute.
     */
    private static String attribute(final Element element, final String name) throws XMLParseException {
        if (!element.hasAttribute(name)) {
            throw new XMLParseException("<" + element.getTagName() + "> lacks the attribute " + name);
        }
        return element.getAttribute(name);
    }
}
