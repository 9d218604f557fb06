package com.mathworks.installagent.command;

import com.mathworks.install.Installer;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;

/**
 * Static Factory interface for {@link com.mathworks.wizard.Step InstallAgent Steps}.
 * <p/>
 * This factory creates InstallAgent {@link com.mathworks.wizard.Step Steps}, but those {@link com.mathworks.wizard.Step Steps} are then generally
 * acted upon by the {@link com.mathworks.wizard.Wizard Wizard}.
 */
public interface InstallAgentCommandStepFactory {

    /**
     * This step pops up the waiting dialog and retrieves the release data.  It updates {@link com.mathworks.installwizard.command.WebServiceStatus
     * WebServiceStatus} to reflect the catalog metadata which it retrieves, and successive steps should only be visited
     * if that model is updated appropriately.
     *
     * @param webServiceStatusModel gets updated when the step is visited.
     * @param installerModel        the step is skipped when it already holds an installer.
     * @return an unvisited step which loads the catalog metadata when visited.
     */
    Step createCheckForLatestMCRComponentsStep(
            Model<WebServiceStatus> webServiceStatusModel,
            final Model<Installer> installerModel);

    /**
     * This step pops up the waiting dialog and downloads a whole slew of <code>zip</code> files individually.  If
     * successful it loads the components thus retrieved into the {@link Installer} builder.
     *
     * @param webServiceStatusModel    provides catalog metadata to be acted upon.
     * @param installerModel           the step is skipped when it already holds an installer.
     * @return an unvisited step which retrieves individual components when visited.
     */
    Step createGetLatestMCRComponentsStep(
            Model<WebServiceStatus> webServiceStatusModel,
            final Model<Installer> installerModel);

    /**
     * Creates a step that refuses to advance when no installer is held and the status model
     * reports the web service down. In that case it shows the connection error and steps back. The
     * status model is read only when the installer model is empty.
     */
    Step createCheckIfOnlineAndWebServiceUpStep(
            Model<WebServiceStatus> webServiceStatusModel,
            final Model<Installer> installerModel);
}
