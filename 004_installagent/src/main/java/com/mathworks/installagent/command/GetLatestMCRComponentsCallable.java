/*
 * Downloads each release zip listed in the shared status model and feeds it to the installer
 * builder together with a URL provider. Components added to that provider during addReleaseData
 * are tagged with the release ID set just before. The provider then queries the web service and
 * fills a map from name and version to download URL, which getURL serves. When the status says the
 * service is down, no zips are downloaded and only the component query runs. apply ignores the
 * result, so the effect lives in the builder and the provider.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.mcrdws.MCRDWSclient;
import com.mathworks.webservices.mcrdws.model.Component;
import com.mathworks.webservices.mcrdws.model.Components;
import com.mathworks.webservices.mcrdws.model.ReleaseUrl;
import com.mathworks.wizard.ExceptionHandler;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GetLatestMCRComponentsCallable extends AbstractMCRDWSCallable<Components> {
    private final InstallerBuilder installerBuilder;
    private final Model<WebServiceStatus> webServiceStatusModel;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final MCRDWSclient mcrdwSclient;
    /**
     * Used only to delete each temporary zip.
     */
    private IO io;

    private static class MyComponentURLProvider implements ComponentURLProvider {
        /**
         * Request object, filled by add and sent to the service by doCall.
         */
        private final Components components = new Components();
        /**
         * Keyed by getKey; for example, name foo and version 1.2 give foo_1.2. It is filled only
         * when the query succeeds.
         */
        private final Map<String, String> componentToURLMap = new HashMap<>();
        private final String clientString;
        private final String localeString;
        /**
         * Changed before each addReleaseData call, so every component added during that call
         * carries that release's ID.
         */
        private String releaseId;
        private final MCRDWSclient mcrdwSclient;


        MyComponentURLProvider(final String clientString, final String localeString, MCRDWSclient mcrdwSclient) {
            this.clientString = clientString;
            this.localeString = localeString;
            this.mcrdwSclient = mcrdwSclient;
        }

        private Components doCall() throws RemoteException, MathWorksClientException, MathWorksServiceException {
            components.setReleaseFamily(InstutilResourceKeys.RELEASE.getString());
            try {
                // This local shadows the field: the response is iterated here, while the field
                // remains the request.
                final Components components = mcrdwSclient.getComponents(this.components, localeString, clientString);

                for (final Component component : components.getComponent()) {
                    final String componentName = component.getComponentName();
                    final String version = component.getVersion();
                    componentToURLMap.put(getKey(componentName, version), component.getComponentUrl());
                }
                return components;
            } catch (Exception e) {
                components.getComponent().add(new Component());
                return components;
            }
        }

        @Override
        public String getURL(final String name, final String version) {
            // Returns null for any name and version pair that is not in the map.
            return componentToURLMap.get(getKey(name, version));
        }

        private static String getKey(final String name, final String version) {
            return name + "_" + version;
        }

        @Override
        public void add(final String name, final String version) {
            // Tags the component with whatever release ID was set most recently; before any
            // setReleaseId call that ID is null.
            Component component = new Component();
            component.setReleaseId(releaseId);
            component.setComponentName(name);
            component.setVersion(version);
            components.getComponent().add(component);
        }

        public void setReleaseId(final String releaseId) {
            this.releaseId = releaseId;
        }
    }

    GetLatestMCRComponentsCallable(final ExceptionHandler exceptionHandler,
                                   final String clientString,
                                   final InstallerBuilder installerBuilder,
                                   final Model<WebServiceStatus> webServiceStatusModel,
                                   final Downloader downloader,
                                   final ProxyConfiguration proxyConfiguration,
                                   final IO io,
                                   final MCRDWSclient mcrdwSclient,
                                   final String arch) {
        super(exceptionHandler, arch, clientString);
        this.installerBuilder = installerBuilder;
        this.webServiceStatusModel = webServiceStatusModel;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.io = io;
        this.mcrdwSclient = mcrdwSclient;
    }

    @Override
    protected Components doCall(final String localeString, final String clientString, final String release)
            throws InterruptedException, MathWorksClientException, MathWorksServiceException, IOException {
        final MyComponentURLProvider componentURLProvider = new MyComponentURLProvider(clientString, localeString, mcrdwSclient);
        final WebServiceStatus webServiceStatus = webServiceStatusModel.get();
        if (webServiceStatus.isWebServiceUp()) {
            for (final ReleaseUrl releaseUrl : webServiceStatus.getReleaseData().getReleaseUrl()) {
                // Declared outside the try so the finally block can reach it; it is still null if
                // createTempFile throws.
                File tempZipFile = null;
                try {
                    tempZipFile = File.createTempFile("dwsZipFile", null);
                    // An IOException from the download or the builder leaves doCall. The base
                    // class then reports it through the exception handler, and the step does not
                    // advance.
                    downloader.download(proxyConfiguration, new URL(releaseUrl.getUrl()), tempZipFile, new IOObserver[0]);
                    componentURLProvider.setReleaseId(releaseUrl.getReleaseId());
                    installerBuilder.addReleaseData(tempZipFile, componentURLProvider);
                } finally {
                    // Runs after each release whether or not the builder call succeeded, so at
                    // most one downloaded zip exists at a time.
                    io.deleteFile(tempZipFile);
                }
            }
        }
        // Runs even when the service was down, sending a request that holds only the release
        // family and any components added so far.
        return componentURLProvider.doCall();
    }

    @Override
    protected void apply(final Components result) {
        // nothing
    }


}
