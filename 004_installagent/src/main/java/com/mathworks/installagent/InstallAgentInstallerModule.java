/*
 * Builds the Guice bindings for an installer that deploys an end user's application bundle; the
 * launcher layers it over the general installer modules as an override. The install bundle named
 * in the startup properties is loaded once into a singleton UserAppInstallationProperties. That
 * object then feeds the resource retriever, the workflow factory, the initial workflow and the
 * named list of post-install commands. The retriever given to the constructor is used directly for
 * the workflow's main image and also becomes the delegate inside the singleton retriever. The
 * choice of a batch wrapper for command steps is made on each injection, from the "bat" property.
 */
package com.mathworks.installagent;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.command.InstallAgentCommandStepFactoryBat;
import com.mathworks.installagent.command.InstallAgentCommandStepFactoryImpl;
import com.mathworks.installagent.command.UserAppInstallationCommandFactory;
import com.mathworks.installagent.command.UserAppInstallationCommandFactoryImpl;
import com.mathworks.installagent.workflow.InstallAgentWorkflowFactory;
import com.mathworks.installagent.workflow.InstallAgentWorkflowFactoryImpl;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.system.HostIdProvider;
import com.mathworks.instutil.system.HostIdProviderImpl;
import com.mathworks.mlwebservices.mcr_dws.MCRDWSClientFactory;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.mcrdws.MCRDWSclient;
import com.mathworks.wizard.ExceptionHandler;
import com.mathworks.wizard.ImageResourceRetriever;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.SourcePathProvider;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Module specific to the InstallAgent installer.
 */
final class InstallAgentInstallerModule extends AbstractModule {

    /**
     * Retriever supplied by the launcher. Calls made on this field bypass the user-app overrides
     * that the provided singleton retriever adds around it.
     */
    private final ResourceRetriever resourceRetriever;
    /**
     * Used both as the property key and, when that property is missing, as the folder name under
     * the source path where archives are found.
     */
    private static final String ARCHIVES = "archives";
    /**
     * Qualifier shared with InstallAgentInstallConfiguration, whose optional setter receives the
     * list bound under this name.
     */
    static final String POST_INSTALL_COMMANDS = "PostInstallCommands";


    InstallAgentInstallerModule(final ResourceRetriever resourceRetriever) {
        this.resourceRetriever = resourceRetriever;
    }

    @Override
    protected void configure() {
        // The client string is the installagent client text formatted with the release string,
        // resolved once while the module is configured.
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(ResourceKeys.INSTALLAGENT_CLIENT_STRING.getString(InstutilResourceKeys.RELEASE.getString()));
        bind(ValidatedFik.class).to(ValidatedFikInstallAgent.class);
        // Platform and the user-app command factory are bound to single instances created here, so
        // every injection point shares the same objects.
        bind(Platform.class).toInstance(new PlatformImpl());
        bind(UserAppInstallationCommandFactory.class).toInstance(new UserAppInstallationCommandFactoryImpl());
        // The web-service client is created eagerly in configure, before any injection takes
        // place.
        final MCRDWSclient client = MCRDWSClientFactory.createClient();
        bind(MCRDWSclient.class).toInstance(client);
    }

    /**
     * Singleton, so every component that asks for a ResourceRetriever gets the same wrapper.
     * Because it needs the user-app properties, resolving it also triggers loading the bundle.
     */
    @Provides
    @Singleton
    ResourceRetriever
    provideResourceRetriever(final UserAppInstallationProperties userAppInstallationProperties) {
        return new InstallAgentResourceRetrieverImpl(resourceRetriever, userAppInstallationProperties);
    }

    /**
     * The main image handed to the workflow comes from the constructor's retriever field, not from
     * the wrapper above, so the user-logo override in InstallAgentResourceRetrieverImpl does not
     * apply to it.
     */
    @Provides
    InstallAgentWorkflowFactory provideWorkflowFactory(final InstallModelFactory modelFactory, final InstallCommandStepFactory commandStepFactory,
                                                       final InstallAgentCommandStepFactory installAgentCommandStepFactory, final Properties configurationProperties, final Registry registry, final ValidatedFik validator, final UserAppInstallationProperties userAppInstallationProperties) {

        return new InstallAgentWorkflowFactoryImpl(modelFactory, commandStepFactory,
            installAgentCommandStepFactory, configurationProperties, registry, validator, userAppInstallationProperties, resourceRetriever.getImage(ImageResourceRetriever.MAIN_IMAGE));
    }

    @Provides
    Workflow provideWorkflow(final InstallAgentWorkflowFactory factory, final SourcePathProvider sourcePathProvider, final Properties properties, final File libDir, final UserAppInstallationProperties userAppInstallationProperties) {

        final String sourcePath = sourcePathProvider.getSourcePath();
        // An explicit archives property wins. Otherwise the archives folder under the source path
        // is used, so a source path of /media/inst gives /media/inst/archives.
        String archivePath = properties.getProperty(ARCHIVES);
        if (archivePath == null) {
            archivePath = (new File(sourcePath, ARCHIVES)).getAbsolutePath();
        }
        final File archiveDirectory = new File(archivePath);

        // The model is seeded with whether the bundle is valid. The workflow is given the archive
        // folder and the source path itself, in that order.
        return factory.createInitialWorkflow(new ModelImpl(userAppInstallationProperties.validBundle()), libDir, new File[]{archiveDirectory, new File(sourcePath)});
    }

    /**
     * Not scoped, so a new command step factory is built for each injection.
     */
    @Provides
    static InstallAgentCommandStepFactory provideInstallAgentCommandStepFactory(@Named("archString") final String archString,
                                                                                @Named("clientString") final String clientString,
                                                                                final WizardUI ui,
                                                                                final InstallerBuilder builder,
                                                                                final ExceptionHandler exceptionHandler,
                                                                                final AppLogger appLogger,
                                                                                final IO io,
                                                                                final WorkerFactory workerFactory,
                                                                                final Downloader downloader,
                                                                                final ProxyConfiguration proxyConfig,
                                                                                final MCRDWSclient client,
                                                                                final Properties properties) {
        final InstallAgentCommandStepFactoryImpl commandStepFactory = new InstallAgentCommandStepFactoryImpl(
            archString,
            ui,
            builder,
            exceptionHandler,
            appLogger,
            clientString,
            io,
            workerFactory,
            downloader,
            proxyConfig,
            client);

        // Boolean.valueOf is true only for the text "true", ignoring case. A missing property or
        // any other value keeps the plain factory, and the batch variant wraps the plain factory
        // rather than replacing it.
        if (Boolean.valueOf(properties.getProperty("bat", "false"))) {
            return new InstallAgentCommandStepFactoryBat(commandStepFactory);
        }
        return commandStepFactory;
    }

    @Provides
    static HostIdProvider provideIpConfig(final SourcePathProvider sourcePathProvider, final Platform platform) throws JNIException {
        // The platform derives the native library path from the source path. A JNIException thrown
        // by the constructor propagates to the injector.
        return new HostIdProviderImpl(platform.getNativeLibraryPath(sourcePathProvider.getSourcePath()));
    }

    /**
     * Singleton, so the bundle is read once and every consumer shares one properties object.
     */
    @Provides
    @Singleton
    UserAppInstallationProperties getUserAppInstallationProperties(final Properties properties) {

        final String installzipKey = PropertyKey.INSTALL_BUNDLE.get();
        // If the install-bundle property is absent, installBundle is null, and new File(null)
        // throws a NullPointerException during provisioning.
        final String installBundle = properties.getProperty(installzipKey);
        return UserAppInstallationPropertiesLoader.loadUserAppInstallationProperties(new File(installBundle));

    }

    @Provides
    @Named(POST_INSTALL_COMMANDS)
    List<Command> providePostInstallCommands(final UserAppInstallationCommandFactory commandFactory, @Named("NoDecodeStream") final ArchiveInputStreamExtractor archiveInputStreamExtractor, final UserAppInstallationProperties userAppInstallationProperties) throws Exception {
        // An invalid bundle yields an empty list. A valid one yields exactly one command that
        // deploys the bundle to the chosen install location, using the manifest name and the list
        // of files used by the agent.
        final List<Command> postInstallCommand = new ArrayList<Command>();
        if (userAppInstallationProperties.validBundle()) {
            postInstallCommand.add(
                commandFactory.createDeployUserApplicationCommand(
                    userAppInstallationProperties.getBundle(),
                    userAppInstallationProperties.getUserAppInstallLocationModel(),
                    archiveInputStreamExtractor,
                    "ApplicationInstallerManifest.xml",
                    userAppInstallationProperties.getFilesUsedbyInstallAgent()));
        }
        return postInstallCommand;
    }

}
