/*
 * Runs one installation from start to end in run: it works out the installation root, maps each
 * component to the products that install it, downloads the archives that are missing, runs the
 * pre-install commands, then extracts every component and records it, writes the product records
 * and the saved configuration, and last runs the post-install commands. Cancellation is
 * cooperative. cancel only sets a flag, and checkTaskState throws InterruptedException where it is
 * called: before each command and each component, and wherever the download pool or extractor
 * calls it through this handler. Work that is already done stays on disk.
 */
package com.mathworks.install_impl;

import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.install_task.BackgroundTask;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Installs the installer's selected products into the configuration's installation path of the
 * install folder: downloads the component archives the installer source lacks into the download
 * folder, runs the pre-install commands, extracts the components, writes the records the uninstaller
 * reads (InstalledProductDataImpl) and the saved configuration, then runs the post-install commands.
 */
public final class InstallTask implements BackgroundTask, InstallFlowControlHandler {
    /**
     * The constructor casts, so only an InstallerImpl is accepted; any other Installer fails there
     * with ClassCastException.
     */
    private final InstallerImpl installer;
    private final File installFolder;
    private final File downloadFolder;
    private final InstallConfiguration installConfiguration;
    private final CommandContainer commandContainer;
    private final InstallConfigurationPersistence installConfigurationPersistence;
    private final ArchiveFileExtractor archiveFileExtractor;
    private final SourcePathProvider sourcePathProvider;
    private final AppLogger appLogger;
    private final UsageDataCollector usageDataCollector;
    /**
     * Set by cancel, which can come from another thread than run; volatile makes that write
     * visible to the running thread.
     */
    private volatile boolean cancelled;

    public InstallTask(final Installer installer, final File installFolder, final File downloadFolder,
                       final InstallConfiguration installConfiguration, final CommandContainer commandContainer,
                       final InstallConfigurationPersistence installConfigurationPersistence,
                       final ArchiveFileExtractor archiveFileExtractor, final SourcePathProvider sourcePathProvider,
                       final AppLogger appLogger, final UsageDataCollector usageDataCollector) {
        this.installer = (InstallerImpl) installer;
        this.installFolder = installFolder;
        this.downloadFolder = downloadFolder;
        this.installConfiguration = installConfiguration;
        this.commandContainer = commandContainer;
        this.installConfigurationPersistence = installConfigurationPersistence;
        this.archiveFileExtractor = archiveFileExtractor;
        this.sourcePathProvider = sourcePathProvider;
        this.appLogger = appLogger;
        this.usageDataCollector = usageDataCollector;
    }

    @Override
    public void run(final InstallStatusObserver... observers) throws Exception {
        // Components, records and the saved configuration all go below this root, not directly
        // into installFolder.
        final File root = new File(installConfiguration.getInstallationPath(installFolder.getPath()));
        final List<ProductImpl> products = installer.getProductsToInstall();
        final InstallableProduct[] installables = products.toArray(new InstallableProduct[0]);
        // Each component once, with the numbers of the products that install it.
        final Map<InstallableComponentImpl, List<Integer>> components = new LinkedHashMap<>();
        for (final ProductImpl product : products) {
            for (final InstallableComponentImpl component : product.getComponents()) {
                components.computeIfAbsent(component, key -> new ArrayList<>()).add(product.getProductNumber());
            }
        }
        // Every missing archive is fetched before any command runs or any file is extracted.
        download(products, components.keySet(), observers);
        execute(commandContainer.getPreInstallCommands(installables), root);
        int done = 0;
        for (final Map.Entry<InstallableComponentImpl, List<Integer>> entry : components.entrySet()) {
            // A cancel takes effect between components, so components already extracted and
            // recorded stay in place.
            checkTaskState();
            install(entry.getKey(), entry.getValue(), root, observers);
            done++;
            for (final InstallStatusObserver observer : observers) {
                // Example: with 4 components, after the second one the observers get (its name, 2,
                // 4).
                observer.updateInstallUnits(entry.getKey().getName(), done, components.size());
            }
        }
        // Written only after every component is in place, so a cancelled run leaves no product
        // records. InstalledProductFactory reads these files back by their "number" attribute.
        final File productRecords = new File(root, InstalledProductDataImpl.PRODUCTS);
        for (final ProductImpl product : products) {
            // Each record is named after the product number, for example 42.xml. FileUtils creates
            // the missing parent folders.
            FileUtils.writeByteArrayToFile(new File(productRecords, product.getProductNumber() + ".xml"),
                                           product.getDescription());
        }
        if (!products.isEmpty()) {
            // A runtime that is already installed (an application deployed onto it) keeps its saved configuration.
            installConfigurationPersistence.save(installConfiguration, root);
        }
        // These are the installer's kept option objects, so the shortcut selections made before
        // the run reach the post-install commands.
        execute(commandContainer.getPostInstallCommands(installer.getInstallOptionsForCurrentProductSelection(),
                                                        installables), root);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean checkTaskState() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException("The installation was cancelled");
        }
        return true;
    }

    /**
     * Downloads, with a pool of threads, the component archives that are neither in the installer
     * source nor in the download folder yet.
     */
    private void download(final List<ProductImpl> products, final Collection<InstallableComponentImpl> components,
                          final InstallStatusObserver[] observers) throws IOException, InterruptedException {
        // getArchive returns the source copy when there is one, so only archives found in neither
        // place are listed.
        final Collection<InstallableComponent> toDownload = new ArrayList<>();
        long size = 0;
        for (final InstallableComponentImpl component : components) {
            if (!component.getArchive(downloadFolder).isFile()) {
                toDownload.add(component);
                // Example: two missing archives of 100 and 250 bytes give a total of 350.
                size += component.getDownloadSize();
            }
        }
        // Returning here means no download folder and no thread pool are created.
        if (toDownload.isEmpty()) {
            return;
        }
        // A final copy, because the lambda below cannot capture the changing size.
        final long totalSize = size;
        final List<String> names = new ArrayList<>();
        for (final ProductImpl product : products) {
            // Example entry: "<name> <version>". The entries are joined with ", " into the label
            // passed to the pool.
            names.add(product.getName() + " " + product.getVersion());
        }
        // Creates the folder and any missing parents, and throws IOException if that fails.
        FileUtils.forceMkdir(downloadFolder);
        final MultiThreadedDownloadPool pool = new MultiThreadedDownloadPool(appLogger, usageDataCollector);
        try {
            pool.downloadAndWait(downloadFolder, this, toDownload, () -> totalSize, String.join(", ", names), observers);
        } finally {
            // In finally, so the pool's threads are shut down even when a download fails or the
            // task is cancelled.
            pool.shutDownService();
        }
    }

    /**
     * Commands run one at a time in array order. Each gets the current source path, the root, and
     * this task for cancel checks.
     */
    private void execute(final Command[] commands, final File root) throws IOException, InterruptedException {
        for (final Command command : commands) {
            checkTaskState();
            command.execute(sourcePathProvider.getSourcePath(), root, this);
        }
    }

    /**
     * Extracts the component into root and records its file list and the products that installed it.
     */
    private void install(final InstallableComponentImpl component, final List<Integer> productNumbers, final File root,
                         final InstallStatusObserver[] observers) throws IOException, InterruptedException {
        final File archive = component.getArchive(downloadFolder);
        // Holds the names of file entries as the zip stores them, which are relative to the root.
        // Directory entries are left out.
        final HashSet<String> files = new HashSet<>();
        // The zip is read and closed before extraction starts.
        try (ZipFile zipFile = new ZipFile(archive)) {
            for (final ZipEntry entry : Collections.list(zipFile.entries())) {
                if (!entry.isDirectory()) {
                    files.add(entry.getName());
                }
            }
        }
        archiveFileExtractor.extract(archive, root, this, observers);
        final File records = new File(root, InstalledProductDataImpl.COMPONENTS);
        // The FileOutputStream used by serializeData does not create folders, so the components
        // folder must exist before the file list is written.
        FileUtils.forceMkdir(records);
        InstalledProductDataImpl.serializeData(files, InstalledProductDataImpl.getFileListFile(component.getName(),
                                                                                             root.getPath()));
        // Example: component core, version 1.0, installed by products 5 and 7 gives a component
        // element with two product lines, one for number 5 and one for number 7.
        final StringBuilder record = new StringBuilder("<component name=\"").append(component.getName())
            .append("\" version=\"").append(component.getVersion()).append("\">\n");
        for (final int number : productNumbers) {
            record.append("    <product number=\"").append(number).append("\"/>\n");
        }
        FileUtils.writeStringToFile(new File(records, component.getName() + ".xml"),
                                    record.append("</component>\n").toString(), StandardCharsets.UTF_8);
    }
}
