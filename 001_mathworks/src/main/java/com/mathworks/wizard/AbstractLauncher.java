package com.mathworks.wizard;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.mathworks.install_core_common.ArgumentsParserImpl;
import com.mathworks.install_core_common.webservices.PropertyKey;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.instutil.logging.LoggingFilterStrategy;
import com.mathworks.wizard.ui.WizardUIImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Starts a wizard: parses the arguments (plus those the subclass adds), builds the injector from
 * the framework's modules and the given ones, and walks the injected {@link Workflow}.
 */
public abstract class AbstractLauncher {
    /**
     * Arguments whose values are kept out of the log.
     */
    private static final LoggingFilterStrategy NOT_LOGGED = () -> Collections.singletonList(PropertyKey.PROXY_PASSWORD.get());

    private Wizard wizard;

    /**
     * Lets the subclass append arguments, as "-key" and "value" entries, to those given.
     */
    protected abstract void addAdditionalArguments(Collection<String> args);

    protected abstract Module[] getModules();

    public void launchStandalone(final String[] args) {
        launchStandalone(args, getModules());
    }

    /**
     * Launches with the given modules in place of {@link #getModules()}. Returns at once; the
     * wizard runs on the event thread. A failure to start it is logged and shown, and ends it
     * with FAILED.
     */
    public void launchStandalone(final String[] args, final Module[] modules) {
        try {
            final List<String> arguments = new ArrayList<>(Arrays.asList(args));
            addAdditionalArguments(arguments);
            final Properties properties = new ArgumentsParserImpl(new AppLoggerImpl(), NOT_LOGGED)
                    .parse(arguments.toArray(new String[0]));
            final List<Module> allModules = new ArrayList<>(Arrays.asList(modules));
            allModules.add(new WizardModule());
            allModules.add(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(Properties.class).toInstance(properties);
                    bind(LoggingFilterStrategy.class).toInstance(NOT_LOGGED);
                }
            });
            final Injector injector = Guice.createInjector(allModules);
            final Wizard injectedWizard = injector.getInstance(Wizard.class);
            injectedWizard.start(injector.getInstance(Workflow.class), injector.getInstance(PanelStepBuilder.class));
            wizard = injectedWizard;
        } catch (final RuntimeException | LinkageError e) {
            final Wizard failed = new Wizard(new WizardUIImpl());
            wizard = failed;
            SwingUtilities.invokeLater(() -> failed.fail(e));
        }
    }

    /**
     * Blocks until the wizard has finished.
     *
     * @return the exit code of the run: {@link ExitStatus}.
     */
    public int waitForExitCode() {
        return wizard.waitForExitCode();
    }
}
