/*
 * Builds the wizard branch where the user picks two folders, one for the user application and one
 * for the MCR, and validates each path before going on. The constructor builds its models through
 * the model factory: a folder, displayed-folder and file-system model for each location, plus
 * shortcut options, a license switch, a wizard context and an MCR-installed status. construct then
 * queues a panel step and a chain of validation steps for each folder. Those steps share the
 * models, so what the user enters in a panel feeds the checks that follow it. evaluateWorkflow
 * combines both chosen paths, and createNewBranch passes the MCR folder, context, options and
 * status on to the installation workflow.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.InstallOptionModel;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.io.File;
import java.util.Properties;

import javax.swing.ImageIcon;

final class FolderSelectionWorkflow extends AbstractBranchingInstallWorkflow<String> {
    /**
     * A shared empty array given to the user-app displayed-folder model, which, unlike the MCR
     * one, is tied to no products.
     */
    private static final Product[] EMPTY_PRODUCTS = new Product[0];
    private final DefaultedModel<String> userAppFolderModel;
    private final DefaultedModel<String> userAppDisplayedFolderModel;
    private final FileSystem userAppFileSystem;
    /**
     * Stays null when the current selection offers no desktop shortcut option; if several are
     * offered, the last one wins.
     */
    private InstallOptionModel desktopShortcutOption;
    private final Installer installer;
    private final InstallOption[] installOptions;
    private final DefaultedModel<String> mcrFolderModel;
    private DefaultedModel<String> mcrDisplayedFolderModel;
    private final FileSystem mcrFileSystem;
    private final ImageIcon mcrImageIcon;
    private InstallWizardContext installwizardContext;
    private Model<Boolean> agreeToLicense;
    private Model<Boolean> isMCRInstalled;


    FolderSelectionWorkflow(final Installer installer,
                            final InstallModelFactory modelFactory,
                            final InstallCommandStepFactory cmdStepFactory,
                            final InstallAgentWorkflowFactory wkflowFactory,
                            final Properties initialProperties,
                            final DefaultedModel<File> userAppFolderFileModel,
                            final long userAppSizeMB,
                            final Registry registry,
                            final ImageIcon mcrIcon) {

        super(modelFactory, cmdStepFactory, wkflowFactory, initialProperties);
        this.installer = installer;
        // The options depend on the product selection at construction time, and the same array is
        // later handed to the installation branch.
        this.installOptions = installer.getInstallOptionsForCurrentProductSelection();

        for (InstallOption installOption : installOptions) {
            switch (installOption.getType()) {
                case DESKTOP_SHORTCUT:
                    desktopShortcutOption = modelFactory.createDesktopOptionModel(installOption);
                    break;
                case START_MENU_SHORTCUT:
                    // The start-menu option model is selected right away and is not kept in a
                    // field.
                    modelFactory.createStartMenuOptionModel(installOption).setSelected(true);
                    break;
                default:
                //ignore

            }
        }

        // need to return the right data type for the model
        userAppFolderModel = modelFactory.createUserAppFolderModel(userAppFolderFileModel);
        userAppDisplayedFolderModel = modelFactory.createDisplayedFolderModel(userAppFolderModel, EMPTY_PRODUCTS);
        userAppFileSystem = modelFactory.createUserAppFileSystem(userAppSizeMB, userAppFolderModel);

        // The MCR folder and its file system are derived from the installer's available products,
        // whereas the user-app folder wraps the caller's file model and a fixed size in MB.
        mcrFolderModel = modelFactory.createInstallFolderModel(installer.getAvailableProducts());
        mcrDisplayedFolderModel = modelFactory.createDisplayedFolderModel(
                mcrFolderModel, installer.getAvailableProducts());
        mcrFileSystem = modelFactory.createFileSystem(installer, mcrFolderModel);
        agreeToLicense = modelFactory.createAgreeToLicenseSwitch();
        installwizardContext = modelFactory.createContext();
        // Reads the installation status from the registry and the installer, and construct
        // consults it once to decide whether the overwrite and license steps are added.
        isMCRInstalled = modelFactory.createMCRInstallStatusModel(installwizardContext, registry, installer);

        this.mcrImageIcon = mcrIcon;
    }

    @Override
    protected final void construct(final PanelStepBuilder builder, final InstallCommandStepFactory factory) {
        // User Application Folder Selection Panel
        addStep(builder.buildUserAppFolderSelectionStep(userAppDisplayedFolderModel, userAppFileSystem, desktopShortcutOption,false));
        addStep(factory.createCheckPathForNonEnglishCharactersStep(userAppFolderModel));
        addStep(factory.createCheckPathForInvalidCharactersStep(userAppDisplayedFolderModel));
        addStep(factory.createVerifyRootDirectoryStep(userAppFolderModel));
        addStep(factory.createCheckPathForExistenceStep(userAppDisplayedFolderModel));
        addStep(factory.createCreateFolderIfItDoesNotAlreadyExistStep(userAppFolderModel));
        addStep(factory.createCheckWritePermissionsStep(userAppFolderModel));
        addStep(factory.createWarnIfNotEnoughAvailableSpaceStep(userAppFileSystem));
        // Ends the user-app part by checking the installer's product selection before the MCR
        // panel.
        addStep(factory.createCheckIfNoProductsStep(installer));
        // Matlab Compiler Runtime Installation Folder Selection Panel
        addStep(builder.createMCRFolderSelectionPanelStep(mcrDisplayedFolderModel, mcrFileSystem, isMCRInstalled, mcrImageIcon));
        addStep(factory.createCheckPathForNonEnglishCharactersStep(mcrFolderModel));
        addStep(factory.createCheckPathForInvalidCharactersStep(mcrDisplayedFolderModel));
        addStep(factory.createVerifyRootDirectoryStep(mcrFolderModel));
        addStep(factory.createCheckPathForExistenceStep(mcrDisplayedFolderModel));
        addStep(factory.createCreateFolderIfItDoesNotAlreadyExistStep(mcrFolderModel));
        addStep(factory.createCheckWritePermissionsStep(mcrFolderModel));
        // Unlike the user-app chain, the MCR chain also checks whether overwriting the target
        // folder is possible.
        addStep(factory.createCheckIfOverwriteImpossibleStep(mcrFolderModel, installer));
        addStep(factory.createWarnIfNotEnoughAvailableSpaceStep(mcrFileSystem));
        // Added unconditionally, with the status model and the installer, whatever value the
        // status holds.
        addStep(factory.createUnSelectMCRStep(isMCRInstalled, installer));
        // Evaluated once while the steps are being built, so the overwrite and license steps are
        // present only if the MCR was not reported as installed at that moment.
        if (!isMCRInstalled.get()) {
            addStep(factory.createCheckOverwritesStep(mcrFolderModel, installer));
            addStep(factory.createLicenseAgreementStep(builder, agreeToLicense));
        }
    }

    @Override
    protected final String evaluateWorkflow(final InstallWizardProperties props) {
        // Concatenates the two chosen paths, so changing either folder changes the result; for
        // example, /opt/app and /opt/mcr give /opt/app/opt/mcr.
        return userAppFolderModel.get() + mcrFolderModel.get();
    }

    @Override
    protected Workflow createNewBranch(final InstallAgentWorkflowFactory wkflowFactory,
                                       final Properties props) {
        // The MCR folder string is read when the branch is created and wrapped as a File; the
        // context, options and status model built in the constructor are shared with the new
        // branch.
        return wkflowFactory.createInstallationWorkflow(installer, new File(mcrFolderModel.get()), installwizardContext, props, installOptions, isMCRInstalled);
    }
}
