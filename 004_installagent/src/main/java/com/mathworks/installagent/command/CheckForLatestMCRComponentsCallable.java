/*
 * Asks the web service for release data for one architecture and stores the answer in the shared
 * status model, wrapped with an up or down flag. Later steps read that model to decide whether to
 * download anything.
 */
package com.mathworks.installagent.command;

import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.webservices.mcrdws.MCRDWSclient;
import com.mathworks.webservices.mcrdws.model.ReleaseData;
import com.mathworks.wizard.ExceptionHandler;
import com.mathworks.wizard.model.Model;

final class CheckForLatestMCRComponentsCallable extends AbstractMCRDWSCallable<WebServiceStatus> {

    private final String arch;
    private final Model<WebServiceStatus> webServiceStatusModel;
    private final MCRDWSclient mcrdwSclient;

    CheckForLatestMCRComponentsCallable(final MCRDWSclient mcrdwSclient,
                                        final ExceptionHandler exceptionHandler,
                                        final String clientString,
                                        final String arch,
                                        final Model<WebServiceStatus> webServiceStatusModel) {
        super(exceptionHandler, arch, clientString);
        this.mcrdwSclient = mcrdwSclient;
        this.arch = arch;
        this.webServiceStatusModel = webServiceStatusModel;
    }

    @Override
    protected WebServiceStatus doCall(String localeString, String clientString, String release) {
        try {
            return new WebServiceStatus(true, mcrdwSclient.getReleaseData(release, arch, localeString, clientString));
        } catch (Exception e) {
            return new WebServiceStatus(false, new ReleaseData());
        }
    }

    @Override
    protected void apply(WebServiceStatus result) {
        // Runs after every doCall, because doCall catches everything, so the model is overwritten
        // on each visit.
        webServiceStatusModel.set(result);
    }
}
