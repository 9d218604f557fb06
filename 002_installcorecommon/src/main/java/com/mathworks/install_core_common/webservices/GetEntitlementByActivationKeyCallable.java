/*
 * Looks up the entitlement tied to an activation key and turns the service reply into one
 * InstallerEntitlement. callService sends the token, key, release, locale and client string; on a
 * RemoteException it passes the exception to the handler and returns null. apply first runs
 * processResponse, which reports each message with severity below 2 through the handler without
 * stopping. It then accepts the reply only if its result code is 0. For an accepted reply, a
 * missing entitlement array yields the factory's no-argument entitlement and exactly one
 * entitlement is converted; otherwise the field keeps its earlier value.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class GetEntitlementByActivationKeyCallable extends AbstractWebserviceCallable<MWAGetEntitlementsResponse, InstallerEntitlement> {
    /**
     * A single shared empty array, so a reply without messages makes the loop run zero times
     * instead of needing null checks.
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = {};
    private ActivationServiceProxy activationServiceClient;
    private ExceptionHandler       exceptionHandler;
    private String                 token;
    private String                 release;
    private String                 locale;
    private String                 clientString;
    /**
     * Stays null until apply accepts a reply whose entitlement array is null or has exactly one
     * element. Arrays of length 0, 2 or more set nothing.
     */
    private InstallerEntitlement       installerEntitlement;
    private String                 activationKey;


    public GetEntitlementByActivationKeyCallable(ActivationServiceProxy activationServiceClient,
            ExceptionHandler exceptionHandler, String token, String activationKey, String release,
            String locale, String clientString) {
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
    protected void apply(MWAGetEntitlementsResponse result) {
        // processResponse runs before the entitlements are read, so messages are reported even
        // when the result code then rejects the reply.
        if (result != null && processResponse(result)) {
            // An accepted reply must carry a non-null entitlements wrapper; only the inner array
            // is checked for null.
            MWAEntitlement[] entitlements = result.getEntitlements().getEntitlement();
            if (entitlements == null) {
                installerEntitlement = InstallerEntitlementFactoryImpl.createInstallerEntitlement();
            } else if( entitlements.length ==1) {
                installerEntitlement = InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlements[0]);
            }

        }
    }

    @Override
    protected MWAGetEntitlementsResponse callService() {
        try {
            return activationServiceClient.getAllEntitlementByControllingProductAndActivationKey(token, activationKey,
                    release, locale, clientString);
        } catch (RemoteException e) {
            // After reporting, the method returns null, which apply treats as no reply, so the
            // entitlement stays unset.
            exceptionHandler.handleException(e);
        }
        return null;
    }

    @Override
    public InstallerEntitlement getResults() {
        return installerEntitlement;
    }



    /**
     * Turns both a missing message wrapper and a missing inner array into EMPTY_MESSAGE_ARRAY, so
     * callers never receive null.
     */
    private MWMessage[] getMessages(MWAGetEntitlementsResponse result) {
        ArrayOfMWMessage resultMessages = result.getMessages();
        if (resultMessages != null) {
            MWMessage[] messages = resultMessages.getMessage();
            return messages == null?EMPTY_MESSAGE_ARRAY:messages;
        }
        return EMPTY_MESSAGE_ARRAY;
    }


    private boolean processResponse(MWAGetEntitlementsResponse result) {
        MWMessage[] messages = getMessages(result);
        for (MWMessage message : messages) {
            // A severity of 0 or 1 triggers a report, and each such message is reported
            // separately, so two of them mean two handler calls. The headline joins the alert
            // text, a space, the message code, a colon and the invalid-key text. The body puts the
            // web service error text before the description.
            if (message.getSeverity() < 2) {
                String body = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                showError(MATLABInstallerExceptionUtil.getValidationException(
                        InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(),
                        InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString() + " " + message.getCode()
                                + ":" + InstallCoreCommonResourceKeys.INVALID_AK.getString(), body));
            }
        }
        // Acceptance depends only on the result code, not on whether anything was reported. For
        // example, a reply with result 0 and a severity-1 message is both reported and accepted.
        return result.getResult() == 0;
    }

    private void showError(Throwable e) {
        exceptionHandler.handleException(e);
    }

}
