/*
 * Looks up the people assigned to an entitlement through the activation service and reports one
 * assigned user's name and email as LeuData. callService turns the entitlement id into an int and
 * calls getPeople; a RemoteException goes to the handler and leaves a null response. apply checks
 * the response's messages and result code through processResponse. It replaces the default LeuData
 * of three empty strings only when exactly one person is reported and that person's email differs,
 * ignoring case, from the logged-in user's. getResults returns the current LeuData.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAEntitledPerson;
import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class GetPeopleCallable extends AbstractWebserviceCallable<MWAGetPeopleResponse, LeuData>
{
    private final static MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[]{};
    private ActivationServiceProxy client;
    private ExceptionHandler exceptionHandler;
    private String token;
    private String locale;
    private String clientString;
    private String entitlementId;
    private LeuData leuData;
    private String loggedInUsersEmailAddress;

    public GetPeopleCallable(
        ActivationServiceProxy client,
        ExceptionHandler exceptionHandler,
        String loggedInUsersEmailAddress,
        String token,
        String entitlementId,
        String locale,
        String clientString)
    {
        super(client, exceptionHandler);
        this.client = client;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.locale = locale;
        this.clientString = clientString;
        this.entitlementId = entitlementId;
        this.loggedInUsersEmailAddress = loggedInUsersEmailAddress;
        // The default of three empty strings is what getResults returns whenever apply does not
        // replace it.
        leuData = new LeuData("", "", "");
    }

    @Override
    protected void apply(final MWAGetPeopleResponse getMWAGetPeopleResponse)
    {
        MWAEntitledPerson mwaEntitledPerson;
        // A null response, as returned after a remote failure, keeps the defaults.
        if (getMWAGetPeopleResponse != null)
        {
            // processResponse throws on any message with severity below 2 and returns false on a
            // nonzero result code. In both cases the defaults are kept.
            if (processResponse(getMWAGetPeopleResponse))
            {
                // The decision uses the reported total count. A count of 0 or of 2 or more keeps
                // the empty defaults.
                int peopleLength = getMWAGetPeopleResponse.getTotalCount();
                if (peopleLength == 1)
                {
                    MWAEntitledPerson[] person = getMWAGetPeopleResponse.getPeople().getPeople();
                    // The first array entry is taken as the assigned person.
                    mwaEntitledPerson = person[0];
                    // update leuData only if the logged in user is different from the assigned user
                    if (!loggedInUsersEmailAddress.equalsIgnoreCase(mwaEntitledPerson.getEmailAddress()))
                    {
                        leuData = new LeuData(mwaEntitledPerson.getFirstName(),
                            mwaEntitledPerson.getLastName(), mwaEntitledPerson.getEmailAddress());
                    }
                }
            }

        }
    }

    @Override
    protected MWAGetPeopleResponse callService()
    {
        MWAGetPeopleResponse response = null;
        // Parsed outside the try block, so a non-numeric id such as "abc" throws
        // NumberFormatException out of callService instead of reaching the exception handler.
        final int entitlementId_int = Integer.parseInt(entitlementId);
        try
        {
            response = client.getPeople(token, entitlementId_int, locale, clientString);
        }
        catch (RemoteException e)
        {
            exceptionHandler.handleException(e);
        }
        return response;
    }

    @Override
    public LeuData getResults()
    {
        return leuData;
    }

    /**
     * Turns a missing message container, or a container with a null array, into the shared empty
     * array so that processResponse can loop without null checks.
     */
    private MWMessage[] getMessages(final MWAGetPeopleResponse response)
    {
        final ArrayOfMWMessage arrayOfMessages = response.getMessages();
        if (arrayOfMessages != null)
        {
            final MWMessage[] messages = arrayOfMessages.getMessage();
            if (messages == null)
            {
                return EMPTY_MESSAGE_ARRAY;
            }
            return messages;
        }
        return EMPTY_MESSAGE_ARRAY;
    }

    /**
     * Throws an application exception for the first message with severity 0 or 1; messages with
     * severity 2 or above are ignored. If no message throws, it returns true only when the result
     * code is 0.
     */
    private boolean processResponse(final MWAGetPeopleResponse response)
    {
        final MWMessage[] messagesArray = getMessages(response);
        for (final MWMessage message : messagesArray)
        {
            final int severity = message.getSeverity();
            final int severityThreshold = 2;
            if (severity < severityThreshold)
            {
                final String dialogTitle = InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString();
                final String dialogText = CommonDDUXResources.WEB_SERVICE_ERROR.getString();
                // The dialog text is the generic web service error string followed directly by the
                // message description.
                final String dialogMessage = dialogText + message.getDescription();
                throw MATLABInstallerExceptionUtil.getApplicationException(dialogTitle,
                    message.getDescription(), dialogMessage);

            }
        }

        if (response.getResult() != 0)
        {
            return false;
        }
        return true;
    }

    private void showError(final Throwable t)
    {
        exceptionHandler.handleException(t);
    }
}
