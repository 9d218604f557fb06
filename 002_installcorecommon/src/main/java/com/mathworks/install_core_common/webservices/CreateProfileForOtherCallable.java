/*
 * Sends a createProfileForOther request with a name, email address and activation key, and keeps
 * the security token from the response. The base call runs callService, then apply checks the
 * messages and stores the token only when the result code is 0. Any exception from the request is
 * reported to the handler and leaves the token null.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAProfileResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

/**
 * Provides the interface to the 'createProfileForOther' web service operation
 */
public class CreateProfileForOtherCallable extends AbstractWebserviceCallable<MWAProfileResponse, String> {
    /**
     * An empty array of messages returned in the profile response in order to avoid checking for null everywhere
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY        = new MWMessage[0];

    private ActivationServiceProxy      client;
    private ExceptionHandler            exceptionHandler;
    private String token;
    private String emailAddress;
    private String firstName;
    private String lastName;
    private String activationKey;
    private String localeString;
    private String clientString;
    /**
     * Not set by the constructor; filled only by apply from a response that passes
     * processResponse.
     */
    private String securityToken;

    public CreateProfileForOtherCallable(ActivationServiceProxy client, ExceptionHandler exceptionHandler, String token,
            String emailAddress, String firstName, String lastName, String activationKey,
            String localeString, String clientString) {
        super(client, exceptionHandler);
        this.client = client;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.emailAddress = emailAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.activationKey = activationKey;
        this.localeString = localeString;
        this.clientString = clientString;
    }

    @Override
    protected void apply(MWAProfileResponse response) {
        // Null when callService caught an exception, and then the token stays null.
        if (response != null) {
            //Verify response.
            if (processResponse(response)) {
                //Store results.
                securityToken = response.getSecurityToken();
            }
        }
    }

    @Override
    protected MWAProfileResponse callService() throws RemoteException {
        try {
            return client.createProfileForOther(token, emailAddress, firstName, lastName, activationKey, localeString, clientString);
        } catch (Exception e) {
            exceptionHandler.handleException(e);
        }
        return null;
    }

    @Override
    public String getResults() {
        return securityToken;
    }

    /**
     * Turns a missing message list or missing array into an empty array, so processResponse can
     * loop without null checks.
     */
    private MWMessage[] getMessages(MWAProfileResponse response) {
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

    private boolean processResponse(MWAProfileResponse response) {
        MWMessage[] messages = getMessages(response);
        // The first message with severity below 2 stops processing with an application exception
        // built from its description.
        for (MWMessage m : messages) {

            // Messages with a severity below 2 are reported as errors.
            if (m.getSeverity() < 2) {
                String exceptionMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + m.getDescription();
                throw MATLABInstallerExceptionUtil.getApplicationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), m.getDescription(), exceptionMessage);
            }
        }
        // Example: no messages and result 0 give true and the token is stored; result 2 gives
        // false and the token stays null.
        return response.getResult() == 0;
    }

    private void showError(final Throwable e) {
        exceptionHandler.handleException(e);
    }
}
