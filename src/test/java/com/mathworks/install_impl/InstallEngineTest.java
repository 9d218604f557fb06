package com.mathworks.install_impl;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.installagent.MCRInstallConfiguration;
import com.mathworks.installagent.MCRInstallerModule;
import com.mathworks.installwizard.InstallWizardModule;
import com.mathworks.installwizard.InstallerModule;
import com.mathworks.installwizard.model.ModelModule;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ResourceRetrieverImpl;
import com.mathworks.wizard.WizardModule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job J1's engine, without the UI: the sample installer source (target/sample, made by the build)
 * read, built into an installer and installed through the install agent's modules.
 */
public class InstallEngineTest {
    private static final File SOURCE = new File("target/sample/installer").getAbsoluteFile();

    @TempDir
    Path temp;

    /**
     * The modules the install agent starts the runtime installation with.
     */
    private static Injector createInjector() {
        final Properties properties = new Properties();
        properties.setProperty("root", SOURCE.getPath());
        return Guice.createInjector(new WizardModule(), binder -> binder.bind(Properties.class).toInstance(properties),
            Modules.override(new InstallerModule(), new InstallWizardModule(),
                             new InstallModule(new MCRInstallConfiguration()), new ModelModule())
                .with(new MCRInstallerModule(new ResourceRetrieverImpl("com.mathworks.installagent.resources.RES_InstallAgent"))));
    }

    private static Installer readAndBuild(final Injector injector, final File archives) throws Exception {
        final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
        builder.loadNativeLibrary(new File(SOURCE, "bin/glnxa64").getPath());
        builder.startReadingArchives(new File[] {archives, SOURCE});
        builder.finishReadingArchives();
        return builder.buildInstaller(injector.getInstance(ValidatedFik.class));
    }

    private static void install(final Injector injector, final Installer installer, final File folder) throws Exception {
        new InstallTask(installer, folder, new File(folder, "archives"), injector.getInstance(InstallConfiguration.class),
                        injector.getInstance(CommandContainer.class),
                        injector.getInstance(InstallConfigurationPersistence.class),
                        injector.getInstance(ArchiveFileExtractor.class), injector.getInstance(SourcePathProvider.class),
                        injector.getInstance(AppLogger.class), injector.getInstance(UsageDataCollector.class)).run();
    }

    /**
     * Job J1 without the UI, for other tests: the sample runtime installed into folder.
     *
     * @return the runtime folder, folder/R2024a
     */
    public static File installRuntime(final File folder) throws Exception {
        final Injector injector = createInjector();
        install(injector, readAndBuild(injector, new File(SOURCE, "archives")), folder);
        return new File(folder, "R2024a");
    }

    private static List<String> describe(final AvailableProduct... products) {
        final List<String> descriptions = new ArrayList<>();
        for (final AvailableProduct product : products) {
            descriptions.add(product.getProductNumber() + " " + product.getVersion() + " " + product.getReleaseFamily());
        }
        return descriptions;
    }

    @Test
    void installsTheRuntimeAndWhatTheUninstallerReads() throws Exception {
        final Injector injector = createInjector();
        final Installer installer = readAndBuild(injector, new File(SOURCE, "archives"));
        // The R2023b Runtime Base in the archives is of another release than VersionInfo.xml.
        assertEquals(List.of("35000 1.0 R2024a", "35010 1.0 R2024a"), describe(installer.getAvailableProducts()));

        final File folder = temp.toFile();
        install(injector, installer, folder);

        final File runtime = new File(folder, "R2024a");
        assertTrue(new File(runtime, "VersionInfo.xml").isFile());
        assertTrue(FileUtils.readFileToString(new File(runtime, "toolbox/base/base.txt"), StandardCharsets.UTF_8)
                       .contains("R2024a"));
        final List<Integer> installed = new ArrayList<>();
        for (final InstalledProduct product : InstalledProductFactory.getInstalledProducts(runtime.getPath())) {
            installed.add(product.getNumber());
        }
        assertEquals(Set.of(35000, 35010), Set.copyOf(installed));
        assertInstanceOf(MCRInstallConfiguration.class,
                         injector.getInstance(InstallConfigurationPersistence.class).load(runtime));
        final InstalledProductDataImpl data = injector.getInstance(InstalledProductDataImpl.class);
        data.loadAllData(folder);
        assertEquals(Set.of("toolbox/base/base.txt", "toolbox/base/data.txt"), data.getFileList("runtime_base"));
    }

    @Test
    void corruptedArchiveIsReportedAndTheOthersRead() throws Exception {
        final File archives = temp.resolve("archives").toFile();
        FileUtils.copyDirectory(new File(SOURCE, "archives"), archives);
        Files.writeString(archives.toPath().resolve("broken.zip"), "not a zip");
        final Injector injector = createInjector();
        final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
        builder.startReadingArchives(new File[] {archives});

        final CorruptedArchivesException e = assertThrows(CorruptedArchivesException.class, builder::finishReadingArchives);
        assertTrue(e.getMessage().contains("broken.zip"), e.getMessage());
        assertEquals(2, builder.buildInstaller(injector.getInstance(ValidatedFik.class)).getAvailableProducts().length);
    }

    @Test
    void emptyArchivesFolderOffersNoProducts() throws Exception {
        final Installer installer = readAndBuild(createInjector(), temp.toFile());
        assertEquals(0, installer.getAvailableProducts().length);
    }
}
