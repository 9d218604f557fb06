/*
 * Single-panel workflow that shows the compatibility error panel for the application name given at
 * construction, with no checks and no branches.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

public class UpdateErrorWorkflow extends AbstractSimpleInstallWorkflow {
	
	private String applicationName;

	public UpdateErrorWorkflow(InstallCommandStepFactory factory, String applicationName) {
		super(factory);
		this.applicationName = applicationName;
	}

	@Override
	protected void construct(PanelStepBuilder builder, InstallCommandStepFactory factory) {
		addStep(builder.createCompatibilityErrorPanelStep(applicationName));
	}

}
