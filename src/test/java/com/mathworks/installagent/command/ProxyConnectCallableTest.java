/*
 * Runs GetRuntimeReleaseDataCallable against an anonymous MCRDWSRestClientProxy that records each
 * request and answers with an empty ReleaseDataResponse. Given no update status, the call must
 * return true and leave a status that reports the web service as up. It must also send exactly one
 * request: a prerelease at target update level 0 for the given architecture.
 */
package com.mathworks.installagent.command;

import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataRequest;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataResponse;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The bundle install's welcome step asks the download service for release data with the callable
 * that createProxyConnectToServiceStep makes (its title and message given, no update status).
 */
class ProxyConnectCallableTest {
    @Test
    void withoutAnUpdateStatusTheRequestIsAFreshInstallsAndTheServiceCountsAsUp() throws Exception {
        final List<ReleaseDataRequest> requests = new ArrayList<>();
        // Only getReleaseData is overridden; each request passed in is kept so that its fields can
        // be checked afterwards.
        final MCRDWSRestClientProxy service = new MCRDWSRestClientProxy() {
            @Override
            public ReleaseDataResponse getReleaseData(final String token, final String locale, final String client,
                                                      final ReleaseDataRequest request) {
                requests.add(request);
                return new ReleaseDataResponse();
            }
        };
        final Model<WebServiceStatus> status = new ModelImpl<>();

        // The second argument, the update status, is null; the other arguments are plain strings
        // plus the status model that the call fills.
        assertTrue(new GetRuntimeReleaseDataCallable(service, null, "client", "glnxa64", status, "title", "message").call());
        assertTrue(status.get().isWebServiceUp());
        // Exactly one request, with status Prerelease, target update level 0 and architecture
        // glnxa64.
        assertEquals(List.of("Prerelease 0 glnxa64"), requests.stream()
                .map(request -> request.getStatus() + " " + request.getTargetUpdateLevel() + " " + request.getArch()).toList());
    }
}
