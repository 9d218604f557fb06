/*
 * Requests release data for the selected architectures from a REST client. callService copies the
 * architectures into a ReleaseDataRequest and sets the release from its resource key, the target
 * update release from the constructor and the entitlement id, which is left empty for the
 * download-only workflow. A service exception with severity "1" goes to the exception handler with
 * a verify-login message. Other severities and other throwables do not reach the handler, and the
 * method returns null. apply stores the response and getResults returns it.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.rest.model.Architectures;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

public class GetReleaseDataCallable extends AbstractWebserviceCallable<ReleaseDataResponse, ReleaseDataResponse>
{
    private final String securityToken;
    private final String workFlowType;
    private final String[] selectedArchitectures;
    private final String entitlementId;
    private final String releaseString;
    private final String targetReleaseModel;
    private final DWSRestClientProxy dwsRestClient;
    private ReleaseDataResponse releaseDataResponse;
    private final ExceptionHandler exceptionHandler;
    private final String clientString;
    /**
     * Compared ignoring case, so "DOWNLOADONLYWORKFLOW" also selects the empty entitlement id.
     */
    private static final String DOWNLOAD_ONLY_WORKFLOW_TYPE = "downloadOnlyWorkflow";
    private static final String EMPTY_ENTITLEMENT_ID = "";
    /**
     * Compared, ignoring case, with the severity string of a service exception.
     */
    private final String FIMTAHSEVERITY = "1";

    public GetReleaseDataCallable(String entitlement,
                                  String securityToken,
                                  String targetReleaseModel,
                                  String clientString,
                                  String[] selectedArchitectures,
                                  String workFlowType,
                                  DWSRestClientProxy dwsRestClient,
                                  ExceptionHandler exceptionHandler)
    {
        super(dwsRestClient, exceptionHandler);
        this.entitlementId = entitlement;
        this.securityToken = securityToken;
        this.targetReleaseModel = targetReleaseModel;
        this.clientString = clientString;
        this.selectedArchitectures = selectedArchitectures;
        this.workFlowType = workFlowType;
        this.dwsRestClient = dwsRestClient;
        this.releaseString = InstutilResourceKeys.RELEASE.getString();
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    @CouldThrow
    protected ReleaseDataResponse callService() throws RemoteException
    {
        ReleaseDataResponse releaseDataResponse = null;
        try
        {
            Architectures architectures = new Architectures();
            // The architectures are added to the list obtained from the Architectures object,
            // which is then set on the request as a whole.
            final List<String> archList = architectures.getArchitecture();
            // A null array throws inside the try block and ends in the Throwable branch, so the
            // method returns null.
            for (final String arch : selectedArchitectures)
            {
                archList.add(arch);
            }

            ReleaseDataRequest releaseDataRequest = new ReleaseDataRequest();
            releaseDataRequest.setRelease(releaseString);
            releaseDataRequest.setArchitectures(architectures);
            releaseDataRequest.setTargetUpdateRelease(targetReleaseModel);
            // "downloadOnlyWorkflow" sends an empty entitlement id; any other value, or null,
            // sends the stored one.
            if (DOWNLOAD_ONLY_WORKFLOW_TYPE.equalsIgnoreCase(workFlowType))
            {
                releaseDataRequest.setEntitlementId(EMPTY_ENTITLEMENT_ID);
            }
            else
            {
                releaseDataRequest.setEntitlementId(entitlementId);
            }

            releaseDataResponse = dwsRestClient.getReleaseData(Locale.getDefault().toString(),
                                                            clientString, securityToken,
                                                            releaseDataRequest);
        }
        catch (MathWorksServiceException e)
        {
            // Service exceptions with any other severity are not passed on, and null is returned.
            if (FIMTAHSEVERITY.equalsIgnoreCase(e.getSeverity()))
            {
                exceptionHandler.handleException(e,InstallCoreCommonResourceKeys.VERIFY_LOGIN_INFORMATION.getString(), e.getMessage());
            }
        }
        catch(Throwable t)
        {
            // Handle any uncaught exceptions from call service
            t.printStackTrace();
        }
        // Null in every failure case, whether or not the handler was called.
        return releaseDataResponse;
    }

    @Override
    protected void apply(ReleaseDataResponse releaseDataResponse)
    {
        // The stored value is what getResults returns, null included.
        this.releaseDataResponse = releaseDataResponse;
    }

    @Override
    public ReleaseDataResponse getResults()
    {
        return releaseDataResponse;
    }
}
