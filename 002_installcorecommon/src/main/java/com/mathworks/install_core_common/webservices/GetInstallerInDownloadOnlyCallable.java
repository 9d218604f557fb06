/*
 * Requests download data for a list of installer names from a REST client and turns the response
 * into pairs of name and URL. callService builds an InstallerDataRequest from the release resource
 * strings and the names passed in as selectedArchitectures, and returns null if the call throws,
 * after giving the throwable to the exception handler. apply reads two environment variables named
 * by resource keys. When the response count matches the name count, it appends one
 * InstallerDownloadURLInfo per installer to the list that getResults returns. When both variables
 * are set, each URL points at a local file under the installer location instead of at the service
 * URL.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.dws.client.rest.DWSRestClient;
import com.mathworks.webservices.dws.client.rest.model.Installer;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataRequest;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataResponse;
import com.mathworks.webservices.dws.client.rest.model.InstallerNames;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetInstallerInDownloadOnlyCallable extends AbstractWebserviceCallable<InstallerDataResponse, List<InstallerDownloadURLInfo>>
{
    private final String securityToken;
    private final List<String> installerNames;
    private final String releaseString;
    private AppLogger appLogger;
    private final String clientString;
    private final DWSRestClient dwsRestClient;
    private final ExceptionHandler exceptionHandler;
    /**
     * Filled by apply and handed out as-is by getResults; a second apply call appends to it rather
     * than replacing it.
     */
    private final List<InstallerDownloadURLInfo> installerDownloadURLInfos = new ArrayList<InstallerDownloadURLInfo>();

    public GetInstallerInDownloadOnlyCallable(String securityToken,
                                          String clientString,
                                          DWSRestClientProxy dwsRestClient,
                                          ExceptionHandler exceptionHandler,
                                          List<String> selectedArchitectures,
                                          AppLogger logger)
    {
        super(dwsRestClient, exceptionHandler);
        this.securityToken = securityToken;
        this.clientString = clientString;
        this.dwsRestClient = dwsRestClient;
        this.installerNames = selectedArchitectures;
        this.appLogger = logger;
        this.exceptionHandler = exceptionHandler;
        // The release string is read from the resource key once, at construction.
        releaseString = InstutilResourceKeys.RELEASE.getString();
    }

    @Override
    protected InstallerDataResponse callService() throws RemoteException
    {
        InstallerDataResponse installerDataResponse = null;
        try
        {
            final InstallerDataRequest request = new InstallerDataRequest();
            request.setRelease(releaseString);
            request.setTargetUpdateRelease(InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
            InstallerNames namesList = new InstallerNames();
            // The names go into the request unchanged, so apply later compares the response count
            // against this same list.
            namesList.getName().addAll(installerNames);
            request.setInstallerNames(namesList);
            // The locale is passed as the default locale's string form, for example "en_US".
            installerDataResponse = dwsRestClient.getInstallers(Locale.getDefault().toString(), clientString, securityToken, request);
        }
        catch (Throwable t)
        {
            // After the handler runs, the method returns null unless the handler itself throws.
            exceptionHandler.handleException(t);
        }
        return installerDataResponse;
    }

    @Override
    protected void apply(InstallerDataResponse installerDataResponse)
    {
        try
        {
            List<Installer> installers = installerDataResponse.getInstaller();
            final String tempDirPath = System.getenv(InstallCoreCommonResourceKeys.MW_ARCHIVE_LOCATION.getString());
            final String indownloadArchivePath = System.getenv(InstallCoreCommonResourceKeys.MW_INSTALLER_LOCATION.getString());
            // A variable counts as set only when it is present and not empty.
            boolean tempDirExists = tempDirPath != null && !tempDirPath.isEmpty();
            boolean indownloadExists  = indownloadArchivePath != null && !indownloadArchivePath.isEmpty();
            if (installers.size() <= 0)
            {
                // On an empty response nothing is added, so getResults stays empty.
                appLogger.logMsg("No URLs returned");
            }
            else if (installerNames.size() != installers.size())
            {
                // On a count mismatch, for example two names but one installer, the list is left
                // empty and both counts are logged.
                appLogger.logMsg("No. of urls do not match the number of architectures");
                appLogger.logMsg("Installer names length: " + installerNames.size() + " Response Installer length: " + installers.size());
            }
            else if (!tempDirExists || indownloadExists)
            {

                // The loop runs when the archive location is unset or the installer location is
                // set. With the archive location set and the installer location unset, no entries
                // are produced.
                for (Installer thisInstaller : installers)
                {
                    // The service URL is parsed before the check below, so a malformed service URL
                    // throws even when it would have been replaced.
                    URL url = new URL(thisInstaller.getUrl());
                    if (tempDirExists && indownloadExists)
                    {
                        // With installer location /tmp/inst and installer name foo, the URL
                        // becomes the file URI file:/tmp/inst/foo.
                        final URI fileUri = (new File(indownloadArchivePath + File.separator + thisInstaller.getName())).toURI();
                        url = fileUri.toURL();
                    }
                    installerDownloadURLInfos.add(new InstallerDownloadURLInfo(thisInstaller.getName(), url));
                }
            }

        }
        catch (MalformedURLException e)
        {
            // A malformed URL ends the loop; entries added before it stay in the list.
            appLogger.logMsg(e.getMessage());
        }
    }

    @Override
    public List<InstallerDownloadURLInfo> getResults()
    {
        return installerDownloadURLInfos;
    }
}
