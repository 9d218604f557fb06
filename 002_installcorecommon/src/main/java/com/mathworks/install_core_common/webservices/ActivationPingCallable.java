/*
 * Pings the activation service and reports through getResults whether any non-null reply came
 * back, starting from false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class ActivationPingCallable extends AbstractWebserviceCallable<String, Boolean> {
    private ActivationServiceProxy activationServiceProxy;

    private String clientString;
    private Boolean activatable;

    public ActivationPingCallable(ActivationServiceProxy activationServiceProxy, String clientString, ExceptionHandler exceptionHandler) {
        super(activationServiceProxy, exceptionHandler);
        this.activationServiceProxy = activationServiceProxy;
        this.clientString = clientString;
        // Initialised to false so getResults gives a value even when the ping fails.
        activatable = Boolean.FALSE;
    }


    @Override
    protected void apply(String raddr) {
        // Any non-null reply counts as reachable; its content is not checked.
        if (raddr != null) {
            activatable = Boolean.TRUE;
        }
    }

    @Override
    protected String callService() {
        String raddr = null;
        try {
            // A RemoteException is dropped without reaching the handler, so a failed ping only
            // leaves the result false.
            raddr = activationServiceProxy.ping(clientString);
        } catch (RemoteException e) {
            // an unreachable service leaves the result null
        }
        return raddr;
    }

    @Override
    public Boolean getResults() {
        return activatable;
    }
}
