/*
 * Asks the activation service for the default product list of one entitlement. The constructor
 * fixes the release string from its resource key and the default locale at construction time.
 * callService sends the token, entitlement id, release, locale and client string. A
 * RemoteException goes to the exception handler and null is returned. apply stores the value it
 * receives, and getResults returns it, which is null before apply runs.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.internal.activationws.client.MWAGetDefaultProductListResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;
import java.util.Locale;

public class GetMinimalProductListCallable extends AbstractWebserviceCallable<MWAGetDefaultProductListResponse, MWAGetDefaultProductListResponse>
{
    private final static MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[]{};
    private String entitlementId;
    private String token;
    private String releaseString;
    private String locale;
    private String clientString;
    private String arch;
    private ExceptionHandler exceptionHandler;
    private ActivationServiceProxy activationServiceClient;
    private MWAGetDefaultProductListResponse response;

    public GetMinimalProductListCallable(String entitlementId,
                                         String token,
                                         String clientString,
                                         String arch,
                                         ExceptionHandler exceptionHandler,
                                         ActivationServiceProxy activationServiceClient)
    {
        super(activationServiceClient, exceptionHandler);
        this.entitlementId = entitlementId;
        this.token = token;
        this.releaseString = InstutilResourceKeys.RELEASE.getString();
        // The locale is captured here, so a change to the default locale after construction does
        // not reach the request.
        this.locale = Locale.getDefault().toString();
        this.clientString = clientString;
        this.arch = arch;
        this.exceptionHandler = exceptionHandler;
        this.activationServiceClient = activationServiceClient;
    }

    @Override
    protected void apply(MWAGetDefaultProductListResponse getMWADefaultProductListResponse)
    {
        // The value is stored as given, so a null from callService leaves getResults returning
        // null.
        response = getMWADefaultProductListResponse;
    }

    @Override
    protected MWAGetDefaultProductListResponse callService()
    {
        try
        {
            // The arguments go in the order token, entitlement id, release, locale and then client
            // string.
            return activationServiceClient.getDefaultProductList(token, entitlementId, releaseString, locale, clientString);
        }
        catch (RemoteException e)
        {
            exceptionHandler.handleException(e);
        }
        // Reached only when the remote call failed and the handler did not rethrow.
        return null;
    }

    @Override
    public MWAGetDefaultProductListResponse getResults()
    {
        return response;
    }
}
