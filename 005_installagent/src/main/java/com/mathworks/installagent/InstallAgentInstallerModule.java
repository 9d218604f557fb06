/*
 * Guice module that wires the install agent. configure binds the client string, the ValidatedFik
 * implementation, the platform and two command-related singletons created eagerly. The provider
 * methods build the resource retriever, workflow factory, initial workflow, command step factory,
 * product correlator, host ID provider, user-app properties and the named post-install command
 * list. UserAppInstallationProperties is a singleton loaded from the bundle named by the
 * install-bundle property, so the resource retriever, workflow and post-install commands all share
 * one loaded bundle. InstallAgentInstallConfiguration's optional setters consume the
 * POST_INSTALL_COMMANDS list.
 */
package com.mathworks.installagent;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.command.InstallAgentCommandStepFactoryBat;
import com.mathworks.installagent.command.InstallAgentCommandStepFactoryImpl;
import com.mathworks.installagent.command.MCRDWSRestClientProxy;
import com.mathworks.installagent.command.UserAppInstallationCommandFactory;
import com.mathworks.installagent.command.UserAppInstallationCommandFactoryImpl;
import com.mathworks.installagent.updates.MCRProductCorrelatorImpl;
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
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.wizard.ImageResourceRetriever;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class InstallAgentInstallerModule extends AbstractModule {

    /**
     * The unwrapped retriever from the constructor. provideResourceRetriever wraps it, but the
     * workflow factory reads the main image from this one directly.
     */
    private final ResourceRetriever resourceRetriever;

    static final String POST_INSTALL_COMMANDS = "PostInstallCommands";

    InstallAgentInstallerModule(ResourceRetriever resourceRetriever) {
        this.resourceRetriever = resourceRetriever;
    }

    @Override
    protected void configure() {
        // The client string is the installagent resource text formatted with the release string,
        // and is exposed under the name "clientString".
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(
                ResourceKeys.INSTALLAGENT_CLIENT_STRING.getString(
                        InstutilResourceKeys.RELEASE.getString()));
        bind(ValidatedFik.class).to(ValidatedFikInstallAgent.class);
        // These instances are created once when the module is configured and shared by every
        // injection in the injector.
        bind(Platform.class).toInstance(new PlatformImpl());
        bind(UserAppInstallationCommandFactory.class).toInstance(new UserAppInstallationCommandFactoryImpl());
        bind(MCRDWSRestClientProxy.class).toInstance(new MCRDWSRestClientProxy());
    }

    /**
     * A singleton, so every consumer shares one wrapper around the base retriever and the user-app
     * properties.
     */
    @Provides
    @Singleton
    ResourceRetriever provideResourceRetriever(UserAppInstallationProperties userAppInstallationProperties) {
        return new InstallAgentResourceRetrieverImpl(resourceRetriever, userAppInstallationProperties);
    }

    @Provides
    InstallAgentWorkflowFactory provideWorkflowFactory(InstallModelFactory installModelFactory,
            InstallCommandStepFactory installCommandStepFactory, InstallAgentCommandStepFactory installAgentCommandStepFactory,
            Properties properties, Registry registry, ValidatedFik validatedFik, UserAppInstallationProperties userAppInstallationProperties) {
        return new InstallAgentWorkflowFactoryImpl(installModelFactory, installCommandStepFactory, installAgentCommandStepFactory,
                properties, registry, validatedFik, userAppInstallationProperties, resourceRetriever
                        .getImage(ImageResourceRetriever.MAIN_IMAGE));
    }

    /**
     * Not a singleton, so each injection of Workflow creates a new initial workflow with a new
     * ModelImpl.
     */
    @Provides
    Workflow provideWorkflow(InstallAgentWorkflowFactory workflowFactory, SourcePathProvider sourcePathProvider, Properties properties,
            File libDir, UserAppInstallationProperties userAppInstallationProperties) {
        final String sourcePath = sourcePathProvider.getSourcePath();
        
        // The model starts with the bundle's validity flag, and the workflow gets the source path
        // resolved at this moment.
        return workflowFactory.createInitialWorkflow(
                new ModelImpl(userAppInstallationProperties.validBundle()), sourcePath, libDir);
    }

    @Provides
    static InstallAgentCommandStepFactory provideInstallAgentCommandStepFactory(@Named("archString") String productArch,
            @Named("clientString") String clientString, WizardUI wizardUI, InstallerBuilder installerBuilder,
            ExceptionHandler exceptionHandler, AppLogger appLogger, IO fileSystemUtil, WorkerFactory workerFactory,
            Downloader downloader, ProxyConfiguration proxyConfiguration, MCRDWSRestClientProxy dwsRestClientProxy,
            Properties properties) {
        InstallAgentCommandStepFactoryImpl installAgentCommandStepFactory = new InstallAgentCommandStepFactoryImpl(productArch, wizardUI,
                installerBuilder, exceptionHandler, appLogger, clientString, fileSystemUtil, workerFactory, downloader,
                proxyConfiguration, dwsRestClientProxy);
        // Boolean.valueOf is case-insensitive and treats anything other than "true" as false. For
        // example, "TRUE" gives the Bat wrapper, while "yes" or a missing property gives the plain
        // factory.
        if (Boolean.valueOf(properties.getProperty("bat", "false"))) {
            return new InstallAgentCommandStepFactoryBat(installAgentCommandStepFactory);
        } else {
            return installAgentCommandStepFactory;
        }
    }
    
    @Provides
    @Singleton
    ProductCorrelator provideProductCorrelator(SourcePathProvider sourcePathProvider, AppLogger appLogger) {
        return new MCRProductCorrelatorImpl(sourcePathProvider, appLogger);
    }

    /**
     * A JNIException raised while building the native library path leaves the provider, and Guice
     * reports it as a provisioning failure.
     */
    @Provides
    static HostIdProvider provideIpConfig(SourcePathProvider sourcePathProvider, Platform platform) throws JNIException {
        return new HostIdProviderImpl(platform.getNativeLibraryPath(sourcePathProvider.getSourcePath()));
    }

    @Provides
    @Singleton
    UserAppInstallationProperties getUserAppInstallationProperties(Properties properties) {
        // If the property is absent, getProperty returns null and the File constructor throws
        // NullPointerException, so loading needs the install bundle property to be set.
        String installBundlePropertyValue = properties.getProperty(PropertyKey.INSTALL_BUNDLE.get());
        return UserAppInstallationPropertiesLoader.loadUserAppInstallationProperties(new File(installBundlePropertyValue));
    }

    @Provides
    @Named(POST_INSTALL_COMMANDS)
    List<Command> providePostInstallCommands(UserAppInstallationCommandFactory userAppInstallationCommandFactory,
            @Named("NoDecodeStream") ArchiveInputStreamExtractor streamExtractor,
            UserAppInstallationProperties userAppInstallationProperties) throws Exception {
        // The list stays empty for a bundle that is not valid, so the configuration's injected
        // commands then add nothing.
        List<Command> postInstallCommands = new ArrayList<>();
        if (userAppInstallationProperties.validBundle()) {
            // Passes the location model itself, not a resolved File, together with the fixed
            // manifest name and the files the install agent uses.
            postInstallCommands.add(userAppInstallationCommandFactory.createDeployUserApplicationCommand(
                    userAppInstallationProperties.getBundle(),
                    userAppInstallationProperties.getUserAppInstallLocationModel(),
                    streamExtractor, "ApplicationInstallerManifest.xml",
                    userAppInstallationProperties.getFilesUsedbyInstallAgent()));
        }
        return postInstallCommands;
    }
}
