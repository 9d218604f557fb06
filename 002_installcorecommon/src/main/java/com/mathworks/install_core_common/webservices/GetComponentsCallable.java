/*
 * Specializes the shared component-fetching callable so that each release-data zip file is
 * registered with a SoftwareManagerBuilder. All constructor arguments except the builder pass
 * unchanged to AbstractGetComponentsCallable. This class contributes only the addReleaseData hook,
 * which decides which builder method receives the zip file and its component URL provider.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;

public class GetComponentsCallable extends AbstractGetComponentsCallable {
    private final SoftwareManagerBuilder softwareManagerBuilder;
    public GetComponentsCallable(String securityToken, String clientString, ReleaseData[] modifiedReleaseResponse,
            Downloader downloader, ProxyConfiguration proxyConfiguration, DWSRestClientProxy dwsWSClientProxy,
            IO io, SoftwareManagerBuilder softwareManagerBuilder, ExceptionHandler exceptionHandler) {
        super(securityToken, clientString, modifiedReleaseResponse, downloader, proxyConfiguration, dwsWSClientProxy, io, exceptionHandler);
        this.softwareManagerBuilder = softwareManagerBuilder;
    }

    @Override
    protected void addReleaseData(File zipFile, final MyComponentURLProvider componentURLProvider) {
        // Uses the builder's plain addReleaseData, whereas GetComponentsCallableForTrials passes
        // the same two arguments to addDWSReleaseData.
        softwareManagerBuilder.addReleaseData(zipFile, componentURLProvider);
    }
}
