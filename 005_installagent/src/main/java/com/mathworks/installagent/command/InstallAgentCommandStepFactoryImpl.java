/*
 * Builds the wizard steps that decide whether and how to install or update a runtime, and runs
 * that decision through shared Model objects. Two service steps wrap callables that talk to the
 * release-data web service through the REST client. The command steps read and write models the
 * caller passes in. Their order matters because each reads what an earlier one wrote: the
 * update-status step fills updateStatusModel, the product-set step reads it to fill
 * productSetStatusModel, and the DWS-call, need-update and show-error steps read both. The
 * collaborators given to the constructor are shared by every step this factory creates.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.AbstractCommandStep;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.release_info.ReleaseInfoUtils;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.command.ServiceTaskStep;
import com.mathworks.wizard.command.ServiceTaskStepForArchives;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;
import com.mathworks.wizard.ui.WizardUI;
import com.mathworks.wizard.worker.WorkerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each factory call returns a new step object. The anonymous steps keep references to the caller's
 * models and call get() only when forwardVisitStep runs, so a model's value at that moment, not at
 * creation, decides the outcome.
 */
public final class InstallAgentCommandStepFactoryImpl
    implements InstallAgentCommandStepFactory {
    /**
     * REST client given to both service callables. Its own overrides reconfigure the endpoint
     * before every request, so it needs no setup here.
     */
    private final MCRDWSRestClientProxy mcrdwsRestClientProxy;
    private final ExceptionHandler exceptionHandler;
    /**
     * clientString and archString are passed unchanged into the service callables. archString is
     * also formatted into the connection error message.
     */
    private final String clientString;
    private final String archString;
    private final AppLogger logger;
    /**
     * workerFactory and wizardUI are only handed to the service task steps, except that wizardUI
     * also shows the connection error.
     */
    private final WorkerFactory workerFactory;
    private final WizardUI wizardUI;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final InstallerBuilder installerBuilder;
    private final IO io;

    /**
     * Only stores the collaborators. Nothing is validated or called here, so a null argument is
     * not detected at construction.
     */
    public InstallAgentCommandStepFactoryImpl(String archString, WizardUI wizardUI,
                                              InstallerBuilder installerBuilder,
                                              ExceptionHandler exceptionHandler,
                                              AppLogger logger, String clientString,
                                              IO io, WorkerFactory workerFactory,
                                              Downloader downloader,
                                              ProxyConfiguration proxyConfiguration,
                                              MCRDWSRestClientProxy mcrdwsRestClientProxy) {
        this.mcrdwsRestClientProxy = mcrdwsRestClientProxy;
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.archString = archString;
        this.logger = logger;
        this.workerFactory = workerFactory;
        this.wizardUI = wizardUI;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.installerBuilder = installerBuilder;
        this.io = io;
    }

    /**
     * Builds a release-data callable with the proxy error title and message where
     * createGetRuntimeReleaseDataStep passes updateStatusModel. It wraps the callable in the
     * archive variant of the service task step, shown with the proxy message.
     */
    public final Step createProxyConnectToServiceStep(final Model<WebServiceStatus> webServiceStatusModel) {
        GetRuntimeReleaseDataCallable callable
            = new GetRuntimeReleaseDataCallable(mcrdwsRestClientProxy, exceptionHandler, clientString,
                                                archString, webServiceStatusModel, WizardResourceKeys.PROXY_ERROR_TITLE.getString(),
                                                WizardResourceKeys.PROXY_ERROR_MESSAGE.getString());
        return new ServiceTaskStepForArchives(callable, workerFactory, wizardUI,
                                              WizardResourceKeys.SERVICE_TITLE.getString(),
                                              WizardResourceKeys.SERVICE_PROXY_MESSAGE.getString());

    }

    /**
     * Same callable type as the proxy step, but built with updateStatusModel. It is wrapped in a
     * plain ServiceTaskStep that also gets the logger and shows the service-check message.
     */
    public final Step createGetRuntimeReleaseDataStep(final Model<WebServiceStatus> webServiceStatusModel,
                                                      final Model<UpdateStatus> updateStatusModel) {
        GetRuntimeReleaseDataCallable callable
            = new GetRuntimeReleaseDataCallable(mcrdwsRestClientProxy, exceptionHandler, clientString,
                                                archString, webServiceStatusModel, updateStatusModel);
        return new ServiceTaskStep(callable, workerFactory, wizardUI,
                                   WizardResourceKeys.SERVICE_TITLE.getString(),
                                   ResourceKeys.SERVICE_DWS_CHECK_MESSAGE.getString(), logger);
    }

    /**
     * Wraps the components callable in a service task step that shows the preparing-installation
     * message. The callable gets the installer builder, downloader, proxy configuration, IO, the
     * REST client and both status models.
     */
    public final Step createGetRuntimeComponentsStep(final Model<WebServiceStatus> webServiceStatusModel,
                                                     final Model<UpdateStatus> updateStatusModel) {
        GetRuntimeComponentsCallable callable
            = new GetRuntimeComponentsCallable(exceptionHandler, clientString, installerBuilder,
                                               webServiceStatusModel, downloader, proxyConfiguration,
                                               io, archString, mcrdwsRestClientProxy, updateStatusModel);
        return new ServiceTaskStep(callable, workerFactory, wizardUI,
                                   WizardResourceKeys.SERVICE_TITLE.getString(),
                                   ResourceKeys.SERVICE_PREPARING_INSTALLATION_MESSAGE.getString(), logger);
    }

    @Override
    public Step createCheckIfOnlineAndWebServiceUpStep(final Model<WebServiceStatus> webServiceStatusModel,
                                                       final Model<Installer> installerModel) {
        return new InstallAgentCommandStep() {
            @Override
            boolean forwardVisitStep() {
                // The connection check applies only when the installer offers no products; with at
                // least one available product the step returns true even if the service is down.
                // Example: zero available products and isWebServiceUp false shows the error, built
                // from the release string and archString, and returns false.
                if (installerModel.get().getAvailableProducts().length == 0) {
                    if (!webServiceStatusModel.get().isWebServiceUp()) {
                        wizardUI.showErrorMessage(ResourceKeys.ERROR_CONNECTION_TITLE.getString(),
                                                  InstallAgentResourceKeys.ERROR_CONNECTION_MESSAGE.getString(
                                                                                                             WizardResourceKeys.RELEASE.getString(), archString));
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Derives two flags from the update status and product-set status: whether a release-data
     * service call is needed, and whether building the installer can be skipped.
     */
    @Override
    public Step createIsDWSCallRequiredStep(final Model<Installer> installerModel,
                                            final Model<ProductSetStatus> productSetStatusModel,
                                            final DefaultedModel<String> mcrFolderModel,
                                            final Model<Boolean> isDWSCallRequiredModel,
                                            final Model<Boolean> skipBuildingInstallerModel,
                                            final Model<UpdateStatus> updateStatusModel) {
        return new InstallAgentCommandStep() {
            @Override
            boolean forwardVisitStep() {
                boolean noProductsAvailable
                    = installerModel.get().getAvailableProducts().length == 0;
                ProductSetStatus productSetStatus = productSetStatusModel.get();
                // Defaults come first (no call, skip building), so a case below that sets nothing
                // keeps them; DOWN_GRADE with any OFFLINE status is one such case.
                isDWSCallRequiredModel.set(false);
                skipBuildingInstallerModel.set(true);
                switch (updateStatusModel.get().getStatus()) {
                case UP_GRADE:
                    // On upgrade the installer is always built. The service is called only for the
                    // four ONLINE statuses, which setProductStatusModel gives when the installer
                    // lists no available products.
                    if (productSetStatus == ProductSetStatus.ONLINE_SUB_SET
                        || productSetStatus == ProductSetStatus.ONLINE_SAME_SET
                        || productSetStatus == ProductSetStatus.ONLINE_SUPER_SET
                        || productSetStatus == ProductSetStatus.ONLINE_MIS_MATCH) {
                        isDWSCallRequiredModel.set(true);
                        skipBuildingInstallerModel.set(false);
                    } else {
                        skipBuildingInstallerModel.set(false);
                    }
                    break;
                case DOWN_GRADE:
                    // On downgrade only ONLINE_SUPER_SET or ONLINE_MIS_MATCH needs the service and
                    // a build. ONLINE_SUB_SET, ONLINE_SAME_SET and the OFFLINE statuses keep the
                    // defaults.
                    if (productSetStatus == ProductSetStatus.ONLINE_SUPER_SET
                        || productSetStatus == ProductSetStatus.ONLINE_MIS_MATCH) {
                        isDWSCallRequiredModel.set(true);
                        skipBuildingInstallerModel.set(false);
                    }
                    break;
                default:
                    // With products available, both flags end false and the folder is never
                    // scanned. With none, the two flags are exact opposites. Example: no installed
                    // id in range gives call true and skip false. An installed id in range with a
                    // status other than SAME_LEVEL_ADDITIONAL gives call false and skip true.
                    // checkIfNoMCRProductsInstalled runs again for the second flag, so the folder
                    // is scanned twice.
                    isDWSCallRequiredModel.set((noProductsAvailable)
                                               && (checkIfNoMCRProductsInstalled(mcrFolderModel)
                                                   || productSetStatus == ProductSetStatus.SAME_LEVEL_ADDITIONAL));
                    skipBuildingInstallerModel.set((noProductsAvailable)
                                                   && (!checkIfNoMCRProductsInstalled(mcrFolderModel)
                                                       && productSetStatus != ProductSetStatus.SAME_LEVEL_ADDITIONAL));
                }
                return true;
            }
        };
    }

    /**
     * Compares the release info of the existing runtime folder with that of the installer root,
     * and stores the result as an UpdateStatus.
     */
    @Override
    public Step createCheckUpdateStatusStep(final String installerRoot,
                                            final DefaultedModel<String> mcrFolderModel,
                                            final Model<UpdateStatus> updateStatusModel) {
        return new InstallAgentCommandStep() {
            @Override
            boolean forwardVisitStep() {
                ReleaseInfo currentReleaseInfo = null;
                ReleaseInfo targetReleaseInfo = null;
                // A read failure for the current folder is dropped without logging and leaves
                // null. A failure for the installer root is logged.
                try {
                    currentReleaseInfo = ReleaseInfoUtils.getReleaseInfo(mcrFolderModel.get());
                } catch (IOException e) {
                    //Ignore it
                }
                try {
                    targetReleaseInfo
                        = ReleaseInfoUtils.getReleaseInfo(installerRoot);
                } catch (IOException e) {
                    logger.safeLogMsg(e.getMessage());
                }

                if (currentReleaseInfo != null) {
                    logger.safeLogMsg("Current update level: " + currentReleaseInfo.getUpdateLevel());
                }
                if (targetReleaseInfo != null) {
                    logger.safeLogMsg("Target update level: " + targetReleaseInfo.getUpdateLevel());
                }
                // UpdateStatus is built even when one or both release infos are null, so its
                // status reflects whatever could be read.
                UpdateStatus updateStatus = new UpdateStatus(currentReleaseInfo, targetReleaseInfo);
                updateStatusModel.set(updateStatus);
                return true;
            }
        };
    }

    /**
     * Sets productSetStatusModel by comparing the product numbers installed in installFolderModel
     * with the installer's available products and with the required runtime product ids.
     */
    @Override
    public Step createCheckProductSetStatusStep(final List<Integer> requiredMCRProductIdentifiers,
                                                final DefaultedModel<String> installFolderModel,
                                                final Model<Installer> installerModel,
                                                final Model<ProductSetStatus> productSetStatusModel,
                                                final Model<UpdateStatus> updateStatusModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                // Starting value that stands unless a branch below overwrites it.
                productSetStatusModel.set(ProductSetStatus.SAME_LEVEL_NO_CHANGE);
                AvailableProduct[] availableProducts = installerModel.get().getAvailableProducts();
                // Marks every available product selected and to be overwritten before the
                // comparison. This changes the installer's products as a side effect of the check.
                for (AvailableProduct product : availableProducts) {
                    product.setSelected(true);
                    product.setOverwrite(true);
                }
                Collection<InstalledProduct> installedProducts
                    = InstalledProductFactory.getInstalledProducts(installFolderModel.get());
                List<Integer> installedProductNumbers = new ArrayList<Integer>();
                List<Integer> availableProductNumbers = new ArrayList<Integer>();
                for (AvailableProduct product : availableProducts) {
                    availableProductNumbers.add(product.getProductNumber());
                }
                for (InstalledProduct product : installedProducts) {
                    installedProductNumbers.add(product.getNumber());
                }
                // UP_GRADE and DOWN_GRADE use the same classification. Only other update levels
                // use the additional-products test.
                switch (updateStatusModel.get().getStatus()) {
                case UP_GRADE:
                    setProductStatusModel(installedProductNumbers, availableProductNumbers,
                                          requiredMCRProductIdentifiers, productSetStatusModel);
                    break;
                case DOWN_GRADE:
                    setProductStatusModel(installedProductNumbers, availableProductNumbers,
                                          requiredMCRProductIdentifiers, productSetStatusModel);
                    break;
                default:
                    // With nothing installed, the status stays SAME_LEVEL_NO_CHANGE. Example:
                    // installed [1, 2] and required [2, 3]; 3 is missing, so the status becomes
                    // SAME_LEVEL_ADDITIONAL.
                    if (installedProductNumbers.size() != 0) {
                        // A required product that is not yet installed means additional products
                        boolean foundAdditionalProducts = false;
                        for (Integer psiProduct : requiredMCRProductIdentifiers) {
                            if (!installedProductNumbers.contains(psiProduct)) {
                                foundAdditionalProducts = true;
                                break;
                            }
                        }
                        if (foundAdditionalProducts) {
                            productSetStatusModel.set(ProductSetStatus.SAME_LEVEL_ADDITIONAL);
                        }
                    }
                }
                return true;
            }
        };
    }

    /**
     * Compares against the installer's available products when it has any, which gives the OFFLINE
     * statuses. Otherwise it compares against the required ids, which gives the ONLINE statuses.
     * Later set calls overwrite earlier ones, so the last assignment reached wins.
     */
    private void setProductStatusModel(List<Integer> installedProductNumbers,
                                       List<Integer> availableProductNumbers, List<Integer> psiProducts,
                                       Model<ProductSetStatus> productSetStatusModel) {
        if(!availableProductNumbers.isEmpty()){
            // Example: installed [1, 2] with available [1, 2, 3] gives OFFLINE_SUPER_SET;
            // available [1, 2] gives OFFLINE_SAME_SET. An empty installed list always passes
            // containsAll, so it yields OFFLINE_SUPER_SET here.
            if (availableProductNumbers.containsAll(installedProductNumbers)) {
                productSetStatusModel.set(ProductSetStatus.OFFLINE_SUPER_SET);
                if (installedProductNumbers.containsAll(availableProductNumbers)) {
                    productSetStatusModel.set(ProductSetStatus.OFFLINE_SAME_SET);
                }
            } else {
                // Reached when some installed product is not available. Example: installed [1, 2,
                // 4] with available [1, 2] stays OFFLINE_SUB_SET. Installed [1, 4] with available
                // [1, 2] becomes OFFLINE_MIS_MATCH because 2 is missing. The loop keeps going
                // after a hit but can only set the same value again.
                productSetStatusModel.set(ProductSetStatus.OFFLINE_SUB_SET);
                for(Integer availableProduct : availableProductNumbers) {
                    if (!installedProductNumbers.contains(availableProduct)) {
                        productSetStatusModel.set(ProductSetStatus.OFFLINE_MIS_MATCH);
                    }
                }
            }
        }else{
            // Same rules applied to the required ids. If both lists are empty, both containsAll
            // checks pass and the result is ONLINE_SAME_SET.
            if (psiProducts.containsAll(installedProductNumbers)) {
                productSetStatusModel.set(ProductSetStatus.ONLINE_SUPER_SET);
                if (installedProductNumbers.containsAll(psiProducts)) {
                    productSetStatusModel.set(ProductSetStatus.ONLINE_SAME_SET);
                }
            } else {
                productSetStatusModel.set(ProductSetStatus.ONLINE_SUB_SET);
                for(Integer psiProduct : psiProducts) {
                    if (!installedProductNumbers.contains(psiProduct)) {
                        productSetStatusModel.set(ProductSetStatus.ONLINE_MIS_MATCH);
                    }
                }
            }
        }
    }

    /**
     * Only constructs the selection step. skipBuildingInstaller is a plain boolean, so its value
     * is fixed when this factory method is called, not read from a model when the step runs.
     */
    @Override
    public final Step createMCRProductSelectionAndGetConfirmationTextStep(final Installer installer,
                                                                          final DefaultedModel<String> installFolderModel,
                                                                          final InstallWizardContext context,
                                                                          final Model<ProductSetStatus> productSetStatusModel,
                                                                          final List<Integer> requiredMCRProductIdentifiers,
                                                                          final String applicationName,
                                                                          final Model<File> userAppInstallLocationModel,
                                                                          final FileSystem fileSystem,
                                                                          final Model<Boolean> atLeastOneMCRInstalled,
                                                                          final Model<String> confirmationTextModel,
                                                                          final boolean skipBuildingInstaller,
                                                                          final Model<UpdateStatus> updateStatusModel,
                                                                          final Model<Boolean> needUpdateModel) {
        return new MCRProductSelectionAndGetConfirmationTextStep(installer, installFolderModel,
                                                                 context, requiredMCRProductIdentifiers,
                                                                 applicationName, userAppInstallLocationModel,
                                                                 fileSystem, atLeastOneMCRInstalled, confirmationTextModel,
                                                                 skipBuildingInstaller, updateStatusModel, needUpdateModel);
    }

    /**
     * Delegates to GenerateTempDownloadFolder with the runtime folder model, the temp directory
     * model and the logger. createDeleteDWSArchivesStep later deletes whatever Path a temp
     * directory model holds when it runs.
     */
    public Step createDownloadFolderStep(final DefaultedModel<String> mcrFolderModel,
                                         final Model<Path> tempDirectoryModel) {

        return new GenerateTempDownloadFolder(mcrFolderModel, tempDirectoryModel, logger);
    }

    /**
     * Sets needUpdateModel from the update level and product-set status. A status with no case
     * leaves the model at the value it already had.
     */
    public Step createGetNeedToUpdateModelStep(final Model<UpdateStatus> updateStatusModel,
                                               final Model<ProductSetStatus> productSetStatusModel,
                                               final Model<Boolean> needUpdateModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                UpdateStatus.Status status = updateStatusModel.get().getStatus();
                ProductSetStatus productListStatus = productSetStatusModel.get();
                switch (status) {
                case UP_GRADE:
                    needUpdateModel.set(true);
                    break;
                case DOWN_GRADE:
                    // A downgrade needs an update only for ONLINE_SUPER_SET or ONLINE_MIS_MATCH,
                    // the same pair for which createIsDWSCallRequiredStep asks for the service
                    // call.
                    if (productListStatus == ProductSetStatus.ONLINE_SUPER_SET
                        || productListStatus == ProductSetStatus.ONLINE_MIS_MATCH) {
                        needUpdateModel.set(true);
                    } else {
                        needUpdateModel.set(false);
                    }
                    break;
                case SAME_LEVEL:
                    // At the same level, any product-set status other than SAME_LEVEL_NO_CHANGE,
                    // such as SAME_LEVEL_ADDITIONAL, means an update is needed.
                    if (productListStatus == ProductSetStatus.SAME_LEVEL_NO_CHANGE) {
                        needUpdateModel.set(false);
                    } else {
                        needUpdateModel.set(true);
                    }
                    break;
                case FRESH_INSTALL:
                    needUpdateModel.set(false);
                    break;
                default:
                    break;
                }
                return true;
            }
        };
    }

    /**
     * Deletes the temp download directory through IO. An IOException goes to the exception handler
     * and the step returns false instead of true.
     */
    public Step createDeleteDWSArchivesStep(final Model<Path> tempDirectoryModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                try {
                    io.deleteDirectory(tempDirectoryModel.get().toFile());
                } catch (IOException e) {
                    exceptionHandler.handleException(e);
                    return false;
                }
                return true;
            }
        };
    }

    public Step createCheckShouldShowErrorStep(final Model<UpdateStatus> updateStatusModel,
                                               final Model<ProductSetStatus> productSetStatusModel,
                                               final Model<Boolean> shouldShowErrorModel) {
        return new AbstractCommandStep() {
            @Override
            protected boolean forwardVisitStep() {
                UpdateStatus.Status status = updateStatusModel.get().getStatus();
                ProductSetStatus productListStatus = productSetStatusModel.get();
                // Only two offline combinations per direction set the error flag. Upgrade gives an
                // error with OFFLINE_SUB_SET or OFFLINE_MIS_MATCH, for example when the installer
                // offers fewer products than are installed. Downgrade gives an error with
                // OFFLINE_SUPER_SET or OFFLINE_MIS_MATCH. Every other combination, including all
                // ONLINE statuses, sets false.
                switch(status) {
                case UP_GRADE:
                    if (productListStatus.equals(ProductSetStatus.OFFLINE_SUB_SET)
                        || productListStatus.equals(ProductSetStatus.OFFLINE_MIS_MATCH)) {
                        shouldShowErrorModel.set(true);
                    } else {
                        shouldShowErrorModel.set(false);
                    }
                    break;
                case DOWN_GRADE:
                    if (productListStatus.equals(ProductSetStatus.OFFLINE_SUPER_SET)
                        || productListStatus.equals(ProductSetStatus.OFFLINE_MIS_MATCH)) {
                        shouldShowErrorModel.set(true);
                    } else {
                        shouldShowErrorModel.set(false);
                    }
                    break;
                default:
                    shouldShowErrorModel.set(false);
                    break;
                }
                return true;
            }
        };
    }

    /**
     * Returns true unless a product installed in the runtime folder has a number in the inclusive
     * range 35000 to 36000; for example, 36000 counts and 36001 does not. An empty product list
     * gives true, and the scan stops at the first match.
     */
    private boolean checkIfNoMCRProductsInstalled(DefaultedModel<String> mcrFolderModel) {
        List<InstalledProduct> installedProductsList
            = InstalledProductFactory.getInstalledProducts(mcrFolderModel.get());
        boolean noMCRProductsInstalled = true;
        for (InstalledProduct product : installedProductsList) {
            int productId = product.getNumber();
            if ((productId >= 35000) && (productId <= 36000)) {
                noMCRProductsInstalled = false;
                break;
            }
        }

        return noMCRProductsInstalled;
    }
}
