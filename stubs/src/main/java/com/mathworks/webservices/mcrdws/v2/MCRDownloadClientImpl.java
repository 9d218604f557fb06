// Stand-in for the download web service client. It reaches no network: it answers from a local
// catalogue folder, the endpoint set on its ClientConfiguration (README, "Download service"):
//   <catalogue>/<release>/<status>/<update level>/releasedata/<arch>/*.zip    release data archives
//   <catalogue>/<release>/<status>/<update level>/components/<name>/<version>.zip    component archives
// Answers carry file: URLs of the catalogue's files.
package com.mathworks.webservices.mcrdws.v2;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsRequest;
import com.mathworks.webservices.mcrdws.v2.model.ComponentsResponse;
import com.mathworks.webservices.mcrdws.v2.model.InputComponent;
import com.mathworks.webservices.mcrdws.v2.model.InstallerRequest;
import com.mathworks.webservices.mcrdws.v2.model.InstallerResponse;
import com.mathworks.webservices.mcrdws.v2.model.OutputComponent;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseData;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataRequest;
import com.mathworks.webservices.mcrdws.v2.model.ReleaseDataResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MCRDownloadClientImpl {
    private final ClientConfiguration clientConfiguration;

    public MCRDownloadClientImpl(final ClientConfiguration clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public MathWorksServiceResponse ping(final String token, final String clientString)
    throws MathWorksServiceException, MathWorksClientException {
        catalogue();
        return new MathWorksServiceResponse();
    }

    /**
     * Lists the release data archives of the requested release, status, update level and
     * architecture, in file name order.
     */
    public ReleaseDataResponse getReleaseData(final String token, final String locale, final String clientString,
                                              final ReleaseDataRequest releaseDataRequest)
    throws MathWorksServiceException, MathWorksClientException {
        final File folder = new File(levelFolder(releaseDataRequest.getRelease(), releaseDataRequest.getStatus(),
                                                 releaseDataRequest.getTargetUpdateLevel()),
                                     "releasedata" + File.separator + releaseDataRequest.getArch());
        final File[] archives = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        if (archives == null) {
            throw new MathWorksServiceException("No release data for " + releaseDataRequest.getRelease() + " "
                + releaseDataRequest.getStatus() + " update " + releaseDataRequest.getTargetUpdateLevel() + " "
                + releaseDataRequest.getArch());
        }
        Arrays.sort(archives);
        final ReleaseData[] releaseData = new ReleaseData[archives.length];
        for (int i = 0; i < archives.length; i++) {
            releaseData[i] = new ReleaseData();
            releaseData[i].setUrl(archives[i].toURI().toString());
        }
        final ReleaseDataResponse response = new ReleaseDataResponse();
        response.setReleaseData(releaseData);
        return response;
    }

    /**
     * The catalogue holds no whole installers, so the service refuses every installer request.
     */
    public InstallerResponse getInstaller(final String token, final String locale, final String clientString,
                                          final InstallerRequest installerRequest)
    throws MathWorksServiceException, MathWorksClientException {
        catalogue();
        throw new MathWorksServiceException("The download service offers no installers");
    }

    /**
     * Answers, in request order, each requested component whose archive the catalogue holds for the
     * requested release, status and target update level; the others are left out.
     */
    public ComponentsResponse getComponents(final String token, final String locale, final String clientString,
                                            final ComponentsRequest componentsRequest)
    throws MathWorksServiceException, MathWorksClientException {
        final File folder = new File(levelFolder(componentsRequest.getRelease(), componentsRequest.getStatus(),
                                                 componentsRequest.getTargetUpdateLevel()), "components");
        if (!folder.isDirectory()) {
            throw new MathWorksServiceException("No components for " + componentsRequest.getRelease() + " "
                + componentsRequest.getStatus() + " update " + componentsRequest.getTargetUpdateLevel());
        }
        final List<OutputComponent> components = new ArrayList<>();
        for (InputComponent inputComponent : componentsRequest.getComponents()) {
            final File archive = new File(new File(folder, inputComponent.getName()), inputComponent.getVersion() + ".zip");
            if (archive.isFile()) {
                final OutputComponent outputComponent = new OutputComponent();
                outputComponent.setName(inputComponent.getName());
                outputComponent.setUrl(archive.toURI().toString());
                components.add(outputComponent);
            }
        }
        final ComponentsResponse response = new ComponentsResponse();
        response.setComponents(components);
        return response;
    }

    private File levelFolder(final String release, final String status, final String updateLevel)
    throws MathWorksClientException {
        return new File(catalogue(), release + File.separator + status + File.separator + updateLevel);
    }

    /**
     * A missing catalogue folder is an unreachable service.
     */
    private File catalogue() throws MathWorksClientException {
        final File catalogue = new File(clientConfiguration.getEndpoint());
        if (!catalogue.isDirectory()) {
            throw new MathWorksClientException("Cannot reach the download service at " + clientConfiguration.getEndpoint());
        }
        return catalogue;
    }
}
