/*
 * Extends the MCR download REST client so that each service call first configures the client from
 * the endpoint WSEndPoints returns, then delegates to the inherited call. The no-argument
 * constructor starts from a default ClientConfiguration, so the endpoint settings are applied only
 * when a call is made. Exceptions from the parent calls pass through unchanged.
 */
package com.mathworks.installagent.command;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.mlwebservices.webserviceproxy.WebServiceClientProxy;
import com.mathworks.mlwebservices.ws_client_core.DefaultMathWorksWebServiceClientConfigurator;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;
import com.mathworks.webservices.mcrdws.v2.MCRDownloadClientImpl;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsRequest;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsResponse;
import com.mathworks.webservices.mcrdws.v2.model.InstallerRequest;
import com.mathworks.webservices.mcrdws.v2.model.InstallerResponse;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataRequest;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataResponse;

public class MCRDWSRestClientProxy extends MCRDownloadClientImpl
                                   implements WebServiceClientProxy {

    public MCRDWSRestClientProxy() {
        super(new ClientConfiguration());
    }

    /**
     * Public, so a caller can apply the configuration without making a request. It configures this
     * instance in place.
     */
    public void configureProxies() {
        // The endpoint is looked up on every call, not cached.
        DefaultMathWorksWebServiceClientConfigurator mcrClientConfigurator
            = new DefaultMathWorksWebServiceClientConfigurator(WSEndPoints.getMCRDWSEndPoint());
        mcrClientConfigurator.configureClient(this);
    }

    /**
     * Every override follows the same two steps in the same order, configure and then call the
     * parent, so no request goes out with only the bare default configuration.
     */
    @Override
    public MathWorksServiceResponse ping(String token, String clientString)
    throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.ping(token, clientString);
    }

    @Override
    public ReleaseDataResponse getReleaseData(String token, String locale,
                                              String clientString, ReleaseDataRequest releaseDataRequest)
    throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.getReleaseData(token, locale, clientString, releaseDataRequest);
    }

    @Override
    public InstallerResponse getInstaller(String token, String locale, String clientString,
                                          InstallerRequest installerRequest)
    throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.getInstaller(token, locale, clientString, installerRequest);
    }

    @Override
    public ComponentsResponse getComponents(String token, String locale, String clientString,
                                            ComponentsRequest componentsRequest)
    throws MathWorksServiceException, MathWorksClientException {
        configureProxies();
        return super.getComponents(token, locale, clientString, componentsRequest);
    }
}
