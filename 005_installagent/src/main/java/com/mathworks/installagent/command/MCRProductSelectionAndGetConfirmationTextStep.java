/*
 * Decides whether an MCR already counts as installed, adjusts which available products are
 * selected for installation, and then stores the confirmation text that includes the download
 * size. forwardVisitStep drives the whole step: it sets the installed flag, deselects products
 * that are not required, reselects installed products on an upgrade or downgrade, selects
 * dependencies, and finally drops products already present in the target folder. The upgrade
 * status is read once in the constructor, and each selection step relies on the one before it. The
 * download size is read only after all selection changes, and the text is written to
 * confirmationTextModel last.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installagent.updates.UpdateStatus.Status;
import com.mathworks.installwizard.command.AbstractCommandStep;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The {@link MCRProductSelectionAndGetConfirmationTextStep} class runs the product selection step for MCR and
 * builds the confirmation text.
 */
public final class MCRProductSelectionAndGetConfirmationTextStep extends AbstractCommandStep {
    /**
     * Placed twice between the confirmation text and the download line, so the download line is
     * set off by a blank line.
     */
    private static final String SEP = System.getProperty("line.separator");
    /**
     * Snapshot of the update status taken at construction; later changes to updateStatusModel are
     * not seen by this step.
     */
    private final Status status;

    private Model<File> userAppInstallLocationModel;

    private Installer installer;
    private Model<Boolean> atLeastOneMCRInstalled;
    private DefaultedModel<String> installFolderModel;
    private List<Integer> requiredMCRProductIdentifiers;
    private FileSystem mcrFileSystem;
    private InstallWizardContext context;
    private String applicationName;
    private Model<String> confirmationTextModel;
    private boolean skipBuildingInstaller;
    private Model<UpdateStatus> updateStatusModel;
    private Model<Boolean> needUpdateModel;

    MCRProductSelectionAndGetConfirmationTextStep(final Installer installer,
            final DefaultedModel<String> installFolderModel, final InstallWizardContext context,
            final List<Integer> requiredMCRProductIdentifiers, final String applicationName,
            final Model<File> userAppInstallLocationModel, final FileSystem mcrFileSystem,
            final Model<Boolean> atLeastOneMCRInstalled, final Model<String> confirmationTextModel,
            final boolean skipBuildingInstaller, final Model<UpdateStatus> updateStatusModel,
            final Model<Boolean> needUpdateModel) {
        this.installer = installer;
        this.atLeastOneMCRInstalled = atLeastOneMCRInstalled;
        this.installFolderModel = installFolderModel;
        this.mcrFileSystem = mcrFileSystem;
        this.requiredMCRProductIdentifiers = requiredMCRProductIdentifiers;
        this.userAppInstallLocationModel = userAppInstallLocationModel;
        this.context = context;
        this.applicationName = applicationName;
        this.confirmationTextModel = confirmationTextModel;
        this.skipBuildingInstaller = skipBuildingInstaller;
        this.updateStatusModel = updateStatusModel;
        this.needUpdateModel = needUpdateModel;
        // updateStatusModel must already hold a value here, because get() is dereferenced
        // immediately.
        status = updateStatusModel.get().getStatus();
    }

    @Override
    protected boolean forwardVisitStep() {
        final File target = new File(installFolderModel.get());
        // On an upgrade or downgrade, or when building the installer is skipped, the flag is
        // forced to true without looking at the target folder.
        if (status == Status.UP_GRADE || status == Status.DOWN_GRADE) {
            atLeastOneMCRInstalled.set(true);
        } else if(skipBuildingInstaller) {
            atLeastOneMCRInstalled.set(true);
        } else {
            // Only in the remaining case is the flag derived from the target folder: any selected
            // product already installed there makes it true, and an empty array makes it false.
            final AvailableProduct installedProducts[] = installer.getSelectedProductsAlreadyInstalled(target);
            atLeastOneMCRInstalled.set(installedProducts.length != 0);
        }
        // This runs before any reselection, so the installed products and dependencies selected
        // below are not undone by it.
        deselectNotRequiredProducts(installer, requiredMCRProductIdentifiers);
        // Select the product that is already installed:
        if (status == Status.UP_GRADE || status == Status.DOWN_GRADE) {
            selectInstalledProduct();
        }
        // Runs after the selections above, so its final deselection of already-installed products
        // has the last word on each product.
        setDependentAndInstalledProductStatus(installer, target, updateStatusModel);

        // Get size need for download
        final Long mbDownloadSize = mcrFileSystem.getMegabytesToDownload();
        String mcrDownloadText = "";

        // The Long is unboxed for the comparison; at zero megabytes the download line stays empty,
        // and the stored text then ends with the two separators.
        if(mbDownloadSize != 0){
            mcrDownloadText = MessageFormat.format(WizardResourceKeys.MCR_DOWNLOAD_SIZE_LABEL.getString(), mbDownloadSize);
        }

        // Get the confirmation text
        final String confirmText = context.buildInstallAgentConfirmationText(target.getAbsolutePath(),
                userAppInstallLocationModel.get().getAbsolutePath(), applicationName, atLeastOneMCRInstalled,
                needUpdateModel);

        confirmationTextModel.set(confirmText + SEP + SEP + mcrDownloadText);
        return true;
    }

    /**
     * Marks every available product whose number matches a product found installed in the install
     * folder; products not found are left as they were.
     */
    private void selectInstalledProduct() {
        final Collection<InstalledProduct> installedProducts = InstalledProductFactory
                .getInstalledProducts(installFolderModel.get());
        final List<Integer> installedProductIds = new ArrayList<Integer>();
        for (final InstalledProduct installedProduct : installedProducts) {
            installedProductIds.add(installedProduct.getNumber());
        }
        final AvailableProduct[] availableProducts = installer.getAvailableProducts();
        for (final AvailableProduct availableProduct : availableProducts) {
            if (installedProductIds.contains(availableProduct.getProductNumber()))
                availableProduct.setSelected(true);
        }
    }

    /**
     * Clears the selection of each available product whose number is not in the required list;
     * required products keep whatever selection they had, so nothing is selected here.
     */
    private void deselectNotRequiredProducts(final SoftwareManager manager,
            final List<Integer> requiredMCRProductIdentifiers) {
        for (final AvailableProduct aProduct : manager.getAvailableProducts()) {
            if (!requiredMCRProductIdentifiers.contains(aProduct.getProductNumber())) {
                aProduct.setSelected(false);
            }
        }
    }

    /**
     * First selects every available product that the installer lists as a dependency. Then, unless
     * the status is UP_GRADE, it finds selected products already installed in the target folder
     * and marks them as not to be overwritten and not selected. For example, on SAME_LEVEL or
     * DOWN_GRADE, a dependency already present in the folder is selected and then deselected
     * again.
     */
    private void setDependentAndInstalledProductStatus(final Installer installer, final File targetDirectory,
            final Model<UpdateStatus> updateStatusModel) {
        final Product[] dependentProducts = installer.getDependencies();
        final List<Integer> dependentProductsIds = new ArrayList<Integer>();
        final List<Integer> installedIds = new ArrayList<Integer>();
        for (final Product product : dependentProducts) {
            dependentProductsIds.add(product.getProductNumber());
        }
        // With no dependencies, the scan of available products is skipped entirely.
        if (dependentProductsIds.size() > 0) {
            final AvailableProduct[] availableProducts = installer.getAvailableProducts();
            for (final AvailableProduct aProduct : availableProducts) {
                if (dependentProductsIds.contains(aProduct.getProductNumber())) {
                    aProduct.setSelected(true);
                }
            }
        }

        if (status != Status.UP_GRADE) {
            final AvailableProduct installedProducts[] = installer.getSelectedProductsAlreadyInstalled(targetDirectory);
            for (final AvailableProduct installedProduct : installedProducts) {
                installedIds.add(installedProduct.getProductNumber());
                installedProduct.setOverwrite(false);
                installedProduct.setSelected(false);
            }
        }
    }
}
