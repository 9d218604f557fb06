/*
 * Sends an activateOther request to the activation service and keeps the returned license file
 * text. call in the base class runs callService, then apply checks the response messages and
 * stores the license only if the result code is 0. A request that throws is reported to the
 * handler and gives a null response, which apply ignores, so getResults stays null.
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

public class ActivateOtherCallable extends AbstractWebserviceCallable<MWAActivateResponse, String>{
    /**
     * An empty array of messages returned in the activation response in order to avoid checking for null everywhere
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY        = new MWMessage[0];

    private ActivationServiceProxy      client;
    private ExceptionHandler            exceptionHandler;
    private String adminToken;
    private String leuToken;
    private String username;
    private String activationKey;
    private String lockingType;
    private MWAMachineAttribute[] mwaAttributes;
    private String releaseString;
    private String osVersion;
    private String archSting;
    private String localeString;
    private String clientString;
    /**
     * Stays null unless a response passes processResponse with result 0.
     */
    private String licenseFileString;

    public ActivateOtherCallable(ActivationServiceProxy client,
            ExceptionHandler exceptionHandler, 
            String adminToken,
            String leuToken,
            String username,
            String activationKey,
            String lockingType, 
            MWAMachineAttribute[] mwaAttributes, 
            String releaseString,
            String osVersion,
            String archSting,
            String localeString,
            String clientString) {
        super(client, exceptionHandler);
        this.client = client;
        this.exceptionHandler = exceptionHandler;
        this.adminToken = adminToken;
        this.leuToken = leuToken;
        this.username = username;
        this.activationKey = activationKey;
        this.lockingType = lockingType;
        this.mwaAttributes = mwaAttributes;
        this.releaseString = releaseString;
        this.osVersion = osVersion;
        this.archSting = archSting;
        this.localeString = localeString;
        this.clientString = clientString;
    }
    
    @Override
    protected void apply(MWAActivateResponse response) {
        // Null when callService caught an exception, and then nothing is stored.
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
            // The seventh argument of activateOther is passed as null.
            return client.activateOther(adminToken, leuToken, username, activationKey, lockingType, mwaAttributes, null, releaseString, osVersion, archSting, localeString, clientString);
        } catch (Exception e) {
            exceptionHandler.handleException(e);
            // A null response makes apply skip all checks.
            return null;
        }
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
        // The first message with severity below 2 ends processing with a web service exception
        // built from its description; later messages are not checked.
        for (MWMessage m : messages) {

            // Messages with a severity below 2 are reported as errors.
            if (m.getSeverity() < 2) {
                String exceptionMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + m.getDescription();
                throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), m.getDescription(), exceptionMessage);
            }
        }
        // Example: one message of severity 2 and result 0 gives true and the license is stored;
        // result 1 with no messages gives false and licenseFileString stays null.
        return response.getResult() == 0;
    }
    
    private void showError(final Throwable e) {
        exceptionHandler.handleException(e);
    }
}
