/*
 * Fetches the language codes for a profile from a REST client, passing the default locale, the
 * client string and the security token. callService returns the service response, or null after a
 * client exception has gone to the exception handler. apply stores the value it is given, and
 * getResults returns the stored value, which is null until apply has run.
 */
package com.mathworks.install_core_common.webservices;

import com.google.inject.Inject;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;

import java.util.Locale;

public class GetLanguageCodesForProfileCallable extends AbstractWebserviceCallable<LanguageCodesForProfileResponse, LanguageCodesForProfileResponse>
{
    private final ExceptionHandler exceptionHandler;
    private final String clientString;
    private final String securityToken;
    private final DWSRestClientProxy dwsRestClient;
    private LanguageCodesForProfileResponse response;

    /**
     * Both string parameters have the same type, so their argument order decides which one is used
     * as the client string and which as the token.
     */
    @Inject
    public GetLanguageCodesForProfileCallable(final DWSRestClientProxy dwsRestClient,
                                              final ExceptionHandler exceptionHandler,
                                              final String clientString,
                                              final String securityToken)
    {
        super(dwsRestClient, exceptionHandler);
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.dwsRestClient = dwsRestClient;
        this.securityToken = securityToken;
    }

    @Override
    protected void apply(LanguageCodesForProfileResponse response)
    {
        // The value is stored as given, including null.
        this.response = response;
    }

    @Override
    protected LanguageCodesForProfileResponse callService()
    {

        try
        {
            // The locale is read at each call, not at construction.
            String locale = Locale.getDefault().toString();
            return dwsRestClient.getLanguageCodesForProfile(locale, clientString, securityToken);
        }
        catch (MathWorksClientException f)
        {
            exceptionHandler.handleException(f);
        }
        // Reached only after a client exception was handled without being rethrown.
        return null;
    }

    @Override
    public LanguageCodesForProfileResponse getResults()
    {
        return response;
    }
}
