/*
 * Guice bindings for the install engine: configure maps each interface to its implementation class
 * or to a fixed instance and adds the bindings of CommonsCompressModule, while the @Provides
 * methods build the objects that need extra steps. The InstallerBuilder and the CommandContainer
 * both need an InstallConfiguration, so either the constructor argument or some other module must
 * supply one. The InstallerBuilder is made once per injector. A new CommandContainer and new
 * InstallerRequirements and UsageDataCollector lambdas are made each time one is injected.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.archive.zip.commonscompress.CommonsCompressModule;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.CommandFactoryImpl;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.install_task.ExceptionHandlerImpl;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.io.IOException;
import java.util.Properties;

/**
 * Guice module of the install engine: the install configuration, the installer builder and what
 * it reads archives and installation records with, the command container and what its commands
 * need, and the archive extractors.
 */
public final class InstallModule extends AbstractModule {
    /**
     * May be null; configure binds InstallConfiguration only when this is set.
     */
    private final InstallConfiguration installConfiguration;

    /**
     * Binds no install configuration; another module provides it.
     */
    public InstallModule() {
        // With null nothing is bound here, so Guice reports a missing binding when the injector is
        // made if no other module binds InstallConfiguration.
        this(null);
    }

    public InstallModule(final InstallConfiguration installConfiguration) {
        this.installConfiguration = installConfiguration;
    }

    @Override
    protected void configure() {
        // Guice does not accept null in toInstance, so the binding is skipped instead of failing.
        if (installConfiguration != null) {
            // toInstance, so the configuration's optional setters are injected.
            bind(InstallConfiguration.class).toInstance(installConfiguration);
        }
        // Adds that module's bindings to this one, so one injector built from InstallModule gets
        // both.
        install(new CommonsCompressModule());
        // Plain class bindings are unscoped here: each injection gets a new instance unless the
        // implementation class carries a scope annotation of its own.
        bind(ProductContainer.class).to(ProductContainerImpl.class);
        bind(InstallerFactory.class).to(InstallerFactoryImpl.class);
        // InstalledProductDataImpl is @Singleton, so every injection shares one instance and the
        // file lists it loads.
        bind(InstalledProductData.class).to(InstalledProductDataImpl.class);
        bind(InstallationInputFileFactory.class).to(InstallationInputFileFactoryImpl.class);
        bind(XMLInstallationFileParser.class).to(XMLInstallationFileParserImpl.class);
        bind(XMLParserFactory.class).to(XMLParserFactoryImpl.class);
        bind(CommandFactory.class).to(CommandFactoryImpl.class);
        bind(InstallConfigurationPersistence.class).to(InstallConfigurationPersistenceImpl.class);
        bind(ExceptionHandler.class).to(ExceptionHandlerImpl.class);
        // ExecutorServiceManager, LicenseNumberProvider and Service declare no member.
        bind(ExecutorServiceManager.class).toInstance(new ExecutorServiceManager() { });
        bind(LicenseNumberProvider.class).toInstance(new LicenseNumberProvider() { });
        // Each call of the factory returns a new, empty Service.
        bind(ServiceFactory.class).toInstance(() -> new Service() { });
    }

    /**
     * Installing asks for an administrator only on Windows, where "net session" succeeds only for
     * one; elsewhere the write permission of the chosen folder is checked on its own.
     */
    @Provides
    static InstallerRequirements provideInstallerRequirements(final Platform platform) {
        // The check runs again on every call of the requirement. On a platform other than Windows
        // it returns true without starting any process.
        return () -> !platform.isWindows() || runsNetSession();
    }

    private static boolean runsNetSession() {
        // An exit code of 0 from "net session" means success, which counts as running as an
        // administrator.
        try {
            // Error output is merged into standard output and discarded, so the child never blocks
            // on a full pipe while waitFor blocks until it exits.
            return new ProcessBuilder("net", "session").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (final IOException e) {
            // If "net" cannot be started, the user counts as no administrator.
            return false;
        } catch (final InterruptedException e) {
            // The interrupt flag is set again so that callers further up can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Usage data goes to the log; no usage data service is reached.
     */
    @Provides
    static UsageDataCollector provideUsageDataCollector(final AppLogger appLogger) {
        // Each reported pair becomes one log line with the key's text, for example "Usage data
        // <key text> = 3".
        return (key, value) -> appLogger.logMsg("Usage data " + key.getKeyText() + " = " + value);
    }

    /**
     * Singleton: one builder per injector, so the correlator is set only once and every caller
     * shares that builder's state.
     */
    @Provides
    @Singleton
    static InstallerBuilder provideInstallerBuilder(final Platform platform,
                                                    final ProductContainer productContainer,
                                                    final InstallerFactory installerFactory,
                                                    final InstalledProductData installedProductData,
                                                    final ExecutorServiceManager executorServiceManager,
                                                    final InstallationInputFileFactory installationInputFileFactory,
                                                    final AppLogger appLogger,
                                                    final InstallConfiguration installConfiguration,
                                                    final XMLInstallationFileParser productInfoParser,
                                                    final ProductCorrelator productCorrelator) {
        // The builder gets the platform's architecture string rather than the Platform object.
        final InstallerBuilderImpl installerBuilder = new InstallerBuilderImpl(platform.getArchString(), productContainer,
            installerFactory, installedProductData, executorServiceManager, installationInputFileFactory, appLogger,
            installConfiguration, productInfoParser);
        // The correlator is not a constructor argument, so it is set on the builder before the
        // builder is handed out.
        installerBuilder.setProductCorrelator(productCorrelator);
        return installerBuilder;
    }

    /**
     * Unscoped, so each injection builds a new container. The source path is read once, when the
     * container is made.
     */
    @Provides
    static CommandContainer provideCommandContainer(final SourcePathProvider sourcePathProvider,
                                                    final CommandFactory commandFactory,
                                                    final ServiceFactory serviceFactory,
                                                    final InstallConfiguration installConfiguration,
                                                    final IO io,
                                                    final InstallConfigurationPersistence installConfigurationPersistence,
                                                    final InstallerRequirements installerRequirements,
                                                    final Properties properties,
                                                    final Platform platform,
                                                    final LicenseNumberProvider licenseNumberProvider) {
        return new CommandContainerImpl(sourcePathProvider.getSourcePath(), commandFactory, serviceFactory,
                                        installConfiguration, io, installConfigurationPersistence,
                                        installerRequirements, properties, platform, licenseNumberProvider);
    }
}
