/*
 * Checks whether the DWS service answers a ping and turns the reply into a Boolean. callService
 * sends the ping and returns the raw response, or null if the call throws. apply sets the
 * reachable flag to true only for a non-null response, and getResults reports that flag.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.Locale;

public class DWSPingCallable extends AbstractWebserviceCallable<MathWorksServiceResponse, Boolean> {

    private String clientString;
    private DWSRestClientProxy dwsWSClient;
    private Boolean dwsReachable;

    public DWSPingCallable(DWSRestClientProxy dwsWSClient, String clientString, ExceptionHandler exceptionHandler) {
        super(dwsWSClient, exceptionHandler);
        this.dwsWSClient = dwsWSClient;
        this.clientString = clientString;
        // Starts false, so a failed ping, or one whose response never reaches apply, reads as
        // unreachable.
        this.dwsReachable = Boolean.FALSE;
    }


    @Override
    protected void apply(MathWorksServiceResponse result) {
        if(result != null)
            dwsReachable = Boolean.TRUE;
    }

    @Override
    protected MathWorksServiceResponse callService() {
        MathWorksServiceResponse mwsResult = null;
        try {
            // The ping sends the default locale in display form, such as "English (United
            // States)", together with the client string.
            mwsResult = dwsWSClient.ping(Locale.getDefault().getDisplayName(), clientString);
        } catch (Exception e) {
            // do nothing, an unreachable service leaves the result null
        }
        return mwsResult;
    }

    @Override
    public Boolean getResults() {
        return dwsReachable;
    }
}
