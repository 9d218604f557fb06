/*
 * Asks the activation service whether an activation key can be activated for a release and keeps
 * the answer. The base call runs callService, then apply checks the response messages, treats a
 * message with code 676 as success, and stores the activatable flag only when the resulting code
 * is 0. A RemoteException is reported and leaves the flag false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWACanActivateResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class CanActivateCallable extends AbstractWebserviceCallable<MWACanActivateResponse,Boolean> {

    /**
     * An empty array of messages returned in the activation response in order to avoid checking for null everywhere
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY        = new MWMessage[0];

    private ActivationServiceProxy      activationServiceClient;
    /**
     * Primitive, so getResults gives false until a response passes processResponse.
     */
    private boolean                     activatable;
    private ExceptionHandler            exceptionHandler;
    private String                      token;
    private String                      release;
    private String                      locale;
    private String                      clientString;
    private String                      activationKey;

    public CanActivateCallable(ActivationServiceProxy activationServiceClient, ExceptionHandler exceptionHandler, String token,
            String activationKey, String release, String locale, String clientString) {
        super(activationServiceClient, exceptionHandler);
        this.activationServiceClient = activationServiceClient;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
        this.activationKey = activationKey;
    }

    @Override
    protected void apply(MWACanActivateResponse response) {
        // Null after a RemoteException in callService, and then the flag keeps its current value.
        if (response != null) {
            //Verify response.
            if (processResponse(response)) {
                //Store results.
                activatable = response.getActivatable();
            }
        }
    }

    @Override
    protected MWACanActivateResponse callService() {
        MWACanActivateResponse response = null;
        try {
            // Only RemoteException is caught; other exceptions reach the base call, which reports
            // them and returns false.
            response = activationServiceClient.canActivate(token, activationKey, release, locale, clientString);
        } catch (RemoteException e) {
            exceptionHandler.handleException(e);
        }
        return response;
    }

    @Override
    public Boolean getResults() {
        return activatable;
    }
    
    // A message with code 676 counts as a successful result.
    private int getResult(MWACanActivateResponse response) {
        MWMessage [] messages = getMessages(response);
        // Any message with code 676 overrides the response's own result.
        for (MWMessage m : messages) {
            if (m.getCode() == 676) {
                return 0; 
            }
        }
        // Example: messages with codes 100 and 200 and result 4 give 4; adding one with code 676
        // gives 0.
        return response.getResult();
    }
    
    private boolean shouldDisplayError(MWMessage message) {
        // Example: severity 1 with code 500 is an error, severity 1 with code 676 is not, and any
        // severity of 2 or more is not.
        return (message.getSeverity() < 2) && (message.getCode() != 676);
    }

    /**
     * Turns a missing message list or missing array into an empty array, so the loops need no null
     * checks.
     */
    private MWMessage[] getMessages(MWACanActivateResponse response) {
        ArrayOfMWMessage messages = response.getMessages();
        if (messages != null) {
            MWMessage [] message = messages.getMessage();
            if (message == null) {
                return EMPTY_MESSAGE_ARRAY;
            } else {
                return message;
            }
        } else {
            return EMPTY_MESSAGE_ARRAY;
        }
    }

    private boolean processResponse(MWACanActivateResponse response) {
        MWMessage[] messages = getMessages(response);
        // The first message that shouldDisplayError accepts stops processing with an application
        // exception built from its description.
        for (MWMessage m : messages) {
            if (shouldDisplayError(m)) {
                String exceptionMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + m.getDescription();
                throw MATLABInstallerExceptionUtil.getApplicationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), m.getDescription(), exceptionMessage);
            }
        }
        // Example: one message of severity 1 and code 676 with result 5 throws nothing, gives 0
        // here, and the flag is stored.
        return getResult(response) == 0;
    }
    
    private void showError(final Throwable e) {
        exceptionHandler.handleException(e);
    }

}
