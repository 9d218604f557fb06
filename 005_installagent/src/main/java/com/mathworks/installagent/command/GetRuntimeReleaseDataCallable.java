package com.mathworks.installagent.command;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataRequest;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataResponse;
import com.mathworks.wizard.model.Model;

/**
 * Fetches release data for this architecture and stores the outcome in the web service status
 * model.
 */
final class GetRuntimeReleaseDataCallable extends AbstractMCRDWSCallable<WebServiceStatus>
{
    private final String arch;
    private final Model<WebServiceStatus> webServiceStatusModel;
    private UpdateStatus updateStatus;
    private final MCRDWSRestClientProxy mcrdwsRestClientProxy;

    GetRuntimeReleaseDataCallable(final MCRDWSRestClientProxy mcrdwsRestClientProxy,
                                  final ExceptionHandler exceptionHandler,
                                  final String clientString,
                                  final String arch,
                                  final Model<WebServiceStatus> webServiceStatusModel,
                                  final Model<UpdateStatus> updateStatusModel) {
        super(exceptionHandler, arch, clientString);
        this.arch = arch;
        this.mcrdwsRestClientProxy = mcrdwsRestClientProxy;
        this.webServiceStatusModel = webServiceStatusModel;
        this.updateStatus = updateStatusModel.get();
    }

    /**
     * Takes the error dialog title and message directly instead of building them from resources.
     * With no update status given, the request is that of a fresh install.
     */
    GetRuntimeReleaseDataCallable(final MCRDWSRestClientProxy mcrdwsRestClientProxy,
                                  final ExceptionHandler exceptionHandler,
                                  final String clientString,
                                  final String arch,
                                  final Model<WebServiceStatus> webServiceStatusModel,
                                  final String titleString,
                                  final String messageString) {
        super(exceptionHandler, clientString, titleString, messageString);
        this.mcrdwsRestClientProxy = mcrdwsRestClientProxy;
        this.arch = arch;
        this.webServiceStatusModel = webServiceStatusModel;
        this.updateStatus = new UpdateStatus(null, null);
    }

    @Override
    protected WebServiceStatus doCall(String token, String release, String locale, String clientString) {
        try {
            // This is the status we will send to the web service for it to test against.
            String status = updateStatus.getTargetReleaseStatus();
            String targetUpdateLevel = updateStatus.getTargetUpdateLevel();

            // Check if this is a down grade, in which case we need to send the current product bases information
            if(updateStatus.getStatus()== UpdateStatus.Status.DOWN_GRADE) {
                status = updateStatus.getCurrentReleaseStatus();
                targetUpdateLevel = updateStatus.getCurrentUpdateLevel();
            }
            final ReleaseDataRequest releaseDataRequest = new ReleaseDataRequest();
            releaseDataRequest.setRelease(release);
            releaseDataRequest.setStatus(status);
            releaseDataRequest.setTargetUpdateLevel(targetUpdateLevel);
            releaseDataRequest.setArch(arch);
            // Marked up only when getReleaseData returns normally.
            return new WebServiceStatus(true, mcrdwsRestClientProxy.getReleaseData(token, locale, clientString, releaseDataRequest));
        }
        catch (Exception ignored){
            // Whilst this is bad we actually do need to carry on and install the release even if DWS does not work.
            // E.g. The DWS server could timeout.
            return new WebServiceStatus(false, new ReleaseDataResponse());
        }
    }

    /**
     * Always overwrites any earlier status in the model, whether the call succeeded or not.
     */
    @Override
    protected void apply(WebServiceStatus result) {
        webServiceStatusModel.set(result);
    }
}
