/*
 * Guice bindings for the uninstaller: the starting workflow, the named client and
 * controlling-product values, and a singleton product correlator. It also provides an install
 * configuration loaded from the source path, and a resource retriever built from that
 * configuration plus the uninstall resource bundle.
 */
package com.mathworks.installagent.uninstall;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.name.Names;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install_impl.InstallConfigurationAdapter;
import com.mathworks.installwizard.uninstall.workflow.InitialWorkflow;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.wizard.Workflow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class MCRUninstallerModule extends AbstractModule {
    private static final String CLIENT_STRING = "";
    private static final String[] CONTROLLING_PRODUCTS = new String[0];

    @Override
    protected void configure() {
        bind(Workflow.class).to(InitialWorkflow.class);
        bind(String.class).annotatedWith(Names.named("clientString")).toInstance(CLIENT_STRING);
        bind(String[].class).annotatedWith(Names.named("controllingProducts")).toInstance(CONTROLLING_PRODUCTS);
        // One correlator instance is shared by every injection point in the injector.
        bind(ProductCorrelator.class).to(MCRUninstallerProductCorrelatorImpl.class).in(Scopes.SINGLETON);
    }

    /**
     * Loads the configuration from the source path; any exception during loading yields a fresh
     * InstallConfigurationAdapter instead, so injection does not fail.
     */
    @Provides
    static InstallConfiguration provideInstallConfiguration(final InstallConfigurationPersistence persistence,
            final SourcePathProvider pathProvider) {
        try {
            return persistence.load(new File(pathProvider.getSourcePath()));
        } catch (final Exception e) {
            return new InstallConfigurationAdapter();
        }
    }

    /**
     * Passes the configuration's additional base names to ResourceRetrieverImpl first, with the
     * uninstall bundle appended last; an empty base-name array leaves only that bundle.
     */
    @Provides
    static ResourceRetriever provideResourceRetriever(final InstallConfiguration config) {
        final Collection<String> resourceFiles = new ArrayList<>();
        resourceFiles.addAll(Arrays.asList(config.getAdditionalBaseNames()));
        resourceFiles.add("com.mathworks.installwizard.uninstall.resources.RES_Uninstall");
        return new ResourceRetrieverImpl(resourceFiles.toArray(new String[resourceFiles.size()]));
    }
}
