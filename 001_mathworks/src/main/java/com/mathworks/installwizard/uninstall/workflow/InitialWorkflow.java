package com.mathworks.installwizard.uninstall.workflow;

import com.google.inject.Inject;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

/**
 * The uninstaller's workflow: reads what is installed in the -root folder, lists the products and
 * removes their files.
 */
public final class InitialWorkflow extends AbstractSimpleWorkflow {
    private final InstallCommandStepFactory commandStepFactory;
    private final InstallModelFactory modelFactory;
    private final SourcePathProvider sourcePathProvider;

    @Inject
    public InitialWorkflow(final InstallCommandStepFactory commandStepFactory, final InstallModelFactory modelFactory,
                           final SourcePathProvider sourcePathProvider) {
        this.commandStepFactory = commandStepFactory;
        this.modelFactory = modelFactory;
        this.sourcePathProvider = sourcePathProvider;
    }

    @Override
    protected void construct(final PanelStepBuilder builder) {
        throw new UnsupportedOperationException("not written yet");
    }
}
