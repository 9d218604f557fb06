/*
 * Builds the closing steps of the runtime install wizard. The constructor computes every value up
 * front: the notes text, the download size, both checkbox models and the activation properties.
 * construct then adds the notes panel, final panel, UI close, archive deletion and activator
 * launch in that order. The final panel and the two last steps receive the same checkbox model
 * objects, so the choices shown on that panel are what the later steps receive.
 */
package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.workflow.AbstractSimpleInstallWorkflow;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.CheckBoxConfiguration;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

final class PostInstallationWorkflow extends AbstractSimpleInstallWorkflow {

    private final File destinationFolder;
    private final Model<File> downloadFolderModel;
    private final Model<CheckBoxConfiguration> activateCheckBoxConfigurationModel;
    private final Model<CheckBoxConfiguration> deleteCheckBoxConfigurationModel;
    private final String notesText;
    private final InstallWizardProperties activationCommandLineProperties;
    private final int downloadSize;

    PostInstallationWorkflow(final InstallModelFactory modelFactory,
                             final InstallCommandStepFactory commandFactory,
                             final Properties commandLineProperties,
                             final File destinationFolder,
                             final Model<File> downloadFolderModel,
                             final InstallWizardContext wizardContext,
                             final Installer installer,
                             final InstallOption[] installOptions,
                             final ValidatedFik fik) {
        super(commandFactory);
        this.destinationFolder = destinationFolder;
        this.downloadFolderModel = downloadFolderModel;
        // Integer division by 1024*1024 truncates, so a size of 3,000,000 gives 2; intValue then
        // narrows the long to an int.
        downloadSize = Long.valueOf(installer.getDownloadSize(this.destinationFolder) / (1024 * 1024)).intValue();
        notesText = wizardContext.buildNotesText(destinationFolder, installOptions, installer);
        // The activate model gets its own boolean model, starting false, plus a string model, so
        // it shares no state with other models.
        activateCheckBoxConfigurationModel = modelFactory.createActivateCheckBoxConfigurationModel(fik, installer, new ModelImpl<>(false), new ModelImpl<>(""));
        deleteCheckBoxConfigurationModel = modelFactory.createDeleteCheckBoxConfigurationModel(downloadSize);
        activationCommandLineProperties = modelFactory.createProperties(commandLineProperties);
    }

    @Override
    protected void construct(final PanelStepBuilder panelStepBuilder,
                             final InstallCommandStepFactory commandFactory) {
        addStep(panelStepBuilder.buildNotesStep(notesText));
        // The notes flag is true only for non-empty notes text; the archive path shown is the
        // "archives" folder inside the destination.
        addStep(panelStepBuilder.buildFinalPanelStep(activateCheckBoxConfigurationModel, deleteCheckBoxConfigurationModel, notesText.length() > 0, downloadSize, new File(destinationFolder, "archives").getAbsolutePath()));
        addStep(commandFactory.createCloseUIStep());
        // Runs after the UI close step, with the same delete model the final panel was given, so
        // this step receives whatever was chosen on that panel.
        addStep(commandFactory.createDeleteDWSArchivesStep(downloadFolderModel, deleteCheckBoxConfigurationModel));
        addStep(commandFactory.createLaunchActivatorStep(activateCheckBoxConfigurationModel, activationCommandLineProperties.getProperties()));
    }
}
