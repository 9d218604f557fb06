/*
 * Unit tests for the rules that pick the bundle install's branch. UpdateStatus compares a
 * runtime's ReleaseInfo with the source's, and the factory's steps fill models with the product
 * set status and the decision flags. Each step runs through visit, which calls forwardVisitStep
 * and requires the step to go forward; the test then reads the output models. Runtime folders are
 * temp folders holding uninstall/products/<number>.xml records, and installers are dynamic proxies
 * offering products by number. Every level is compared with a source at R2024a RELEASE level 1.
 */
package com.mathworks.installagent.updates;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.Installer;
import com.mathworks.installagent.command.InstallAgentCommandStepFactoryImpl;
import com.mathworks.installagent.updates.UpdateStatus.Status;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.release_info.ReleaseInfo;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.DefaultedModelImpl;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static com.mathworks.installagent.updates.ProductSetStatus.OFFLINE_MIS_MATCH;
import static com.mathworks.installagent.updates.ProductSetStatus.OFFLINE_SAME_SET;
import static com.mathworks.installagent.updates.ProductSetStatus.OFFLINE_SUB_SET;
import static com.mathworks.installagent.updates.ProductSetStatus.OFFLINE_SUPER_SET;
import static com.mathworks.installagent.updates.ProductSetStatus.ONLINE_MIS_MATCH;
import static com.mathworks.installagent.updates.ProductSetStatus.ONLINE_SAME_SET;
import static com.mathworks.installagent.updates.ProductSetStatus.SAME_LEVEL_ADDITIONAL;
import static com.mathworks.installagent.updates.ProductSetStatus.SAME_LEVEL_NO_CHANGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules that pick the bundle install's branch: the update status of the runtime folder against
 * the installer source, the product set status, and what the two decide (compatibility error,
 * download service call, installer build, update).
 */
class UpdateRulesTest {
    /**
     * The bundle's required products handed to the product set step; ONLINE results compare the
     * installed products with these.
     */
    private static final List<Integer> REQUIRED = List.of(35000, 35010);

    /**
     * Only the architecture and a logger are given; the steps used here run with the other
     * collaborators null.
     */
    private final InstallAgentCommandStepFactoryImpl factory = new InstallAgentCommandStepFactoryImpl(
            "glnxa64", null, null, null, new AppLoggerImpl(), null, null, null, null, null, null);

    @TempDir
    Path runtime;

    @Test
    void updateStatusComparesTheRuntimeFolderWithTheSource() {
        final ReleaseInfo source = release("R2024a", ReleaseInfo.Status.RELEASE, 1);
        // A null runtime release means a fresh install; the same family, status and level give
        // SAME_LEVEL, a lower level UP_GRADE, and a higher one DOWN_GRADE.
        assertEquals(Status.FRESH_INSTALL, new UpdateStatus(null, source).getStatus());
        assertEquals(Status.SAME_LEVEL, new UpdateStatus(release("R2024a", ReleaseInfo.Status.RELEASE, 1), source).getStatus());
        assertEquals(Status.UP_GRADE, new UpdateStatus(release("R2024a", ReleaseInfo.Status.RELEASE, 0), source).getStatus());
        assertEquals(Status.DOWN_GRADE, new UpdateStatus(release("R2024a", ReleaseInfo.Status.RELEASE, 2), source).getStatus());
        // Another status or another release counts as an upgrade, whatever the levels.
        assertEquals(Status.UP_GRADE, new UpdateStatus(release("R2024a", ReleaseInfo.Status.PRERELEASE, 2), source).getStatus());
        assertEquals(Status.UP_GRADE, new UpdateStatus(release("R2025a", ReleaseInfo.Status.RELEASE, 0), source).getStatus());
    }

    @Test
    void productSetComparesTheInstalledProductsWithTheSourceElseWithTheRequiredOnes() throws Exception {
        // Upgrades and downgrades: against the source's products (OFFLINE) ...
        assertEquals(OFFLINE_SUPER_SET, productSet(0, "35000", "35000 35010"));
        // Arguments are level, installed, available; level 2 is a downgrade, still compared with
        // the source's products.
        assertEquals(OFFLINE_SAME_SET, productSet(2, "35000 35010", "35000 35010"));
        // The source offers less than is installed (35000 against 35000 35010): SUB_SET; the
        // reverse above gives SUPER_SET.
        assertEquals(OFFLINE_SUB_SET, productSet(0, "35000 35010", "35000"));
        // Installed 35000 35020 against offered 35000 35010: neither set contains the other, so
        // OFFLINE_MIS_MATCH.
        assertEquals(OFFLINE_MIS_MATCH, productSet(2, "35000 35020", "35000 35010"));
        // ... or, when the source has none, against the bundle's required products (ONLINE).
        assertEquals(ONLINE_SAME_SET, productSet(0, "35000 35010", ""));
        // With an empty source, installed 35000 35020 against REQUIRED 35000 35010 do not match,
        // so ONLINE_MIS_MATCH.
        assertEquals(ONLINE_MIS_MATCH, productSet(2, "35000 35020", ""));
        // Same level or fresh: additional only when a required product is not installed.
        assertEquals(SAME_LEVEL_ADDITIONAL, productSet(1, "35000", "35000 35010"));
        assertEquals(SAME_LEVEL_NO_CHANGE, productSet(1, "35000 35010", "35000 35010"));
        // Level -1 means no runtime release, a fresh install, which gives SAME_LEVEL_NO_CHANGE
        // even with nothing installed.
        assertEquals(SAME_LEVEL_NO_CHANGE, productSet(-1, "", "35000 35010"));
    }

    /**
     * The runtime folder's level against the source's level 1 (-1: no runtime), the product set,
     * what the source and the folder hold, and the decisions.
     */
    @ParameterizedTest(name = "level {0}, {1}")
    @CsvSource({
        // level, product set, available, installed, error, service, skip build, update
        "0, OFFLINE_SUB_SET, 35000, 35000, true, false, false, true",
        "0, OFFLINE_SUPER_SET, 35000, 35000, false, false, false, true",
        "0, ONLINE_SUPER_SET, '', 35000, false, true, false, true",
        "2, OFFLINE_SUPER_SET, 35000, 35000, true, false, true, false", // J5
        "2, OFFLINE_SAME_SET, 35000, 35000, false, false, true, false",
        "2, ONLINE_MIS_MATCH, '', 35000, false, true, false, true",
        "1, SAME_LEVEL_NO_CHANGE, 35000, 35000, false, false, false, false", // J4
        "1, SAME_LEVEL_NO_CHANGE, '', 35000, false, false, true, false",
        "1, SAME_LEVEL_ADDITIONAL, '', 35000, false, true, false, true",
        "-1, SAME_LEVEL_NO_CHANGE, 35000, '', false, false, false, false", // J2
        "-1, SAME_LEVEL_NO_CHANGE, '', '', false, true, false, false", // J3
    })
    void statusesPickTheBranch(final int level, final ProductSetStatus productSet, final String available,
                               final String installed, final boolean error, final boolean service, final boolean skipBuild,
                               final boolean update) throws Exception {
        // Each row gives the product set status directly instead of computing it, so the three
        // decision steps are checked on their own.
        final Model<UpdateStatus> updateStatus = new ModelImpl<>(updateStatus(level));
        final Model<ProductSetStatus> productSetStatus = new ModelImpl<>(productSet);
        final Model<Boolean> errorModel = new ModelImpl<>();
        final Model<Boolean> serviceModel = new ModelImpl<>();
        final Model<Boolean> skipBuildModel = new ModelImpl<>();
        final Model<Boolean> updateModel = new ModelImpl<>();
        // The error flag comes from the update status and the product set: level 2 with
        // OFFLINE_SUPER_SET is an error, while level 2 with OFFLINE_SAME_SET is not.
        visit(factory.createCheckShouldShowErrorStep(updateStatus, productSetStatus, errorModel));
        // This step also sees what the source offers and the folder holds: at level 1 with an
        // empty source and 35000 installed, the build is skipped with no call, while with no
        // runtime and nothing installed the service is called.
        visit(factory.createIsDWSCallRequiredStep(new ModelImpl<>(installer(available)), productSetStatus,
                runtimeFolder(installed), serviceModel, skipBuildModel, updateStatus));
        // The update flag is true at level 0, for SAME_LEVEL_ADDITIONAL and for level 2
        // ONLINE_MIS_MATCH; it is false for offline downgrades, same-level with no change, and
        // fresh installs.
        visit(factory.createGetNeedToUpdateModelStep(updateStatus, productSetStatus, updateModel));
        // Comparing all four values as one list shows every flag in a failure message, not only
        // the first wrong one.
        assertEquals(List.of(error, service, skipBuild, update),
                List.of(errorModel.get(), serviceModel.get(), skipBuildModel.get(), updateModel.get()));
    }

    /**
     * Runs the product set step with REQUIRED, a folder holding the installed records and an
     * installer offering the available products, at the given level against source level 1.
     */
    private ProductSetStatus productSet(final int level, final String installed, final String available) throws Exception {
        final Model<ProductSetStatus> productSetStatus = new ModelImpl<>();
        visit(factory.createCheckProductSetStatusStep(REQUIRED, runtimeFolder(installed), new ModelImpl<>(installer(available)),
                productSetStatus, new ModelImpl<>(updateStatus(level))));
        return productSetStatus.get();
    }

    /**
     * A runtime folder with records of the given installed products.
     */
    private DefaultedModel<String> runtimeFolder(final String installed) throws Exception {
        // A uniquely named folder per call, so several calls in one test never share records.
        final Path folder = Files.createTempDirectory(runtime, "runtime");
        final Path products = Files.createDirectories(folder.resolve("uninstall/products"));
        for (final int number : numbers(installed)) {
            // One record per installed product, named by its number and carrying the number as an
            // attribute.
            Files.writeString(products.resolve(number + ".xml"), "<product number=\"" + number + "\"/>");
        }
        // The model's value is the folder path as a string.
        return new DefaultedModelImpl<>(folder.toString());
    }

    /**
     * An installer offering the given products.
     */
    private static Installer installer(final String available) {
        // Each product proxy answers getProductNumber with its number and returns null from every
        // other method.
        final AvailableProduct[] products = numbers(available).stream().map(number -> (AvailableProduct) Proxy.newProxyInstance(
                UpdateRulesTest.class.getClassLoader(), new Class<?>[]{AvailableProduct.class},
                (proxy, method, args) -> method.getName().equals("getProductNumber") ? number : null))
                .toArray(AvailableProduct[]::new);
        // The installer proxy returns the same product array from any method, so whichever getter
        // the step uses sees those products.
        return (Installer) Proxy.newProxyInstance(UpdateRulesTest.class.getClassLoader(), new Class<?>[]{Installer.class},
                (proxy, method, args) -> products);
    }

    private static List<Integer> numbers(final String numbers) {
        // Blank input gives an empty list; otherwise numbers are split on single spaces, so "35000
        // 35010" gives [35000, 35010].
        return numbers.isBlank() ? List.of() : Arrays.stream(numbers.trim().split(" ")).map(Integer::valueOf).toList();
    }

    /**
     * The status of a runtime folder at the given level (-1: none) against a source at level 1.
     */
    private static UpdateStatus updateStatus(final int level) {
        // Level -1 gives a null runtime release, which UpdateStatus treats as a fresh install.
        return new UpdateStatus(level < 0 ? null : release("R2024a", ReleaseInfo.Status.RELEASE, level),
                release("R2024a", ReleaseInfo.Status.RELEASE, 1));
    }

    private static ReleaseInfo release(final String family, final ReleaseInfo.Status status, final int level) {
        // Supplies only the family, status and update level that the cases above vary.
        return new ReleaseInfo() {
            @Override
            public String getReleaseFamily() {
                return family;
            }

            @Override
            public ReleaseInfo.Status getStatus() {
                return status;
            }

            @Override
            public int getUpdateLevel() {
                return level;
            }
        };
    }

    private static void visit(final Step step) {
        // A one-element array lets the anonymous callback set a flag that this method reads after
        // the call.
        final boolean[] forward = new boolean[1];
        step.forwardVisitStep(new StepCallback() {
            @Override
            public void stepForward() {
                forward[0] = true;
            }

            @Override
            public void stepBack() {
            }
        });
        // Each step used here must go forward before forwardVisitStep returns; a step that goes
        // back, or goes forward later, fails this check.
        assertTrue(forward[0]);
    }
}
