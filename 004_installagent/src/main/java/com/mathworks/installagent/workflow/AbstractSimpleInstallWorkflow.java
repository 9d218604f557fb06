/*
 * Adapts the wizard's simple workflow so that subclasses build their steps with an install command
 * step factory fixed at construction.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

public abstract class AbstractSimpleInstallWorkflow extends AbstractSimpleWorkflow {
    private final InstallCommandStepFactory cmdStepFactory;

    public AbstractSimpleInstallWorkflow(final InstallCommandStepFactory cmdStepFactory) {
        this.cmdStepFactory = cmdStepFactory;
    }

    @Override
    protected final void construct(final PanelStepBuilder builder) {
        // This final override forwards to the two-argument hook and hands subclasses the factory
        // stored by the constructor.
        construct(builder, cmdStepFactory);
    }

    protected abstract void construct(final PanelStepBuilder builder, final InstallCommandStepFactory cmdStepFactory);
}
