/*
 * Drives the install engine without a UI, through the Guice modules the install agent uses,
 * against a sample installer source prepared by the build. A shared injector factory and
 * installRuntime read the archives, build an installer with the injected key, and run an
 * InstallTask. The tests check the files an install leaves and that archive handles are closed
 * afterwards. They also check that an empty archives folder gives no products, and that a corrupt
 * archive is reported while the others are still read.
 */
package com.mathworks.install_impl;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The install engine behind job J1, without the UI, through the install agent's modules: how the
 * sample installer source's archives (target/sample, made by the build) are read, and the sample
 * runtime installed for the uninstaller's test.
 */
public class InstallEngineTest {
    /**
     * Absolute, so that its path can be compared with the resolved file descriptor targets, which
     * are absolute paths.
     */
    private static final File SOURCE = new File("target/sample/installer").getAbsoluteFile();

    @TempDir
    Path temp;

    /**
     * The modules the install agent starts the runtime installation with.
     */
    private static Injector createInjector() {
        final Properties properties = new Properties();
        properties.setProperty("root", SOURCE.getPath());
        // Modules.override lets the agent's module replace bindings of the four base modules, so
        // wherever both bind a type, the runtime installer's binding wins. Properties is bound on
        // its own and carries the source root.
        return Guice.createInjector(new WizardModule(), binder -> binder.bind(Properties.class).toInstance(properties),
            Modules.override(new InstallerModule(), new InstallWizardModule(),
                             new InstallModule(new MCRInstallConfiguration()), new ModelModule())
                .with(new MCRInstallerModule(new ResourceRetrieverImpl("com.mathworks.installagent.resources.RES_InstallAgent"))));
    }

    /**
     * Job J1 without the UI, for other tests: the sample runtime installed into folder.
     *
     * @return the runtime folder, folder/R2024a
     */
    public static File installRuntime(final File folder) throws Exception {
        final Injector injector = createInjector();
        final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
        // Loads the native library from the source's bin/glnxa64 folder, so this helper needs a
        // platform that can load that library.
        builder.loadNativeLibrary(new File(SOURCE, "bin/glnxa64").getPath());
        // Two locations are passed, the archives folder and the source root. In every test,
        // finishReadingArchives follows startReadingArchives before buildInstaller is called.
        builder.startReadingArchives(new File[] {new File(SOURCE, "archives"), SOURCE});
        builder.finishReadingArchives();
        final Installer installer = builder.buildInstaller(injector.getInstance(ValidatedFik.class));
        new InstallTask(installer, folder, new File(folder, "archives"), injector.getInstance(InstallConfiguration.class),
                        injector.getInstance(CommandContainer.class),
                        injector.getInstance(InstallConfigurationPersistence.class),
                        injector.getInstance(ArchiveFileExtractor.class), injector.getInstance(SourcePathProvider.class),
                        injector.getInstance(AppLogger.class), injector.getInstance(UsageDataCollector.class)).run();
        // The folder name is fixed here rather than taken from the install, so callers rely on the
        // sample installing into that folder.
        return new File(folder, "R2024a");
    }

    /**
     * Formats each product as number, version and release family separated by spaces, for example
     * "35010 1.0 R2024a", so a whole list can be compared in one assertion.
     */
    private static List<String> describe(final AvailableProduct... products) {
        final List<String> descriptions = new ArrayList<>();
        for (final AvailableProduct product : products) {
            descriptions.add(product.getProductNumber() + " " + product.getVersion() + " " + product.getReleaseFamily());
        }
        return descriptions;
    }

    @Test
    void installsTheRuntimeUnderItsVersionFolderWithWhatTheUninstallerReads() throws Exception {
        final File runtime = installRuntime(temp.toFile());

        assertTrue(new File(runtime, "toolbox/base/base.txt").isFile());
        // These are the records the uninstaller deletes: a product file named by product number,
        // and one file list per component.
        assertTrue(new File(runtime, "uninstall/products/35010.xml").isFile());
        assertTrue(new File(runtime, "uninstall/components/runtime_base.filelist").isFile());
        // The saved configuration reloads as the runtime kind, which shows that the agent module's
        // configuration binding took effect.
        assertTrue(new InstallConfigurationPersistenceImpl().load(runtime) instanceof MCRInstallConfiguration);
        // The extracted archives are closed again.
        try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
            // Lists this process's open descriptors through Linux /proc and fails if any still
            // points into the source archives folder, which would be an archive left open after
            // the install.
            assertEquals(List.of(), open.map(InstallEngineTest::target)
                    .filter(file -> file.startsWith(new File(SOURCE, "archives").getPath())).toList());
        }
    }

    /**
     * A descriptor can close between listing and reading its link; the value returned then can
     * never start with the archives path, so that descriptor is ignored.
     */
    private static String target(final Path link) {
        try {
            return Files.readSymbolicLink(link).toString();
        } catch (final IOException e) {
            return "";
        }
    }

    @Test
    void anEmptyArchivesFolderOffersNoProducts() throws Exception {
        final Injector injector = createInjector();
        final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
        // Only an empty folder is given and no native library is loaded, yet building the
        // installer succeeds and offers zero products.
        builder.startReadingArchives(new File[] {Files.createDirectory(temp.resolve("archives")).toFile()});
        builder.finishReadingArchives();

        assertEquals(0, builder.buildInstaller(injector.getInstance(ValidatedFik.class)).getAvailableProducts().length);
    }

    @Test
    void corruptedArchiveIsReportedAndTheOthersRead() throws Exception {
        final File archives = temp.resolve("archives").toFile();
        // Copying keeps the shared sample untouched while a file that is not a zip is added beside
        // the real archives.
        FileUtils.copyDirectory(new File(SOURCE, "archives"), archives);
        Files.writeString(archives.toPath().resolve("broken.zip"), "not a zip");
        final Injector injector = createInjector();
        final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
        builder.startReadingArchives(new File[] {archives});

        // The bad archive is reported only when reading finishes, and the message must name it;
        // the same builder still builds an installer from the archives that read correctly.
        final CorruptedArchivesException e = assertThrows(CorruptedArchivesException.class, builder::finishReadingArchives);
        assertTrue(e.getMessage().contains("broken.zip"), e.getMessage());
        // The R2023b Runtime Base in the archives is of another release than VersionInfo.xml.
        assertEquals(List.of("35000 1.0 R2024a", "35010 1.0 R2024a"),
                     describe(builder.buildInstaller(injector.getInstance(ValidatedFik.class)).getAvailableProducts()));
    }
}
