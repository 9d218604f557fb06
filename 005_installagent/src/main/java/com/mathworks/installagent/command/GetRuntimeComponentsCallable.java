/*
 * Asks the download web service which runtime components to fetch, using release data fetched
 * earlier. doCall reads the shared web-service status. When that status says the service is up, it
 * downloads each release data archive to a temp file and adds it to the installer builder together
 * with a URL provider. It then sends one components request built from the components registered
 * through that provider. The provider records each returned component's URL by name, so later
 * getURL lookups resolve against the response. When the service is down, nothing is downloaded and
 * an empty response is returned.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsRequest;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsResponse;
import com.mathworks.webservices.mcrdws.v2.model.InputComponent;
import com.mathworks.webservices.mcrdws.v2.model.OutputComponent;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseData;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class GetRuntimeComponentsCallable extends AbstractMCRDWSCallable<ComponentsResponse>
{
    private final InstallerBuilder installerBuilder;
    private final Model<WebServiceStatus> webServiceStatusModel;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final MCRDWSRestClientProxy mcrdwsRestClientProxy;
    private final UpdateStatus updateStatus;
    private IO io;

    GetRuntimeComponentsCallable(ExceptionHandler exceptionHandler, String clientString, InstallerBuilder installerBuilder, Model<WebServiceStatus> webServiceStatusModel, Downloader downloader, ProxyConfiguration proxyConfiguration, IO io, String arch, MCRDWSRestClientProxy mcrdwsRestClientProxy, Model<UpdateStatus> updateStatusModel) {
        super(exceptionHandler, arch, clientString);
        this.io = io;
        this.installerBuilder = installerBuilder;
        this.webServiceStatusModel = webServiceStatusModel;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.mcrdwsRestClientProxy = mcrdwsRestClientProxy;
        // Only the value present at construction is used; a later set on the model is not seen by
        // this callable.
        this.updateStatus = updateStatusModel.get();
    }

    @Override
    protected ComponentsResponse doCall(String token, String release, String locale, String clientString) throws InterruptedException, MathWorksClientException, MathWorksServiceException, IOException {

        // This is the status we will send to the web service for it to test against.
        String status = updateStatus.getTargetReleaseStatus();
        // On a downgrade, the status and both update levels switch to the current install's
        // values. Otherwise the status is the target release status and both levels are the target
        // update level.
        String currentUpdateLevel = updateStatus.getTargetUpdateLevel();
        String targetUpdateLevel = updateStatus.getTargetUpdateLevel();

        // Check if this is a down grade, in which case we need to send the current product bases information
        if(updateStatus.getStatus()== UpdateStatus.Status.DOWN_GRADE) {
            status = updateStatus.getCurrentReleaseStatus();
            currentUpdateLevel = updateStatus.getCurrentUpdateLevel();
            targetUpdateLevel = updateStatus.getCurrentUpdateLevel();
        }

        final MyComponentURLProvider componentURLProvider = new MyComponentURLProvider(token, locale, clientString, release, status, currentUpdateLevel, targetUpdateLevel,mcrdwsRestClientProxy);

        WebServiceStatus webServiceStatus = webServiceStatusModel.get();
        // The status model is set by the release-data callable. If it reports the service down,
        // the empty response below lets installation carry on without component URLs.
        if(webServiceStatus.isWebServiceUp()){
            ReleaseData[] releaseDatas = webServiceStatus.getReleaseDataResponse().getReleaseData();
            for(ReleaseData releaseData : releaseDatas) {
                File zippedReleaseData = null;
                try {
                    // Each archive gets its own temp file, which the finally block deletes once
                    // addReleaseData returns or the download or add throws.
                    zippedReleaseData = File.createTempFile("dwsZipFile", null);
                    // A malformed URL throws MalformedURLException, an IOException. It leaves
                    // doCall, is reported by the base class's exception handler, and makes call()
                    // return false.
                    final URL warFileURL = new URL(releaseData.getUrl());
                    downloader.download(proxyConfiguration, warFileURL, zippedReleaseData, new IOObserver[0]);
                    installerBuilder.addReleaseData(zippedReleaseData, componentURLProvider);
                }
                finally {
                    io.deleteFile(zippedReleaseData);
                }
            }

            // Runs only after every archive was added, because the request includes just the
            // components already registered through add.
            return componentURLProvider.doCall();
        } else {
            return new ComponentsResponse();
        }
    }

    @Override
    protected void apply(ComponentsResponse result) {

    }

    /**
     * Collects requested components, then maps names to download URLs from the service response.
     * The version is sent in the request but ignored on lookup.
     */
    private static class MyComponentURLProvider implements ComponentURLProvider
    {
        private String token;
        private final String clientString;
        private final String localeString;
        private final Collection<InputComponent> inputComponents = new ArrayList<>();
        /**
         * Stays empty until a response arrives; if a name repeats in the response, the last URL
         * wins.
         */
        private final Map<String, String> componentToURLMap = new HashMap<>();
        private final String releaseString;
        private final String status;
        private final String currentUpdateLevel;
        private final String targetUpdateLevel;
        private final MCRDWSRestClientProxy mcrdwsRestClientProxy;


        MyComponentURLProvider(String token, String localeString, String clientString, String releaseString, String status, String currentUpdateLevel, String targetUpdateLevel, MCRDWSRestClientProxy mcrdwsRestClientProxy)
        {
            this.token = token;
            this.clientString = clientString;
            this.localeString = localeString;
            this.releaseString = releaseString;
            this.status = status;
            this.currentUpdateLevel = currentUpdateLevel;
            this.targetUpdateLevel = targetUpdateLevel;
            this.mcrdwsRestClientProxy = mcrdwsRestClientProxy;
        }

        private  ComponentsResponse doCall() throws  MathWorksClientException, MathWorksServiceException {
            final ComponentsRequest componentsRequest = new ComponentsRequest();
            componentsRequest.setRelease(releaseString);
            componentsRequest.setStatus(status);
            componentsRequest.setCurrentUpdateLevel(currentUpdateLevel);
            componentsRequest.setTargetUpdateLevel(targetUpdateLevel);
            // Components added after this point are not sent; for example, two added components
            // give a request array of two.
            componentsRequest.setComponents(inputComponents.toArray(new InputComponent[0]));
            try {
                final ComponentsResponse componentsResponse = mcrdwsRestClientProxy.getComponents(token, localeString, clientString, componentsRequest);
                // If the call or this loop throws, the catch below returns an empty response, but
                // entries already put remain in the map.
                for(OutputComponent component : componentsResponse.getComponents()){
                    String name = component.getName();
                    componentToURLMap.put(name, component.getUrl());
                }
                return componentsResponse;
            } catch (Exception e) {
                // Whilst this is bad we actually do need to carry on and install the release even if no components are valid
                // E.g. The DWS server could timeout.
                return new ComponentsResponse();
            }
        }
        @Override
        public String getURL(String name, String version) {
            // Returns null for any name the service did not return, including every name when the
            // request failed.
            return componentToURLMap.get(name);
        }

        @Override
        public void add(String name, String version) {
            // Duplicates are not merged: adding the same name twice sends two entries.
            final InputComponent inputComponent = new InputComponent();
            inputComponent.setName(name);
            inputComponent.setVersion(version);
            inputComponents.add(inputComponent);
        }
    }
}
