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
import com.mathworks.install.archive.zip.commonscompress.CommonsCompressModule;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.util.Properties;

/**
 * Guice module of the install engine: the install configuration, the installer builder and the
 * command container, and the archive extractors.
 */
public final class InstallModule extends AbstractModule {
    private final InstallConfiguration installConfiguration;

    /**
     * Binds no install configuration; another module provides it.
     */
    public InstallModule() {
        this(null);
    }

    public InstallModule(final InstallConfiguration installConfiguration) {
        this.installConfiguration = installConfiguration;
    }

    @Override
    protected void configure() {
        if (installConfiguration != null) {
            // toInstance, so the configuration's optional setters are injected.
            bind(InstallConfiguration.class).toInstance(installConfiguration);
        }
        install(new CommonsCompressModule());
    }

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
                                                    final XMLInstallationFileParser productInfoParser) {
        return new InstallerBuilderImpl(platform.getArchString(), productContainer, installerFactory,
                                        installedProductData, executorServiceManager, installationInputFileFactory,
                                        appLogger, installConfiguration, productInfoParser);
    }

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
