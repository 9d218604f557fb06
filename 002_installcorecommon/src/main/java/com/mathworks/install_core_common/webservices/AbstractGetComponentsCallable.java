/*
 * Downloads each release's zip to a temporary file, lets a subclass read component entries from it
 * into one shared URL provider, then asks the components service for those components and maps
 * each name_version key to a download URL. If MW_ARCHIVE_LOCATION_TO_COPY_FROM names a directory
 * holding the matching .enc file, a file URL to that file replaces the service URL. callService
 * runs inside the base class's call, which passes its Boolean to apply, so getResults reports it.
 * Any failure while downloading or querying is reported as an exception with the message
 * DWSZipError and yields false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.rest.DWSRestClient;
import com.mathworks.webservices.dws.client.rest.model.Component;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentId;
import com.mathworks.webservices.dws.client.rest.model.ComponentIds;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @description shared logic for looking up component URLs either by calling the DWS components service
 *              or from the archive location in MW_ARCHIVE_LOCATION_TO_COPY_FROM
 */

public abstract class AbstractGetComponentsCallable extends AbstractWebserviceCallable<Boolean,Boolean> {

    private final String                   securityToken;
    private final String                   clientString;
    private final ReleaseData[]            releaseDataArray;
    private final Downloader               downloader;
    private final ProxyConfiguration       proxyConfiguration;
    private final DWSRestClient            dwsRestClient;
    private final IO                       io;
    private final String                   releaseString;
    /**
     * Primitive, so it reads false until apply has stored a result.
     */
    private boolean                        componentsFetched;
    private final ExceptionHandler         exceptionHandler;
    private final String                   DWSZIPERROR = "DWSZipError";
    
    AbstractGetComponentsCallable(String securityToken, String clientString, ReleaseData [] releaseDataArray, Downloader downloader, ProxyConfiguration proxyConfiguration, DWSRestClientProxy dwsRestClient, IO io, ExceptionHandler exceptionHandler) {
        super(dwsRestClient, exceptionHandler);
        this.securityToken     = securityToken;
        this.clientString      = clientString;
        this.releaseDataArray  = releaseDataArray;
        this.downloader        = downloader;
        this.proxyConfiguration= proxyConfiguration;
        this.dwsRestClient     = dwsRestClient;
        this.io                = io;
        // The release sent to the components service comes from this resource key, not from the
        // ReleaseData entries.
        this.releaseString     = InstutilResourceKeys.RELEASE.getString();
        this.exceptionHandler  = exceptionHandler;
    }

    @Override
    protected Boolean callService() throws RemoteException {
        try {
            // One provider collects components from every release, so one service request covers
            // them all; the locale is the JVM default, e.g. "en_US".
            MyComponentURLProvider urlProvider = new MyComponentURLProvider(clientString, Locale.getDefault().toString());
            for (ReleaseData releaseData : releaseDataArray) {
                // Declared outside the inner try so the finally block can reach it and delete the
                // download after each release.
                File zipFile = null;
                try {
                    zipFile = File.createTempFile("dwsZipFile", null);
                    URL url = new URL(releaseData.getUrl());
                    downloader.download(proxyConfiguration, url, zipFile);
                    // Set before addReleaseData so every ComponentId the subclass adds for this
                    // zip records this release as its current update release.
                    urlProvider.setReleaseId(releaseData.getReleaseId());
                    // The subclass must finish reading the zip here, because the finally block
                    // deletes it right after.
                    addReleaseData(zipFile, urlProvider);
                } finally {
                    // delete the downloaded DWS zip file
                    io.deleteFile(zipFile);
                }
            }
            // load component file list
            urlProvider.doCall();
            return true;
        } catch (Throwable e) {
            // Catches Throwable from any step, including the service call; the handler receives
            // only the DWSZipError message, not the original exception.
            exceptionHandler.handleException(new Exception(DWSZIPERROR));
        }
	// Reached only after a failure, so apply stores false.
	return false;
    }

    /**
     * Implementations read component entries from zipFile and call urlProvider.add for each one.
     */
    protected abstract void addReleaseData (File zipFile, MyComponentURLProvider urlProvider);

     @Override
    protected void apply(Boolean result) {
        // componentsFetched is a primitive boolean, so getResults returns false until apply has
        // run.
        componentsFetched = result;
    }

    @Override
    public Boolean getResults() {
        return componentsFetched;
    }

    /**
     * Used in two phases: add gathers ids while the zips are read, and doCall then fills
     * componentIdToURLMap; until then getURL returns null for every key.
     */
    protected class MyComponentURLProvider implements ComponentURLProvider {

        private final Collection<ComponentId> componentIdsList;
        private final Map<String, String>     componentIdToURLMap;
        private final String                  clientString;
        private final String                  localeString;
        private String                        releaseId;

        MyComponentURLProvider (String clientString, String localeString) {
            this.componentIdsList   = new ArrayList<ComponentId>();
            this.componentIdToURLMap= new HashMap<String, String>();
            this.clientString       = clientString;
            this.localeString       = localeString;
        }

        private void doCall() throws MathWorksClientException, MathWorksServiceException {
            ComponentDataRequest componentDataRequest = new ComponentDataRequest();
            componentDataRequest.setRelease(releaseString);
            // With no ids added, the request carries only the release string.
            if (!componentIdsList.isEmpty()) {
                ComponentIds componentIds = new ComponentIds();
                componentIds.getComponentId().addAll(componentIdsList);
                componentDataRequest.setComponentIds(componentIds);
            }
            List<Component> components = dwsRestClient.getComponents(localeString, clientString, securityToken, componentDataRequest).getComponent();

            String archiveLocation = System.getenv("MW_ARCHIVE_LOCATION_TO_COPY_FROM");
            // An empty value counts the same as an unset variable, so every URL comes from the
            // service.
            final boolean hasDVDLocation = (archiveLocation != null) && (!archiveLocation.isEmpty());
            
            for (Component component : components) {
                ComponentId id = component.getComponentId();
                String componentName = id.getName();
                String componentVersion = id.getVersion();
                String urlHashKey = getKey(componentName, componentVersion);
                String url = component.getComponentUrl();

                if (hasDVDLocation) {
                    // Example: archive "/mnt/dvd", component "foo_win64", version "1.0" gives
                    // "/mnt/dvd/win64/foo_win64_1.0.enc".
                    File file = new File(archiveLocation + File.separator + getComponentPath(component) + File.separator + getKey(componentName, componentVersion) + ".enc");
                    if (file.isFile()) {
                        try {
                            // If conversion fails, url keeps the service value, so the component
                            // is still fetched from the service.
                            url = file.toURI().toURL().toString();
                        } catch (MalformedURLException e) {
                            // Try to download this component from DWS
                        }
                    }
                }
                // A component returned twice under the same name and version keeps the URL of the
                // last one.
                componentIdToURLMap.put(urlHashKey, url);
            }
        }

        public String getURL(String componentName, String componentVersion) {
            // Returns null for a name and version the service did not return.
            return componentIdToURLMap.get(getKey(componentName, componentVersion));
        }

        private String getKey(String componentName, String componentVersion) {
            // Example: ("foo", "1.0") gives "foo_1.0"; because names may contain underscores,
            // ("a_b", "c") and ("a", "b_c") share the key "a_b_c".
            return componentName + "_" + componentVersion;
        }

        public void add(String componentName, String componentVersion) {
            ComponentId id = new ComponentId();
            id.setCurrentUpdateRelease(releaseId);
            // The target release is always the first ReleaseData entry, while the current release
            // is whichever was set last by setReleaseId.
            id.setTargetUpdateRelease(releaseDataArray[0].getReleaseId());
            id.setName(componentName);
            id.setVersion(componentVersion);
            componentIdsList.add(id);
        }

        public void setReleaseId(String id) {
            this.releaseId = id;
        }
    }

    /**
     * Returns the path for the specified component relative to the DWS archive location
     */
    private String getComponentPath(Component component) {
        // Checks run in order and the first match wins, so "x_doc_ja_common" maps to "doc_ja"; a
        // name matching none gives "", leaving two separators in a row in the path built by
        // doCall.
        String name = component.getComponentId().getName();
        
        if (name.contains("_doc_ja")) {
            return "doc_ja";
        }
        if (name.contains("_doc_ko_KR")) {
            return "doc_ko";
        }
        if (name.contains("_doc_zh_CN")) {
            return "doc_zh";
        }
        if (name.contains("_common")) {
            return "common";
        }
        if (name.contains("_glnxa64")) {
            return "glnxa64";
        }
        if (name.contains("_maci64")) {
            return "maci64";
        }
        if (name.contains("_win32")) {
            return "win32";
        }
        if (name.contains("_win64")) {
            return "win64";
        }

        return "";
    }
}
