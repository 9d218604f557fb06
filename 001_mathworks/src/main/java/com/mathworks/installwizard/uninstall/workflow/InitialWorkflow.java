/*
 * Runs the uninstall wizard for one folder, taken from the source path. construct adds three steps
 * in order: a requirement check, loading the folder's file list data, and building the installer
 * into installerModel. getBranch reads that model, so it relies on the third step having
 * succeeded. The branch then builds the uninstall task from the installer's products and the
 * uninstall options, and chains confirmation, progress and final panels around that task.
 */
package com.mathworks.installwizard.uninstall.workflow;

import com.google.inject.Inject;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.install_impl.UninstallTask;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.installwizard.command.AbstractCommandStep;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractBranchingWorkflow;
import com.mathworks.wizard.workflow.AbstractSimpleWorkflow;

import java.io.File;
import java.util.StringJoiner;

/**
 * The uninstaller's workflow: reads what is installed in the -root folder and builds the
 * uninstaller of its products; a folder without products is reported and ends the wizard. The
 * branch then confirms, listing the products unless the configuration's uninstall options hide the
 * table, removes them with progress and shows the final panel. Texts come from the injected
 * retriever: the configuration's bundles, then RES_Uninstall.
 */
public final class InitialWorkflow extends AbstractBranchingWorkflow {
    private final InstallCommandStepFactory commandStepFactory;
    private final InstallerBuilder installerBuilder;
    private final InstallConfiguration installConfiguration;
    private final InstallerRequirements installerRequirements;
    private final CommandContainer commandContainer;
    private final InstalledProductData installedProductData;
    private final SourcePathProvider sourcePathProvider;
    private final WizardUI wizardUI;
    private final ResourceRetriever resourceRetriever;
    /**
     * Written only by the third step of construct; getBranch calls get() on it, so the branch
     * assumes that step has stored an installer.
     */
    private final Model<Installer> installerModel = new ModelImpl<>();
    /**
     * Not final because the path is only known once construct runs; every step and the branch read
     * the same folder.
     */
    private File installFolder;

    @Inject
    public InitialWorkflow(final InstallCommandStepFactory commandStepFactory, final InstallerBuilder installerBuilder,
                           final InstallConfiguration installConfiguration,
                           final InstallerRequirements installerRequirements, final CommandContainer commandContainer,
                           final InstalledProductData installedProductData, final SourcePathProvider sourcePathProvider,
                           final WizardUI wizardUI, final ResourceRetriever resourceRetriever) {
        this.commandStepFactory = commandStepFactory;
        this.installerBuilder = installerBuilder;
        this.installConfiguration = installConfiguration;
        this.installerRequirements = installerRequirements;
        this.commandContainer = commandContainer;
        this.installedProductData = installedProductData;
        this.sourcePathProvider = sourcePathProvider;
        this.wizardUI = wizardUI;
        this.resourceRetriever = resourceRetriever;
    }

    @Override
    protected void construct(final PanelStepBuilder builder) {
        // Must be set before the file list step is created, because that step is handed the File
        // value right away, while the anonymous steps read the field when they are visited.
        installFolder = new File(sourcePathProvider.getSourcePath());
        addStep(new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // An unmet requirement shows the exception's own title and message and makes the
                // step return false instead of throwing.
                try {
                    installConfiguration.checkUninstallerRequirements(installerRequirements);
                    return true;
                } catch (final InstallerRequirementNotSatisfiedException e) {
                    wizardUI.showErrorMessage(e.getTitle(), e.getMessage());
                    return false;
                }
            }
        });
        addStep(commandStepFactory.createLoadFileListDataStep(installFolder));
        addStep(new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    // The installer is stored rather than used here, so that getBranch can later
                    // ask it for the products and pass it to the task.
                    installerModel.set(installerBuilder.buildInstallerForUninstaller(installFolder));
                    return true;
                } catch (final InvalidInstallationFolderException e) {
                    // Unlike the requirement check, the title comes from the resources and only
                    // the message comes from the exception.
                    wizardUI.showErrorMessage(resourceRetriever.getResource("uninstall.error.title"), e.getMessage());
                    return false;
                }
            }
        });
    }

    @Override
    public Workflow getBranch() {
        final AvailableProduct[] products = installerModel.get().getAvailableProducts();
        // The options depend on both the folder path and the products; the same array feeds the
        // task and the product-table test below.
        final InstallOption[] options = installConfiguration.getUninstallOptions(installFolder.getPath(), products);
        // One task instance is built per branch and shared by the status panel and the run step.
        final BackgroundTask task = new UninstallTask(installerModel.get(), installFolder, options, installConfiguration,
                                                      commandContainer, installedProductData, sourcePathProvider);
        // The table variant gets the product list as an extra argument; for example, products A
        // 1.0 and B 2.0 are passed as "A 1.0" and "B 2.0" on two lines.
        final String confirmationText = showsProductTable(options)
                ? resourceRetriever.getResource("uninstall.confirmation.text", installFolder.getPath(), listProducts(products))
                : resourceRetriever.getResource("uninstall.confirmation.text.notable", installFolder.getPath());
        return new AbstractSimpleWorkflow() {
            @Override
            protected void construct(final PanelStepBuilder builder) {
                addStep(builder.buildConfirmationStep(confirmationText));
                // The status step is built on the same task that the run step executes, so the
                // panel follows the task that is actually running.
                addStep(commandStepFactory.createRunTaskStep(builder.buildStatusStep(task, false, true), task));
                addStep(builder.buildUninstallFinalPanel(resourceRetriever.getResource("uninstall.final.title"),
                        resourceRetriever.getResource("uninstall.final.text", installFolder.getPath())));
            }
        };
    }

    /**
     * Returns true unless some option is both of type NOT_SHOW_PRODUCT_TABLE and selected; an
     * empty array, or such an option left unselected, keeps the table.
     */
    private static boolean showsProductTable(final InstallOption[] options) {
        for (final InstallOption option : options) {
            if (option.getType() == InstallOptionType.NOT_SHOW_PRODUCT_TABLE && option.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts each product on its own line as name, a space and version, in array order, with no
     * trailing newline; an empty array yields an empty list.
     */
    private static String listProducts(final AvailableProduct[] products) {
        final StringJoiner list = new StringJoiner("\n");
        for (final AvailableProduct product : products) {
            list.add(product.getName() + " " + product.getVersion());
        }
        return list.toString();
    }
}
