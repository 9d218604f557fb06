package com.mathworks.installagent;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.updates.MCRProductCorrelatorImpl;
import com.mathworks.installagent.workflow.mcrworkflow.MCRInstallWorkflowFactory;
import com.mathworks.installagent.workflow.mcrworkflow.MCRInstallWorkflowFactoryImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.wizard.Workflow;

import java.io.File;

/**
 * Dependency Injection(Google guice) configuration for the MCR installer
 */
public class MCRInstallerModule extends AbstractModule {

    private final ResourceRetriever resourceRetriever;

    public MCRInstallerModule(ResourceRetriever resourceRetriever) {
        this.resourceRetriever = resourceRetriever;
    }

    @Override
    protected void configure() {
        // Interface-to-implementation bindings used for the whole injector.
        bind(MCRInstallWorkflowFactory.class).to(MCRInstallWorkflowFactoryImpl.class);
        bind(ValidatedFik.class).to(ValidatedFikInstallAgent.class);
        bind(ResourceRetriever.class).toInstance(resourceRetriever);
        // A single PlatformImpl instance is created here and shared by everything that injects
        // Platform.
        Platform platform = new PlatformImpl();
        bind(Platform.class).toInstance(platform);
    }

    /**
     * Calls the createInitialWorkflow method in {@link MCRInstallWorkflowFactory} to create the workflow for the
     * installer. Provides the injected workflow.
     *
     * @param mcrInstallWorkflowFactory Injected MCRInstallWorkflowFactory object.
     * @param libraryStore              The folder the native libraries are loaded from.
     * @return A Workflow object used for injection.
     */
    @Provides
    static Workflow provideWorkflow(MCRInstallWorkflowFactory mcrInstallWorkflowFactory, File libraryStore) {
        // Unscoped, so a new initial workflow is created on each injection. A File binding must be
        // available or Guice fails to build this provider.
        return mcrInstallWorkflowFactory.createInitialWorkflow(libraryStore);
    }

    /**
     * Constructs a new MCRProductCorrelatorImpl object to be used by injection.
     *
     * @param sourcePathProvider SourcePathProvider object which is injected into the MCRProductCorrelatorImpl constructor.
     * @param appLogger AppLogger object which is injected into the MCRProductCorrelatorImpl constructor.
     * @return A Product correlator used for Install module.
     */
    @Singleton
    @Provides
    ProductCorrelator provideProductCorrelator(SourcePathProvider sourcePathProvider, AppLogger appLogger) {
        // Singleton scope: one correlator instance per injector, shared by all consumers.
        return new MCRProductCorrelatorImpl(sourcePathProvider, appLogger);
    }
}
