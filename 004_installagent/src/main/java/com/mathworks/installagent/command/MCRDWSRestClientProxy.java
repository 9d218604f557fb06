/*
 * Wraps the MCR web service client so each of its three overridden remote calls first reconfigures
 * the client, then delegates to the inherited call with unchanged arguments. Configuration builds
 * a configurator for the endpoint found under the MCR service key and applies it to this instance,
 * so settings are refreshed per call.
 */
package com.mathworks.installagent.command;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.mlwebservices.webserviceproxy.WebServiceClientProxy;
import com.mathworks.mlwebservices.ws_client_core.DefaultMathWorksWebServiceClientConfigurator;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.mcrdws.MCRDWSclientImpl;
import com.mathworks.webservices.mcrdws.model.Components;
import com.mathworks.webservices.mcrdws.model.Installer;
import com.mathworks.webservices.mcrdws.model.ReleaseData;
import com.mathworks.webservices.urlmanager.UrlManager;

public class MCRDWSRestClientProxy extends MCRDWSclientImpl implements WebServiceClientProxy {

    public MCRDWSRestClientProxy() {
        // Starts from a default configuration; the real settings come later from configureProxies.
        super(new ClientConfiguration());
    }

    public void configureProxies() {
        // The endpoint is looked up and a new configurator built on every call, so a changed
        // endpoint entry is used by the next request.
        final DefaultMathWorksWebServiceClientConfigurator configurator = new DefaultMathWorksWebServiceClientConfigurator(WSEndPoints.getEndPointByKey(UrlManager.MCR_SERVICE));
        configurator.configureClient(this);
    }

    @Override
    public ReleaseData getReleaseData(final String release, final String arch, final String localeString, final String clientString) throws MathWorksServiceException, MathWorksClientException {
        // Runs before delegating so the request uses freshly applied settings.
        configureProxies();
        return super.getReleaseData(release, arch, localeString, clientString);
    }

    @Override
    public Installer getInstaller(final String release, final String arch, final String instName, final String clientString, final String buildIdentifier) throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.getInstaller(release, arch, instName, clientString, buildIdentifier);
    }

    @Override
    public Components getComponents(final Components value, final String localeString, final String clientString) throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.getComponents(value, localeString, clientString);
    }
}
