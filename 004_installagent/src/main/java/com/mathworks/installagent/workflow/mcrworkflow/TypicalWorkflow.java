/*
 * Builds the wizard steps for a typical runtime install and, once they finish, hands off to an
 * installation workflow. construct queues a fixed chain of checks around the install folder:
 * selection or conflict check, path checks, folder creation, permissions, archive registration, a
 * space warning and overwrite checks. When the validated key needs one, it also adds a license
 * file panel and its validation. folderModel is the shared state: the folder checks, the archive
 * folder, the root setting and the destination all read it. licenseFileContentsModel is filled by
 * the validation step and read later by both the confirmation text and the license install
 * options.
 */
package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The String type argument matches evaluateWorkflow, which returns the confirmation text built by
 * getText.
 */
final class TypicalWorkflow extends AbstractBranchingInstallWorkflow<String>
{
    private final DefaultedModel<File> downloadFolderModel;
    private final DefaultedModel<String> folderModel;
    private final DefaultedModel<String> displayedFolderModel;
    private final FileSystem fileSystem;
    private final InstallWizardContext context;
    private final Installer install;
    private final Model<String> licenseFilePathModel;
    private final Model<String> licenseFileContentsModel = new ModelImpl<String>();
    private final ValidatedFik validatedFik;
    /**
     * platform and registry are read only by the two canChangeFolder checks in construct.
     */
    private Platform platform;
    private Registry registry;

    TypicalWorkflow(InstallModelFactory modelFactory, InstallCommandStepFactory commandStepFactory, MCRInstallWorkflowFactory workflowFactory, Installer installer, Properties properties, ValidatedFik fik, InstallWizardContext wizardContext, Platform platform, Registry registry)
    {
        super(modelFactory, commandStepFactory, workflowFactory, properties);
        this.platform = platform;
        this.registry = registry;

        install = installer;
        // folderModel must be created first, because the displayed folder model and the file
        // system below are both built from it.
        folderModel = modelFactory.createInstallFolderModel(install.getAvailableProducts());
        displayedFolderModel = modelFactory.createDisplayedFolderModel(folderModel, install.getAvailableProducts());
        fileSystem = modelFactory.createFileSystem(installer, folderModel);
        modelFactory.updateProductModelByBaseCodes(installer);
        // Always resolves to the "archives" subfolder of the install folder; setting it has no effect.
        downloadFolderModel = new DefaultedModel<File>()
        {
            @Override
            public File getDefault()
            {
                return null;
            }

            @Override
            public File get()
            {
                // The folder is read again on every call, so later changes to the install folder
                // are picked up; for example, a folder of "/opt/rt" yields "/opt/rt/archives".
                return FileUtils.getFile(folderModel.get(), "archives");
            }

            @Override
            public void set(File item)
            {
            }
        };
        context = wizardContext;
        licenseFilePathModel = modelFactory.createLicenseFileModel();
        validatedFik = fik;
     }

    @Override
    protected final void construct(final PanelStepBuilder builder, final InstallCommandStepFactory commandStepFactory)
    {
        addStep(commandStepFactory.createCheckIfNoProductsStep(new ModelImpl<Installer>(install)));

        if(context.getInstallConfiguration().canChangeFolder(platform, registry, install))
        {
            addStep(builder.buildFolderSelectionStep(displayedFolderModel));
        }
        else
        {
            addStep(commandStepFactory.createCheckForFolderConflictStep(folderModel));
        }

        addStep(commandStepFactory.createCheckPathForNonEnglishCharactersStep(folderModel));
        // This check reads displayedFolderModel, while the neighbouring path checks read
        // folderModel.
        addStep(commandStepFactory.createCheckPathForInvalidCharactersStep(displayedFolderModel));
        addStep(commandStepFactory.createVerifyRootDirectoryStep(folderModel));
        // The folder is created before the permission check, so that check runs against an
        // existing folder.
        addStep(commandStepFactory.createCreateFolderIfItDoesNotAlreadyExistStep(folderModel));
        addStep(commandStepFactory.createCheckWritePermissionsStep(folderModel));
        addStep(commandStepFactory.createCheckIfOverwriteImpossibleStep(folderModel, install));
        // The archive step gets downloadFolderModel, so it resolves to the archives folder of
        // whatever install folder is current when the step runs.
        addStep(commandStepFactory.createAddDWSArchivesInDestinationStep(downloadFolderModel, install, validatedFik));
        addStep(commandStepFactory.createWarnIfNotEnoughAvailableSpaceStep(fileSystem));

        if(context.getInstallConfiguration().canChangeFolder(platform, registry, install))
        {
            addStep(commandStepFactory.createCheckOverwritesForMCRStep(folderModel, install));
        }

        addStep(commandStepFactory.createCheckControllingProductsStep(install, folderModel));

        // Without a required license file, licenseFileContentsModel is never set by a step; the
        // confirmation text then leaves it out, and the license options still read it.
        if(validatedFik.requiresLicenseFile())
        {
            addStep(builder.buildLicenseFilePanelStep(licenseFilePathModel));
            addStep(commandStepFactory.createValidateLicenseFileStep(licenseFilePathModel, licenseFileContentsModel));
        }
    }

    @Override
    protected final String evaluateWorkflow(InstallWizardProperties workflowProperties)
    {
        // The root is set from folderModel before the confirmation text is built; both use the
        // same folder value.
        workflowProperties.setRoot(folderModel.get());
        return getText();
    }

    @Override
    protected Workflow createNewBranch(final MCRInstallWorkflowFactory workflowFactory, final Properties properties)
    {
        // Options are fetched for the product selection as it stands when the branch is created,
        // after all steps in construct have run.
        final InstallOption[] installOptions = install.getInstallOptionsForCurrentProductSelection();

        // License file options receive the validated license file contents.
        for(InstallOption i : installOptions)
        {
            if(InstallOptionType.CLIENT_LICENSE_FILE.equals(i.getType()) ||
                    InstallOptionType.SERVER_LICENSE_FILE.equals(i.getType()) ||
                    InstallOptionType.SERVER_AND_CLIENT_LICENSE_FILE.equals(i.getType()))
            {
                // If no license step ran, licenseFileContentsModel is still unset, so each license
                // option receives whatever get returns for an unset ModelImpl.
                i.setContext(licenseFileContentsModel.get());
            }
        }

        // The destination is taken from the current folder, the same value already passed to
        // setRoot in evaluateWorkflow.
        final File destinationFolder = new File(folderModel.get());
        return createNewBranch(workflowFactory, install, destinationFolder, validatedFik, context, properties, installOptions);
    }

    private String getText()
    {
        final StringBuilder confirmation = new StringBuilder(context.buildConfirmationText(new File(folderModel.get()), install));
        // The license file contents, when set, are appended directly after the confirmation text,
        // with no separator.
        if (licenseFileContentsModel.get() != null) {
            confirmation.append(licenseFileContentsModel.get());
        }
        return confirmation.toString();
    }

    /**
     * Static so it can build the installation workflow from explicit arguments without a
     * TypicalWorkflow instance. Each call passes a new Boolean model that starts at false.
     */
    static Workflow createNewBranch(final MCRInstallWorkflowFactory workflowFactory, final Installer installer, final File destinationFolder, final ValidatedFik fik, final InstallWizardContext currentWizardContext, final Properties properties, final InstallOption[] currentInstallOptions)
    {
        return workflowFactory.createInstallationWorkflow(installer, destinationFolder, currentWizardContext, properties, fik, currentInstallOptions, new ModelImpl<Boolean>(false));
    }
}
