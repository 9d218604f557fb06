/*
 * Lists all entitlements the activation service returns for the token, release, locale and client
 * string, and converts them into an InstallerEntitlement array. callService passes a
 * RemoteException to the exception handler and returns null. apply ignores a null reply. Otherwise
 * processResponse throws an application exception for the first message with severity below 2 and
 * a code other than 676, and then requires an effective result of 0, where a code-676 message
 * overrides the reply's own result. An accepted reply maps a missing entitlement array to an empty
 * array and converts each entitlement in order.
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
import java.util.ArrayList;

public class GetEntitlementCallable extends AbstractWebserviceCallable<MWAGetEntitlementsResponse, InstallerEntitlement[]> {
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = {};
    private ActivationServiceProxy activationServiceClient;
    private ExceptionHandler       exceptionHandler;
    private String                 token;
    private String                 release;
    private String                 locale;
    private String                 clientString;
    /**
     * Null until apply accepts a reply. After that it is always a non-null array, possibly of
     * length 0.
     */
    private InstallerEntitlement[]     installerEntitlements;

    public GetEntitlementCallable(ActivationServiceProxy activationServiceClient,
            ExceptionHandler exceptionHandler, String token, String release,
            String locale, String clientString) {
        super(activationServiceClient, exceptionHandler);
        this.activationServiceClient = activationServiceClient;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
    }

    @Override
    protected void apply(MWAGetEntitlementsResponse result) {
        // If processResponse throws, installerEntitlements stays unchanged and the exception
        // leaves apply. The activation-key lookup, by contrast, only reports messages and carries
        // on.
        if (result != null && processResponse(result)) {
            MWAEntitlement[] entitlements = result.getEntitlements().getEntitlement();
            if (entitlements == null) {
                installerEntitlements = new InstallerEntitlement[0];
            } else {
                // Keeps the service's order; for example, three entitlements in the reply give a
                // three-element array in the same order.
                ArrayList<InstallerEntitlement> installerEntitlementList = new ArrayList<InstallerEntitlement>();
                for (MWAEntitlement entitlement : entitlements) {
                    installerEntitlementList.add(InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlement));
                }
                installerEntitlements = installerEntitlementList.toArray(new InstallerEntitlement[installerEntitlementList
                        .size()]);
            }

        }
    }

    @Override
    protected MWAGetEntitlementsResponse callService() {
        try {
            return activationServiceClient.getAllEntitlementsByControllingProduct(token, release, locale,
                    clientString);
        } catch (RemoteException e) {
            // After reporting, the method returns null, so apply skips the reply and getResults
            // stays null.
            exceptionHandler.handleException(e);
        }
        return null;
    }


    @Override
    public InstallerEntitlement[] getResults() {
        return installerEntitlements;
    }

    /**
     * Scans every message before looking at the result field. For example, result 1 with one
     * code-676 message gives 0, while result 1 without such a message gives 1.
     */
    private int getResult(MWAGetEntitlementsResponse result) {
        // A message with code 676 counts as success whatever the result value is
        MWMessage[] messages = getMessages(result);
        for (MWMessage message : messages) {
            if (message.getCode() == 676) {
                return 0;
            }
        }
        return result.getResult();
    }

    private boolean shouldDisplayError(MWMessage message) {
        // A code-676 message never counts as an error, even at severity 0 or 1, so a severity-1,
        // code-676 message neither throws nor blocks acceptance.
        return message.getSeverity() < 2 && message.getCode() != 676;
    }

    /**
     * Returns the message array as received when it is present, and EMPTY_MESSAGE_ARRAY when
     * either the wrapper or the array inside it is null, so the loops need no null checks.
     */
    private MWMessage[] getMessages(MWAGetEntitlementsResponse result) {
        ArrayOfMWMessage resultMessages = result.getMessages();
        if (resultMessages != null) {
            MWMessage[] messages = resultMessages.getMessage();
            if (messages == null) {
                return EMPTY_MESSAGE_ARRAY;
            } else {
                boolean licsExist = false;
                for (MWMessage message : messages) {
                    if (message.getCode() == 676) {
                        licsExist = true;
                    }
                }
                if (licsExist) {

                    return messages;
                }
                return messages;
            }
        }
        return EMPTY_MESSAGE_ARRAY;
    }

    private boolean processResponse(MWAGetEntitlementsResponse result) {
        // getResult calls getMessages again, so the messages are read twice for each reply.
        MWMessage[] messages = getMessages(result);
        for (MWMessage message : messages) {
            if (shouldDisplayError(message)) {
                String body = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                // Only the first qualifying message is raised, because the throw ends the loop.
                // The raw description serves as the headline and also follows the web service
                // error text in the body.
                throw MATLABInstallerExceptionUtil.getApplicationException(
                        InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(),
                        message.getDescription(), body);
            }
        }
        // Reached only when no message counted as an error; the result then goes through
        // getResult's code-676 check.
        return getResult(result) == 0;
    }

    private void showError(Throwable e) {
        exceptionHandler.handleException(e);
    }

}
