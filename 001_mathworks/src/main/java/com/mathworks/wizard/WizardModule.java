/*
 * Guice module that binds the framework's UI, panel builder and worker factory interfaces to their
 * implementations.
 */
package com.mathworks.wizard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.ui.WizardUIImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.ui.panels.PanelStepBuilderImpl;
import com.mathworks.wizard.worker.WorkerFactory;
import com.mathworks.wizard.worker.WorkerFactoryImpl;

/**
 * Bindings of the wizard framework itself: its window, its panels and its background workers.
 */
public final class WizardModule extends AbstractModule {
    @Override
    protected void configure() {
        // Injections of WizardUI share one instance. PanelStepBuilder and WorkerFactory are
        // unscoped, so each injection gets a new object unless the implementation class declares a
        // scope.
        bind(WizardUI.class).to(WizardUIImpl.class).in(Singleton.class);
        bind(PanelStepBuilder.class).to(PanelStepBuilderImpl.class);
        bind(WorkerFactory.class).to(WorkerFactoryImpl.class);
    }
}
