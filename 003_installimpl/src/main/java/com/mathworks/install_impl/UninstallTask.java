package com.mathworks.install_impl;

import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Installer;
import com.mathworks.install.command.Command;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.install_task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes the uninstaller's selected products from the configuration's installation path of the
 * install folder: takes back the pre-uninstall commands, deletes the files of the products'
 * components as the file lists that InstalledProductDataImpl loaded name them, and the records the
 * install wrote for them (the saved configuration too once no product is left), then takes back the
 * post-uninstall commands. Uninstalling takes back what installing did, so every command is undone,
 * in the reverse order. Folders the removal leaves empty go too, up to the installation path itself.
 */
public final class UninstallTask implements BackgroundTask, InstallFlowControlHandler {
    private final InstallerImpl installer;
    private final File installFolder;
    private final InstallOption[] uninstallOptions;
    private final InstallConfiguration installConfiguration;
    private final CommandContainer commandContainer;
    private final InstalledProductDataImpl installedProductData;
    private final SourcePathProvider sourcePathProvider;
    /**
     * The folders of the files deleted so far, to delete when they are left empty.
     */
    private final Set<File> emptiedFolders = new LinkedHashSet<>();
    private volatile boolean cancelled;

    public UninstallTask(final Installer installer, final File installFolder, final InstallOption[] uninstallOptions,
                         final InstallConfiguration installConfiguration, final CommandContainer commandContainer,
                         final InstalledProductData installedProductData, final SourcePathProvider sourcePathProvider) {
        this.installer = (InstallerImpl) installer;
        this.installFolder = installFolder;
        this.uninstallOptions = uninstallOptions;
        this.installConfiguration = installConfiguration;
        this.commandContainer = commandContainer;
        this.installedProductData = (InstalledProductDataImpl) installedProductData;
        this.sourcePathProvider = sourcePathProvider;
    }

    @Override
    public void run(final InstallStatusObserver... observers) throws Exception {
        final File root = new File(installConfiguration.getInstallationPath(installFolder.getPath()));
        final List<ProductImpl> products = installer.getProductsToInstall();
        final InstallableProduct[] installables = products.toArray(new InstallableProduct[0]);
        undo(commandContainer.getPreUninstallCommands(uninstallOptions, installables), root);
        final Collection<InstallableComponentImpl> components = installer.getComponentsToInstall();
        final File records = new File(root, InstalledProductDataImpl.COMPONENTS);
        int done = 0;
        for (final InstallableComponentImpl component : components) {
            for (final String file : installedProductData.getFileList(component.getName())) {
                checkTaskState();
                delete(new File(root, file));
            }
            delete(InstalledProductDataImpl.getFileListFile(component.getName(), root.getPath()));
            delete(new File(records, component.getName() + ".xml"));
            done++;
            for (final InstallStatusObserver observer : observers) {
                observer.updateInstallUnits(component.getName(), done, components.size());
            }
        }
        for (final ProductImpl product : products) {
            delete(new File(new File(root, InstalledProductDataImpl.PRODUCTS), product.getProductNumber() + ".xml"));
        }
        if (InstalledProductFactory.getInstalledProducts(root.getPath()).isEmpty()) {
            delete(InstallConfigurationPersistenceImpl.getFile(root));
        }
        undo(commandContainer.getPostUninstallCommands(uninstallOptions, installables), root);
        for (final File folder : emptiedFolders) {
            deleteIfEmpty(folder, root);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean checkTaskState() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException("The uninstallation was cancelled");
        }
        return true;
    }

    private void undo(final Command[] commands, final File root) throws IOException, InterruptedException {
        for (int i = commands.length - 1; i >= 0; i--) {
            checkTaskState();
            commands[i].undo(sourcePathProvider.getSourcePath(), root, this);
        }
    }

    /**
     * Deletes the file if it is there and remembers its folder.
     */
    private void delete(final File file) throws IOException {
        Files.deleteIfExists(file.toPath());
        emptiedFolders.add(file.getParentFile());
    }

    /**
     * Deletes the folder and then its parents while they are empty, up to and including root.
     */
    private static void deleteIfEmpty(final File folder, final File root) throws IOException {
        for (File current = folder; current != null && current.toPath().startsWith(root.toPath());
             current = current.getParentFile()) {
            final String[] left = current.list();
            if (left == null || left.length != 0) {
                return;
            }
            Files.delete(current.toPath());
        }
    }
}
