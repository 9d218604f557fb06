/*
 * Pings the authentication service and reports through getResults whether a response came back.
 * Failures are swallowed in callService, so getResults stays false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.AuthenticationWSClientProxy;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;

public class AuthenticationPingCallable extends AbstractWebserviceCallable<MathWorksServiceResponse, Boolean> {
    private AuthenticationWSClientProxy authenticationWSClientProxy;

    private String clientString;
    private Boolean authenticationReachable;

    public AuthenticationPingCallable(AuthenticationWSClientProxy authenticationWSClientProxy, String clientString, ExceptionHandler exceptionHandler) {
        super(authenticationWSClientProxy, exceptionHandler);
        this.authenticationWSClientProxy = authenticationWSClientProxy;
        this.clientString = clientString;
        // Starts false, so getResults gives a value even when the ping fails.
        authenticationReachable = Boolean.FALSE;
    }

    @Override
    protected void apply(MathWorksServiceResponse response) {
        // Any non-null response counts as reachable; its content is not inspected.
        if (response != null) {
            authenticationReachable = Boolean.TRUE;
        }
    }

    @Override
    protected MathWorksServiceResponse callService() {
        MathWorksServiceResponse response = null;
        try {
            // Every Exception is caught without calling the handler, so an unreachable service
            // only shows up as false.
            response = authenticationWSClientProxy.ping(clientString);
        } catch (Exception e) {
            // a failed ping leaves the response null, so the service counts as unreachable
        }
        return response;
    }

    @Override
    public Boolean getResults() {
        return authenticationReachable;
    }
}
