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

/**
 * A five-step workflow which completes the process started by the
 * installation workflow.  It comprises the notes, final panel,
 * close UI, archive cleanup and launch activator steps.
 *
 */
final class PostInstallationWorkflow extends AbstractSimpleInstallWorkflow {
    private final File destinationFolder;
    /** Directory containing files downloaded. */
    private final Model<File> downloadFolderModel;
    /**
     * Size in whole MiB; the fractional part is dropped by integer division.
     */
    private final int downloadSize;
    private final String notesText;
    private final InstallWizardProperties activationCommandLineProperties;
    /** The activate on completion model. */
    private final Model<CheckBoxConfiguration> activateCheckBoxConfigurationModel;
    private final Model<CheckBoxConfiguration> deleteCheckBoxConfigurationModel;

    /**
     * Constructs an instance with the provided models.
     * @param modelFactory factory for the models used by this workflow
     * @param commandStepFactory factory for the command steps
     * @param activationProperties Activation Properties
     * @param destinationFolder installation folder
     * @param downloadFolderModel model of directory containing files downloaded.
     * @param context context used to build the notes text.
     * @param installer the Installer used for the installation
     * @param options the selected install options
     * @param fik the validated FIK
      */
    PostInstallationWorkflow(final InstallModelFactory modelFactory, final InstallCommandStepFactory commandStepFactory,
                             final Properties activationProperties, final File destinationFolder,
                             final Model<File> downloadFolderModel, final InstallWizardContext context,
                             final Installer installer, final InstallOption[] options, final ValidatedFik fik) {
        super(commandStepFactory);
        this.destinationFolder = destinationFolder;
        this.downloadFolderModel = downloadFolderModel;

        // Bytes to MiB: 1,572,864 / 1,048,576 = 1 and 1,048,575 gives 0. The long result is then
        // narrowed to int.
        downloadSize = Long.valueOf(
                installer.getDownloadSize(this.destinationFolder) / (1024 * 1024)).intValue();
        // Built once here. An empty result turns the notes flag at the final panel off.
        notesText = context.buildNotesText(destinationFolder, options, installer);

        this.activateCheckBoxConfigurationModel = modelFactory.createActivateCheckBoxConfigurationModel(fik,
                installer,
                new ModelImpl<>(false));
        // Relies on downloadSize having been assigned above, so that assignment must stay first.
        this.deleteCheckBoxConfigurationModel = modelFactory.createDeleteCheckBoxConfigurationModel(this.downloadSize);
        this.activationCommandLineProperties = modelFactory.createProperties(activationProperties);

    }

    @Override
    protected void construct(final PanelStepBuilder builder, InstallCommandStepFactory factory) {
        // Order matters. The delete and launch steps read the checkbox models the user sets on the
        // final panel, so they must come after it. The UI is closed before either runs.
        addStep(builder.buildNotesStep(notesText));
        // The displayed archive path comes from the destination folder, not from
        // downloadFolderModel. The two agree only while that model holds
        // destinationFolder/archives, as InstallationWorkflow supplies.
        addStep(builder.buildFinalPanelStep(
                this.activateCheckBoxConfigurationModel,
                this.deleteCheckBoxConfigurationModel,
                notesText.length() > 0,
                downloadSize,
                new File(this.destinationFolder, "archives").getAbsolutePath()));
        addStep(factory.createCloseUIStep());
        //add a step to attempt to cleanup the DWS archives directory.
        addStep(factory.createDeleteDWSArchivesStep(downloadFolderModel, deleteCheckBoxConfigurationModel));
        // Activation runs with the command-line activation properties passed to the constructor.
        addStep(factory.createLaunchActivatorStep(this.activateCheckBoxConfigurationModel, activationCommandLineProperties.getProperties()));
    }
}
