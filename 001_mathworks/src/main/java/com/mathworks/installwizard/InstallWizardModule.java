package com.mathworks.installwizard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.mathworks.install_core_common.util.DependencyChecker;
import com.mathworks.install_core_common.util.DependencyCheckerImpl;
import com.mathworks.install_core_common.webservices.WebServicesModule;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactoryImpl;
import com.mathworks.instutil.FileRegistry;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;

/**
 * Bindings shared by the installer and the uninstaller: the web services (and with them the source
 * path), the platform, file and registry access, the logger, the command steps and the
 * dependency checker they use. The launchers' own modules may override the platform.
 */
public final class InstallWizardModule extends AbstractModule {

    @Override
    protected void configure() {
        install(new WebServicesModule());
        bind(Platform.class).toInstance(new PlatformImpl());
        bind(IO.class).to(IOImpl.class).in(Singleton.class);
        bind(AppLogger.class).to(AppLoggerImpl.class).in(Singleton.class);
        // The registry stand-in (stubs/) keeps its keys in a file.
        bind(Registry.class).to(FileRegistry.class).in(Singleton.class);
        bind(InstallCommandStepFactory.class).to(InstallCommandStepFactoryImpl.class);
        bind(DependencyChecker.class).to(DependencyCheckerImpl.class);
    }
}
