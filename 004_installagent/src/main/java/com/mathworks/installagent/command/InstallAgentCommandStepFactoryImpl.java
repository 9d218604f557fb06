/*
 * Builds the three wizard steps that prepare an installation from the web service, all sharing one
 * status model. The check step fills the model, the online check reads its up flag, and the
 * download step reads its release URLs, so the check step must be visited first. The two service
 * steps wrap new callables in InstallAgentServiceTaskStep, which runs them with a progress dialog
 * only while the installer model is empty. The online check likewise does nothing once an
 * installer is present.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.mcrdws.MCRDWSclient;
import com.mathworks.wizard.ExceptionHandler;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

/**
 * Basic implementation of a {@link InstallAgentCommandStepFactory}.
 */
public final class InstallAgentCommandStepFactoryImpl implements InstallAgentCommandStepFactory {
    private final MCRDWSclient mcrdwsClient;
    private final ExceptionHandler exceptionHandler;
    private final String clientString;
    private final String archString;
    private final AppLogger logger;
    private final WorkerFactory workerFactory;
    private final WizardUI wizardUI;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final InstallerBuilder installerBuilder;
    private final IO io;


    public InstallAgentCommandStepFactoryImpl(final String archString, final WizardUI wizardUI, final InstallerBuilder installerBuilder, final ExceptionHandler exceptionHandler, final AppLogger logger,
                                              final String clientString, final IO io, final WorkerFactory workerFactory, final Downloader downloader, final ProxyConfiguration proxyConfiguration, final MCRDWSclient mcrdwsClient) {
        this.mcrdwsClient = mcrdwsClient;
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.archString = archString;
        this.logger = logger;
        this.workerFactory = workerFactory;
        this.wizardUI = wizardUI;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.installerBuilder = installerBuilder;
        this.io = io;
    }

    @Override
    public final Step createCheckForLatestMCRComponentsStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        // A new callable is built for each created step, but all of them write into the status
        // model passed here.
        final CheckForLatestMCRComponentsCallable callable = new CheckForLatestMCRComponentsCallable(mcrdwsClient, exceptionHandler, clientString, archString, webServiceStatusModel);
        return new InstallAgentServiceTaskStep(callable, workerFactory, wizardUI, WizardResourceKeys.SERVICE_TITLE.getString(), ResourceKeys.SERVICE_DWS_CHECK_MESSAGE.getString(), installerModel, logger);
    }

    @Override
    public final Step createGetLatestMCRComponentsStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        // Every download step shares the factory's single installer builder, so release data added
        // by each download accumulates in that one builder.
        final GetLatestMCRComponentsCallable callable = new GetLatestMCRComponentsCallable(exceptionHandler, clientString, installerBuilder, webServiceStatusModel, downloader, proxyConfiguration, io, mcrdwsClient, archString);
        // Same title as the check step, but with a different progress message.
        return new InstallAgentServiceTaskStep(callable, workerFactory, wizardUI, WizardResourceKeys.SERVICE_TITLE.getString(), ResourceKeys.SERVICE_PREPARING_INSTALLATION_MESSAGE.getString(), installerModel, logger);
    }

    @Override
    public Step createCheckIfOnlineAndWebServiceUpStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        return new InstallAgentCommandStep() {
            @Override
            boolean forwardVisitStep() {
                // Short-circuits, so the status model is not read when an installer already
                // exists. Otherwise a down status shows the connection error with the release and
                // the architecture. Returning false then makes the base step go back.
                if (installerModel.get() == null && !webServiceStatusModel.get().isWebServiceUp()) {
                    wizardUI.showErrorMessage(ResourceKeys.ERROR_CONNECTION_TITLE.getString(), InstallAgentResourceKeys.ERROR_CONNECTION_MESSAGE.getString(WizardResourceKeys.RELEASE.getString(), archString));
                    return false;
                }
                return true;
            }
        };
    }
}
