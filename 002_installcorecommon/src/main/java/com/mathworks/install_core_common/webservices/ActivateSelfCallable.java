/*
 * Sends an activateSelf request to the activation service and keeps the returned license file
 * text. The base call runs callService, then apply checks the messages and stores the license only
 * when the result code is 0. Only RemoteException is caught here and turned into a null response;
 * any other exception from the request reaches the base call, which reports it and returns false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

/**
 * Provides the interface to the 'activateSelf' web service operation
 */
public class ActivateSelfCallable extends AbstractWebserviceCallable<MWAActivateResponse, String> {
    /**
     * An empty array of messages returned in the activation response in order to avoid checking for null everywhere
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY        = new MWMessage[0];

    private ActivationServiceProxy      client;
    private ExceptionHandler            exceptionHandler;
    private String token;
    private String username;
    private String activationKey;
    private String lockingType;
    private MWAMachineAttribute[] mwaMachineAttributes;
    private String releaseString;
    private String osVersionString;
    private String archSting;
    private String localeString;
    private String clientString;
    /**
     * Stays null unless a response passes processResponse with result 0.
     */
    private String licenseFileString;

    public ActivateSelfCallable(ActivationServiceProxy client, ExceptionHandler exceptionHandler, String token,
            String username, String activationKey, String lockingType,
            MWAMachineAttribute[] mwaMachineAttributes, String releaseString,
            String osVersionString, String archSting, String localeString,
            String clientString) {
        super(client, exceptionHandler);
        this.client = client;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.username = username;
        this.activationKey = activationKey;
        this.lockingType = lockingType;
        this.mwaMachineAttributes = mwaMachineAttributes;
        this.releaseString = releaseString;
        this.osVersionString = osVersionString;
        this.archSting = archSting;
        this.localeString = localeString;
        this.clientString = clientString;
    }

    @Override
    protected void apply(MWAActivateResponse response) {
        // Null when callService caught a RemoteException, and then nothing is stored.
        if (response != null) {
            //Verify response.
            if (processResponse(response)) {
                //Store results.
                licenseFileString = response.getLicenseFileString();
            }
        }
    }

    @Override
    protected MWAActivateResponse callService() throws RemoteException {
        try {
            return client.activateSelf(token, username,
                    activationKey, lockingType, mwaMachineAttributes,
                    releaseString, osVersionString, archSting, localeString,
                    clientString);
        } catch (RemoteException e) {
            exceptionHandler.handleException(e);
        }
        // Reached after a handled RemoteException; apply then ignores the null and the base call
        // still returns true.
        return null;
    }

    @Override
    public String getResults() {
        return licenseFileString;
    }

    /**
     * Turns a missing message list or missing array into an empty array, so processResponse can
     * loop without null checks.
     */
    private MWMessage[] getMessages(MWAActivateResponse response) {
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

    private boolean processResponse(MWAActivateResponse response) {
        MWMessage[] messages = getMessages(response);
        // The first message with severity below 2 stops processing with a web service exception
        // built from its description.
        for (MWMessage m : messages) {

            // Messages with a severity below 2 are reported as errors.
            if (m.getSeverity() < 2) {
                String exceptionMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + m.getDescription();
                throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), m.getDescription(), exceptionMessage);
            }
        }
        // Example: messages of severity 2 or more with result 0 give true; result 3 gives false
        // and licenseFileString stays null.
        return response.getResult() == 0;
    }
    
    private void showError(final Throwable e) {
        exceptionHandler.handleException(e);
    }
}
