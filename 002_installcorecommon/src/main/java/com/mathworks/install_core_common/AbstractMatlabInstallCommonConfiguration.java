/*
 * Supplies the installer configuration for one product family: which application name, version,
 * default folder, usage id and uninstall entry to use, and which commands to run before install,
 * after install and after uninstall. Most public methods are final and test the selected products
 * against ProductConditions in a fixed precedence: MATLAB_PRODUCTION_SERVER first, then the
 * POLYSPACE_* conditions, and otherwise a default that concrete subclasses fill in through the
 * abstract hooks. Command builders collect Command objects into a local list in a set order and
 * return it as an array. Commands that depend on a product are added through
 * addIfOnWindowsAndAllConditionsSatisfied together with their gating conditions. getSetupNotes
 * builds numbered HTML notes whose numbers come from the size of the list at the moment each note
 * is added, so the order of its calls fixes the numbering.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.PathdefGeneratorCommand;
import com.mathworks.install.exception.ExceptionLevel;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKey;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.AbstractInstallOption;
import com.mathworks.install_impl.DisplayCommandErrorHandler;
import com.mathworks.install_impl.condition.ArchConditions;
import com.mathworks.install_impl.condition.ControllingProductCondition;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Subclasses provide the default directory name, release and version text, usage ids, uninstall
 * entry name, extra shortcuts and extra post-install commands. The final methods here decide when
 * those hooks are called and how their results are combined with the product-specific names.
 */
public abstract class AbstractMatlabInstallCommonConfiguration extends AbstractMathworksInstallConfiguration
{
    /**
     * Read once when the class loads and reused in shortcut arguments, note text and start-menu
     * arguments.
     */
    protected static final String RELEASE_STRING = InstutilResourceKeys.RELEASE.getString();
    /**
     * Registry subkey prefix; getExeKey appends only the executable's file name, so the key is
     * this prefix followed by MATLAB_EXE, whatever folder the executable is in.
     */
    private static final String LOCATION_TO_EXECUTABLE_SUBKEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\";
    private static final String MATLAB_EXE = "matlab.exe";
    private static final String ACTIVATE_MATLAB_EXE = "activate_matlab.exe";
    private static final String DEACTIVATE_MATLAB_EXE = "deactivate_matlab.exe";
    /**
     * Property key read by addInstallMatlabPreloaderCommand; an absent key is treated as "true",
     * so the preloader task is created unless the property says otherwise.
     */
    private static final String CREATE_ACCEL_TASK = "createAccelTask";

    /**
     * Returned by getUninstallOptions when no options apply; it has zero length, so sharing one
     * instance lets no caller change its contents.
     */
    private static final InstallOption[] NO_INSTALL_OPTIONS = new InstallOption[0];

    /**
     * These names serve as display names, as start-menu folder prefixes and, with spaces changed
     * to underscores, as segments of the default installation directory.
     */
    private static final String MPS_APPLICATION_NAME = "MATLAB Production Server";
    private static final String MATLAB_APPLICATION_NAME = "MATLAB";

    private static final String BFD_APPLICATION_NAME = "Polyspace";
    private static final String BFS_APPLICATION_NAME = "Polyspace Server";


    private static final String MATLAB_COMMENTS = InstallResourceKeys.MATLAB_SHORTCUT_COMMENTS.getString();

    /**
     * Directory relative to the installation root that holds the main executable; it is also the
     * first segment of the per-arch dll path built in getAdditionalPostInstallCommands.
     */
    private final static String PATH_TO_EXE = "bin";
    private final static String POLYSPACE_EXE = "polyspace.exe";
    private static final String POLYSPACE_COMMENTS = InstallResourceKeys.POLYSPACE_COMMENTS.getString();
    /**
     * Relative folder of POLYSPACE_EXE, for example "polyspace" + separator + "bin"; used for both
     * the start-menu and the desktop shortcut.
     */
    private static final String RELATIVE_PATH_TO_POLYSPACE_EXE = "polyspace" + File.separator + PATH_TO_EXE;

    /**
     * The same file name goes to PathdefGeneratorCommand when it is generated after install and
     * when it is removed after uninstall, so the two must stay equal.
     */
    private static final String PATH_DEF_M = "pathdef.m";

    /**
     * These product numbers are compared with AvailableProduct.getProductNumber() by
     * containsProduct, addCompilerNote and addNotesWithProductInfo; only products that also report
     * canInstall() match.
     */
    private static final int COMPILER_SDK = 97;
    private static final int LICENSE_MANAGER = 0;
    private static final int SIMULINK_CODER = 14;
    private static final int XPC_TARGET = 56;
    private static final int MATLAB_CODER = 135;
    private static final int STATEFLOW = 38;
    private static final int SIMULINK_TEST = 144;
    private static final int SIMULINK = 2;
    private static final int COMPILER = 28;
    private static final int SIMBIOLOGY = 103;
    private static final int FIXED_POINT_TOOLBOX = 91;
    private static final int MATLAB_DISTRIBUTED_COMPUTING_SERVER = 94;
    /**
     * Identifier given to HyperlinkProvider.getCustomLink to get the link placed in the SETUP_MDCE
     * note.
     */
    private static final String DISTRIBUTED_COMPUTING_LOCATION_IDENTIFIER = "dc";
    private static final int MATLAB_PRODUCTION_SERVER = 126;


    /**
     * Used instead of PRODUCTS_REQUIRING_COMPILER when ArchConditions.WIN64 holds, so on that arch
     * STATEFLOW and SIMULINK_TEST do not trigger the compiler-required note.
     */
    private static final int[] PRODUCTS_REQUIRING_COMPILER_ON_WINDOWS64 = {SIMULINK_CODER, XPC_TARGET, MATLAB_CODER};

    private static final int[] PRODUCTS_REQUIRING_COMPILER = {STATEFLOW, SIMULINK_CODER, XPC_TARGET, MATLAB_CODER, SIMULINK_TEST};
    /**
     * Products that trigger the weaker SETUP_COMPILER_RECOMMENDED note on every arch.
     */
    private static final int[] PRODUCTS_RECOMMENDING_COMPILER = {SIMBIOLOGY, FIXED_POINT_TOOLBOX};
    /**
     * One holder, starting at false, is passed to every createInsertPathIntoSystemPathCommand
     * built by this instance (addMATLAB, addMATLABCompiler, addPolyspace), so those commands share
     * a single flag.
     */
    private BooleanHolder isPathTooLong = new BooleanHolder(false);

    /**
     * Appends one file-associations command built from the full product array and the install
     * properties; no product condition is checked here.
     */
    private static void addFileAssociationsCommand(Product[] productsToInstall, Collection<Command> allCommands,
                                                   CommandFactory commandFactory,
                                                   Properties properties)
    {
        allCommands.add(new MatlabFileAssociationsCommand(commandFactory, productsToInstall, properties));
    }

    /**
     * Wraps PathdefGeneratorCommand so that it is built inside execute, where the installation
     * directory is first known; its absolute path becomes the generator's target folder.
     */
    private static void addPathdefGeneratorCommand(final IO io, Collection<Command> commands)
    {
        commands.add(new Command()
        {
            @Override
            public void execute(String installationPath, File installationDirectory,
                                InstallFlowControlHandler flowcontrol) throws InterruptedException
            {
                new PathdefGeneratorCommand(io, installationDirectory.getAbsolutePath(), PATH_DEF_M).execute(installationPath, installationDirectory, flowcontrol);
            }

            @Override
            public void undo(String installationPath, File installationDirectory,
                             InstallFlowControlHandler flowcontrol) throws IOException, InterruptedException
            {
                // pathdef.m is removed by the post-uninstall command.
            }
        });
    }

    /**
     * Adds a stop command for the preloader scheduled task unless any of the four POLYSPACE_*
     * conditions holds; it runs before install so a running task does not collide with the new
     * files.
     */
    private static void addStopMatlabPreloaderCommand(CommandFactory commandFactory, ServiceFactory serviceFactory,
                                                      Collection<Command> commands, String archString,
                                                      final Collection<? extends Product> productsToInstall)
    {
        if (notPolyspaceFamily(archString, productsToInstall)) {
            Service newPreloader = serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters());
            commands.add(commandFactory.createStopServicesCommand(newPreloader));
        }
    }

    /**
     * True only when all four POLYSPACE_* conditions fail; one matching condition is enough to
     * make it false.
     */
    private static boolean notPolyspaceFamily(String archString, Collection<? extends Product> products) {
        return !(ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products) ||
                ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products) ||
                    ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, products) ||
                    ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, products));
    }

    /**
     * The task and its install command are always built, but the command is added only when MATLAB
     * holds, MATLAB_DISTRIBUTED_COMPUTING_ENGINE does not, no POLYSPACE_* condition holds and
     * CREATE_ACCEL_TASK is true.
     */
    private static void addInstallMatlabPreloaderCommand(String archString, Collection<Product> productsToInstall,
                                                         Collection<Command> commands, CommandFactory commandFactory,
                                                         ServiceFactory serviceFactory, Properties properties)
    {
        Service newPreloader = serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters());
        Command installPreloaderCommand = commandFactory.createInstallServicesCommand(newPreloader);
        if (ProductConditions.MATLAB.isSatisfied(archString, productsToInstall) &&
                !ProductConditions.MATLAB_DISTRIBUTED_COMPUTING_ENGINE.isSatisfied(archString, productsToInstall) &&
                    notPolyspaceFamily(archString, productsToInstall)) {
            // Boolean.valueOf is case-insensitive and returns false for anything but "true":
            // "TRUE" adds the task, while "false", "yes" or "1" skip it.
            if (Boolean.valueOf(properties.getProperty(CREATE_ACCEL_TASK, "true"))) {
                commands.add(installPreloaderCommand);
            }
        }
    }

    /**
     * Each name is followed by File.separator, so the result always ends in a separator;
     * buildPath("bin", "win64") gives "bin/win64/" on a Unix-like system, and no arguments give
     * "".
     */
    private static String buildPath(String... directoryNames)
    {
        StringBuilder path = new StringBuilder();
        for (String directoryName : directoryNames) {
            path.append(directoryName).append(File.separator);
        }
        return path.toString();
    }

    /**
     * Stops at the first LICENSE_SERVICE option that is selected; unselected ones are skipped and
     * an empty array yields false.
     */
    protected static boolean licenseManagerServiceSelected(final InstallOption[] installOptions)
    {
        boolean selected = false;
        for (InstallOption installOption : installOptions) {
            if (InstallOptionType.LICENSE_SERVICE.equals(installOption.getType())) {
                if (installOption.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Linear scan that returns on the first product that can be installed and has the given
     * number; an empty array yields false.
     */
    protected static boolean containsProduct(AvailableProduct[] availableProducts, int productNumber)
    {
        for (AvailableProduct availableProduct : availableProducts) {
            if (productWasInstalledAndMatchesProductNumber(productNumber, availableProduct)) return true;
        }
        return false;
    }

    /**
     * Both parts must hold: a product with the right number that cannot be installed does not
     * count.
     */
    protected static boolean productWasInstalledAndMatchesProductNumber(int productNumber,
                                                                        AvailableProduct availableProduct)
    {
        return availableProduct.canInstall() && availableProduct.getProductNumber() == productNumber;
    }

    /**
     * Builds <root>/bin/<MATLAB_EXE>; used for both the registry subkey and its value in
     * addAdditionalRegisterApplicationCommands.
     */
    private static File getFullPathToExe(File fullPathToMatlabRoot)
    {
        return new File(new File(fullPathToMatlabRoot, PATH_TO_EXE), MATLAB_EXE);
    }

    private static String getExeKey(File fullPathToExecutable)
    {
        return LOCATION_TO_EXECUTABLE_SUBKEY + fullPathToExecutable.getName();
    }

    /**
     * The note's 1-based ordinal is placed first, so the pattern's {0} is the number and the
     * caller's args start at {1}; with two notes already present and args ("x"), the pattern is
     * formatted with 3 and "x".
     */
    protected static void addNote(Collection<String> notes, String resourceKey, String... args)
    {
        final Collection<Object> allArgs = new ArrayList<Object>();
        allArgs.add(notes.size() + 1);
        allArgs.addAll(Arrays.asList(args));
        notes.add(MessageFormat.format(resourceKey, allArgs.toArray()));
    }

    /**
     * Chooses the product list by arch: on WIN64 only the three products in
     * PRODUCTS_REQUIRING_COMPILER_ON_WINDOWS64 are checked, elsewhere the five in
     * PRODUCTS_REQUIRING_COMPILER.
     */
    private static void addCompilerRequiredNote(AvailableProduct[] availableProducts, Collection<String> notes,
                                                String archString)
    {
        final Collection<AvailableProduct> products = Arrays.asList(availableProducts);
        if (ArchConditions.WIN64.isSatisfied(archString, products)) {
            addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_REQUIRED,
                    PRODUCTS_REQUIRING_COMPILER_ON_WINDOWS64, notes, archString);
        } else {
            addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_REQUIRED,
                    PRODUCTS_REQUIRING_COMPILER, notes, archString);
        }
    }

    private static void addCompilerRecommendedNote(AvailableProduct[] availableProducts, Collection<String> notes,
                                                   String archString)
    {
        addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_RECOMMENDED,
                PRODUCTS_RECOMMENDING_COMPILER, notes, archString);
    }
    
    /**
     * Adds a note only when an installable product numbered MATLAB_DISTRIBUTED_COMPUTING_SERVER is
     * selected; the custom link is the only argument after the note number.
     */
    private static void addMDCSNote(AvailableProduct[] availableProducts, Collection<String> notes,
                                    final HyperlinkProvider hyperlinkProvider)
    {
        if (containsProduct(availableProducts, MATLAB_DISTRIBUTED_COMPUTING_SERVER)) {
            addNote(notes, InstallCoreCommonResourceKeys.SETUP_MDCE.getString(),
                    hyperlinkProvider.getCustomLink(DISTRIBUTED_COMPUTING_LOCATION_IDENTIFIER));
        }
    }

    /**
     * Gives the pattern the installation folder with a trailing separator, then RELEASE_STRING and
     * the arch, as {1}, {2} and {3}.
     */
    private static void addMPSNote(AvailableProduct[] availableProducts, final File installationFolder,
                                    Collection<String> notes, String arch)
    {
        if (containsProduct(availableProducts, MATLAB_PRODUCTION_SERVER)) {
            addNote(notes, InstallCoreCommonResourceKeys.SETUP_MPS.getString(), installationFolder.getAbsolutePath() + File.separator,
                                         RELEASE_STRING, arch);
        }
    }

    /**
     * Only on WIN64; on other arches no note is added for COMPILER.
     */
    private static void addMatlabCompilerNotes(AvailableProduct[] availableProducts, Collection<String> notes,
                                               String archString)
    {
        if (ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts))) {
            addNotesWithProductInfo(availableProducts, notes, COMPILER, InstallCoreCommonResourceKeys.SETUP_COMPILER_WIN);
        }
    }

    /**
     * Unlike addMatlabCompilerNotes, a note is produced on every arch; only the resource key
     * differs between WIN64 and the rest.
     */
    private static void addMatlabCompilerSDKNotes(AvailableProduct[] availableProducts, Collection<String> notes,
                                                  String archString)
    {
        if (ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts))) {
            addNotesWithProductInfo(availableProducts, notes, COMPILER_SDK, InstallCoreCommonResourceKeys.SETUP_COMPILER_SDK_WIN);
        } else {
            addNotesWithProductInfo(availableProducts, notes, COMPILER_SDK, InstallCoreCommonResourceKeys.SETUP_COMPILER_SDK_GLNX64);
        }
    }

    /**
     * The outer loop runs over productNumbers, so names appear in that array's order, each
     * preceded by "<br>". With installable products numbered SIMULINK_CODER and MATLAB_CODER
     * selected, productList is "<br>" + first name + "<br>" + second name, and one note is added
     * for all of them.
     */
    private static void addCompilerNote(AvailableProduct[] availableProducts, InstallCoreCommonResourceKey key,
                                        int[] productNumbers, Collection<String> notes, String arch)
    {
        boolean addNote = false;
        final StringBuilder productList = new StringBuilder();
        for (int productNumber : productNumbers) {
            for (AvailableProduct availableProduct : availableProducts) {
                if (productWasInstalledAndMatchesProductNumber(productNumber, availableProduct)) {
                    productList.append("<br>").append(availableProduct.getName());
                    addNote = true;
                }
            }
        }
        if (addNote) {
            // The key is given the next note number, RELEASE_STRING, the compiler link and the
            // product list, and the resulting text is then passed to addNote.
            addNote(notes, key.getString(notes.size() + 1, RELEASE_STRING,
                                         getCompilerLink(), productList.toString()));
        }
    }

    /**
     * Adds one note for each installable product with the given number and fills the key with the
     * next note number, RELEASE_STRING, the compiler link and the text built so far; a product
     * that matches nothing adds no note.
     */
    private static void addNotesWithProductInfo(AvailableProduct[] availableProducts, Collection<String> notes,
                                                  int productNumber, InstallCoreCommonResourceKey key)
    {
        final StringBuilder productList = new StringBuilder();

        for (AvailableProduct availableProduct : availableProducts) {
            if (availableProduct.canInstall() && availableProduct.getProductNumber() == productNumber) {
                productList.append(availableProduct.getName());
                addNote(notes, key.getString(notes.size() + 1, RELEASE_STRING,
                    getCompilerLink(), productList.toString()));
            }
        }
    }

    /**
     * Text of SETUP_COMPILER_ARCH, shared by the compiler and Simulink notes.
     */
    protected static String getCompilerLink()
    {
        return InstallCoreCommonResourceKeys.SETUP_COMPILER_ARCH.getString();
    }

    /**
     * Precedence is production server first, then the two desktop POLYSPACE_* conditions, then the
     * two server ones; each special case prefixes the subclass name with its application name and
     * a separator, and any other product set gets the subclass name unchanged.
     */
    public final String getDefaultDirectoryName(Platform platform, Product[] products)
    {
        final Collection<Product> productCollection = Arrays.asList(products);
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(platform.getArchString(), productCollection)) {
            return MPS_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(platform.getArchString(), productCollection) ||
                        ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(platform.getArchString(), productCollection)) {
            return BFD_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(platform.getArchString(), productCollection) ||
                        ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(platform.getArchString(), productCollection)) {
            return BFS_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        }
        return getDefaultDirectoryName();
    }

    protected abstract String getDefaultDirectoryName();

    /**
     * Produces the main shortcut to bin/MATLAB_EXE and an activation shortcut under bin/<arch>,
     * both in the folder from getStartMenuFolder, then appends whatever the subclass returns for
     * the same arch and folder.
     */
    public final Command[] createStartMenuShortcutCommands(final CommandFactory commandFactory,
                                                     InstallerRequirements requirements, Platform platform)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        final String archString = platform.getArchString();
        commands.add(commandFactory.createStartMenuShortcutCommand(PATH_TO_EXE, MATLAB_EXE,
                InstallResourceKeys.MATLAB_SHORTCUT.getString(getReleaseAndVersionString()), getStartMenuFolder(),
                RELEASE_STRING, MATLAB_COMMENTS, true, true));

        commands.add(commandFactory.createStartMenuShortcutCommand(PATH_TO_EXE + File.separator + archString,
                ACTIVATE_MATLAB_EXE, InstallResourceKeys.ACTIVATE_MATLAB.getString(RELEASE_STRING), getStartMenuFolder(),
                RELEASE_STRING, "", false, false));
        commands.addAll(Arrays.asList(createAdditionalStartMenuShortcutCommands(archString, commandFactory, getStartMenuFolder())));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Produces three shortcuts in the getStartMenuFolderForPolyspace folder: the main executable
     * under RELATIVE_PATH_TO_POLYSPACE_EXE, activation under bin/<arch>, and deactivation under
     * uninstall/bin/<arch>.
     */
    public final Command[] createStartMenuShortcutForPolyspaceCommands(final CommandFactory commandFactory,
                                                                     final InstallerRequirements requirements,
                                                                     final Platform platform)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        final String archString = platform.getArchString();
        commands.add(commandFactory.createStartMenuShortcutCommand(RELATIVE_PATH_TO_POLYSPACE_EXE, POLYSPACE_EXE,
                InstallResourceKeys.POLYSPACE_SHORTCUT.getString(getReleaseAndVersionString()), getStartMenuFolderForPolyspace(),
                RELEASE_STRING, POLYSPACE_COMMENTS, false, true));

        commands.add(commandFactory.createStartMenuShortcutCommand(PATH_TO_EXE + File.separator + archString,
                ACTIVATE_MATLAB_EXE, InstallResourceKeys.ACTIVATE_POLYSPACE.getString(RELEASE_STRING),
                getStartMenuFolderForPolyspace(), RELEASE_STRING, "", false, false));

        commands.add(commandFactory.createStartMenuShortcutCommand("uninstall"+ File.separator + PATH_TO_EXE + File.separator + archString,
                DEACTIVATE_MATLAB_EXE, InstallResourceKeys.DEACTIVATE_POLYSPACE.getString(InstutilResourceKeys.RELEASE.getString()), getStartMenuFolderForPolyspace(),
                RELEASE_STRING, "", false, false));
        return commands.toArray(new Command[commands.size()]);
    }

    protected abstract Command[] createAdditionalStartMenuShortcutCommands(String arch,
                                                                           CommandFactory commandFactory,
                                                                           String folderName);

    /**
     * Always returns exactly one command, the desktop shortcut to bin/MATLAB_EXE; the arch
     * argument plays no part.
     */
    public final Command[] createDesktopShortcutCommands(String arch, CommandFactory commandFactory,
                                                   InstallerRequirements requirements)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(commandFactory.createDesktopShortcutCommand(PATH_TO_EXE, MATLAB_EXE,
                InstallResourceKeys.MATLAB_SHORTCUT.getString(getReleaseAndVersionString()), RELEASE_STRING,
                MATLAB_COMMENTS, true));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Same as createDesktopShortcutCommands but aimed at POLYSPACE_EXE in its own folder with its
     * own comment text.
     */
    public final Command[] createDesktopShortcutForPolyspaceCommands(String arch, CommandFactory commandFactory,
                                                   InstallerRequirements requirements)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(commandFactory.createDesktopShortcutCommand(RELATIVE_PATH_TO_POLYSPACE_EXE, POLYSPACE_EXE,
                InstallResourceKeys.POLYSPACE_SHORTCUT.getString(getReleaseAndVersionString()), RELEASE_STRING,
                POLYSPACE_COMMENTS, false));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Shares getVersion with getApplicationVersion, so the uninstall entry and the application
     * report the same version string for the same products.
     */
    @Override
    public final String getUninstallProgramsEntryVersion(String arch, Collection<? extends Product> products)
    {
        return getVersion(arch, products);
    }

    /**
     * Checks production server, then POLYSPACE_BUG_FINDER, then POLYSPACE_BUG_FINDER_SERVER; the
     * code prover conditions are not tested here, so those products fall through to the MATLAB
     * entry text.
     */
    @Override
    protected final String getUninstallProgramsEntryDisplayName(String arch, Collection<Product> products)
    {
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, products)) {
            return InstallResourceKeys.MPS_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, products)) {
            return InstallResourceKeys.POLYSPACE_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        }  else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, products)) {
            return InstallResourceKeys.POLYSPACE_SERVER_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        }
        return InstallResourceKeys.MATLAB_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
    }

    /**
     * The path is returned as given, with no trailing segment added.
     */
    public final String getInstallationPath(final String installationFolderPath)
    {
        return installationFolderPath;
    }

    /**
     * Platform matters only when no special product matches. With a subclass name of "A B", Linux
     * gives "MATLAB/A_B" and any other platform gives "MATLAB_A_B.app"; with production server the
     * result is "MATLAB/" + the underscored MPS_APPLICATION_NAME + "/A_B".
     */
    public final String getDefaultInstallationDirectory(final Platform platform, final Product[] products)
    {
        final Collection<Product> allProducts = Arrays.asList(products);

        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(platform.getArchString(), allProducts)) {
            // replaceAll takes a regular expression, but a single space has no special meaning
            // there, so every space becomes an underscore.
            return "MATLAB".concat(File.separator).concat(MPS_APPLICATION_NAME.replaceAll(" ", "_")).concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(platform.getArchString(), allProducts) ||
                        ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(platform.getArchString(), allProducts)) {
            return BFD_APPLICATION_NAME.replaceAll(" ", "_").concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(platform.getArchString(), allProducts) ||
                        ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(platform.getArchString(), allProducts)) {
            return BFS_APPLICATION_NAME.replaceAll(" ", "_").concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        } else if (platform.isLinux()) {
            return "MATLAB".concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        }
            return "MATLAB_".concat(getDefaultDirectoryName().replaceAll(" ", "_")).concat(".app");

    }

    /**
     * Calls the subclass hook only when ControllingProductCondition holds and the production
     * server condition does not; otherwise nothing happens.
     */
    public final void deactivateInstallation(String archString, Product[] installedProducts, String[] paths)
    {
        final Collection<Product> allProducts = Arrays.asList(installedProducts);

        if(new ControllingProductCondition().isSatisfied(archString, allProducts)) {
            if(!ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, allProducts)) {
                //Do not deactivate installation in case of MPS.
                deactivateInstallation(paths);
            }
        }
    }

    /**
     * The production server case prefixes the subclass id with "mps_"; the POLYSPACE_* cases
     * return the application name constant itself rather than a subclass id.
     */
    public final String getUsageId(String archString, Product[] installedProducts)
    {
        final Collection<Product> allProducts = Arrays.asList(installedProducts);

        if(ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, allProducts)) {
            return "mps_"+getUsageId();
        }
        else
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, allProducts) ||
                ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, allProducts)) {
            return BFD_APPLICATION_NAME;
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, allProducts) ||
                ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, allProducts)) {
            return BFS_APPLICATION_NAME;
        }
        return getUsageId();
    }

    protected abstract String getUsageId();
    
    /**
     * Only the production server case passes an application name to the subclass; the POLYSPACE_*
     * cases return the bare name constant.
     */
    public final String getUsageString(String arch, Product[] installedProducts)
    {
        final Collection<Product> allProducts = Arrays.asList(installedProducts);

        if(ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, allProducts)) {
            return getUsageString(MPS_APPLICATION_NAME);
        }
        else
            if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, allProducts) ||
                    ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, allProducts)) {
                return BFD_APPLICATION_NAME;
            } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, allProducts) ||
                    ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, allProducts)) {
                return BFS_APPLICATION_NAME;
            }
        return getUsageString();
    }

    protected abstract String getUsageString(String applicationName);

    protected abstract String getUsageString();

    protected abstract void deactivateInstallation(String[] paths);

    /**
     * The first command does nothing on execute and works only in undo, where it delegates to
     * PathdefGeneratorCommand.undo for PATH_DEF_M in the installation directory; the shared-doc
     * command comes after it.
     */
    @Override
    public final Command[] getAdditionalPostUninstallCommands(String archstring, Product[] products, final
                                                                    CommandFactory commandFactory, final IO io)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(new Command()
        {

            @Override
            public void execute(String installationPath, File installationDirectory,
                                InstallFlowControlHandler flowcontrol) throws IOException, InterruptedException
            {
            }

            @Override
            public void undo(String installationPath, File installationDirectory,
                    InstallFlowControlHandler flowcontrol) throws IOException, InterruptedException
            {
                new PathdefGeneratorCommand(io, installationDirectory.getAbsolutePath(), PATH_DEF_M).undo(installationPath, installationDirectory, flowcontrol);
            }
        });
        commands.add(commandFactory.createSharedDocCommand());
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Always true; the platform argument is ignored.
     */
    public final boolean shouldAllowFolderChangeIfAlreadyInstalled(Platform platform)
    {
        return true;
    }

    /**
     * Always true for every configuration derived from this class.
     */
    public final boolean canChooseTypicalOrCustom()
    {
        return true;
    }

    /**
     * Always true whatever the platform, registry and installer state.
     */
    public final boolean canChangeFolder(Platform platform, Registry registry,
                                         Installer installer)
    {
        return true;
    }

    /**
     * For production server, POLYSPACE_BUG_FINDER or POLYSPACE_BUG_FINDER_SERVER the shared empty
     * array is returned and existingOptions are dropped; otherwise the existing options are copied
     * and one CUSTOM option is appended.
     */
    public final InstallOption[] getUninstallOptions(String arch,
                                               Product[] installedProducts, InstallOption... existingOptions)
    {
        Collection<Product> allProducts = Arrays.asList(installedProducts);

        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, allProducts) ||
                ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, allProducts) ||
                    ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, allProducts)) {
            return NO_INSTALL_OPTIONS;
        }
        final Collection<InstallOption> allOptions = new ArrayList<InstallOption>(Arrays.asList(existingOptions));
        // The appended option yields one command that removes the preloader scheduled task, built
        // from the same parameters class used when the task is installed and stopped.
        allOptions.add(new AbstractInstallOption(null, true, InstallOptionType.CUSTOM)
        {

            @Override
            public Command[] getCommands(CommandFactory factory, ServiceFactory serviceFactory)
            {
                return new Command[]{factory.createRemoveServicesCommand(
                        serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters()))};
            }
        });
        return allOptions.toArray(new InstallOption[allOptions.size()]);
    }

    /**
     * The installation directory path is registered as is.
     */
    @Override
    protected final String getPathToRegister(String installationDirectoryPath)
    {
        return installationDirectoryPath;
    }

    /**
     * Final so subclasses add checks only through checkAdditionalMatlabInstallerRequirements.
     */
    @Override
    protected final void checkAdditionalInstallerRequirements(InstallerRequirements requirements)
            throws InstallerRequirementNotSatisfiedException
    {
        checkAdditionalMatlabInstallerRequirements(requirements);
    }

    protected abstract void checkAdditionalMatlabInstallerRequirements(InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException;

    @Override
    protected final void checkAdditionalUninstallerRequirements(InstallerRequirements requirements)
            throws InstallerRequirementNotSatisfiedException
    {
        // Uninstall is refused with an ERROR-level exception while requirements.anyMatlabRunning()
        // is true, so the caller must stop those processes before retrying.
        if (requirements.anyMatlabRunning()) {
            throw new InstallerRequirementNotSatisfiedException(ExceptionLevel.ERROR,
                                                                InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString(),
                                                                InstallCoreCommonResourceKeys.SHUTDOWN_MATLAB_TEXT.getString());
        }
    }

    @Override
    public final String getApplicationVersion(String arch, Collection<? extends Product> products)
    {
        return getVersion(arch, products);
    }

    /**
     * Tests production server, then the two desktop POLYSPACE_* conditions, then the two server
     * ones; the first match chooses the version resource key and MATLABVERSION is the fallback.
     */
    private String getVersion(String arch, Collection<? extends Product> products)
    {
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, products)) {
            return InstutilResourceKeys.MPSVERSION.getString();
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, products) ||
                ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, products)) {
            return InstutilResourceKeys.BFDVERSION.getString();
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, products) ||
                ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, products)) {
            return InstutilResourceKeys.BFSVERSION.getString();
        }
        return InstutilResourceKeys.MATLABVERSION.getString();
    }

    /**
     * Commands are added in this order: distributed computing toolbox services, license manager
     * service, distributed computing engine services, then the preloader stop, so services are
     * stopped or removed before files change.
     */
    public final Command[] getPreInstallCommands(String archString, Product[] productsToInstall, CommandFactory commandFactory,
                                                 ServiceFactory serviceFactory)
    {
        final Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> allProducts = Arrays.asList(productsToInstall);
        addDistributedComputingToolboxPreInstall(archString, allProducts, commands, commandFactory, serviceFactory);
        addLicenseManagerPreInstall(archString, allProducts, commands, commandFactory, serviceFactory);
        addMATLABDistributedComputingEnginePreInstall(archString, allProducts, commands, commandFactory, serviceFactory);
        addStopMatlabPreloaderCommand(commandFactory, serviceFactory, commands, archString, allProducts);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Command order is compiler SDK, MATLAB registrations, the POLYSPACE_BUG_FINDER path, compiler
     * runtime, preloader task, pathdef generation, file associations, shared doc, and finally the
     * subclass commands.
     */
    @Override
    protected final Command[] getAdditionalPostInstallCommands(final String archString, final Product[] productsToInstall,
                                                               final CommandFactory commandFactory,
                                                               final ServiceFactory serviceFactory,
                                                               final IO io,
                                                               Properties properties)
    {
        // Relative paths ending in a separator, for example "bin/<arch>/" and "runtime/<arch>/";
        // each list starts with just one of them and is handed to the registration commands.
        final String pathToMatlabDll = buildPath(PATH_TO_EXE, archString);
        final String pathToMatlabRuntime = buildPath("runtime", archString);
        final List<String> allAvailableRuntimePaths = new ArrayList<String>();
        allAvailableRuntimePaths.add(pathToMatlabRuntime);
        final List<String> allAvailablePathsToBin = new ArrayList<String>();
        allAvailablePathsToBin.add(pathToMatlabDll);
        final Collection<Command> allCommands = new ArrayList<Command>();
        final Collection<Product> allInstalledProducts = Arrays.asList(productsToInstall);
        addCompilerSDK(archString, allInstalledProducts, allCommands, commandFactory);
        addMATLAB(archString, allInstalledProducts, allCommands, commandFactory, allAvailablePathsToBin);
        addPolyspace(archString, allInstalledProducts, allCommands, commandFactory);
        addMATLABCompiler(archString, allInstalledProducts, allCommands, commandFactory, pathToMatlabDll, pathToMatlabRuntime, allAvailableRuntimePaths);
        addInstallMatlabPreloaderCommand(archString, allInstalledProducts, allCommands, commandFactory, serviceFactory, properties);
        addPathdefGeneratorCommand(io, allCommands);
        addFileAssociationsCommand(productsToInstall, allCommands, commandFactory, properties);
        allCommands.add(commandFactory.createSharedDocCommand());
        // Subclass commands are appended after the shared-doc command, so anything they need from
        // the earlier commands has already been queued.
        allCommands.addAll(Arrays.asList(getAdditionalPostInstallCommands(archString, allInstalledProducts.toArray(new Product[allInstalledProducts.size()]), io, properties, commandFactory)));


        return allCommands.toArray(new Command[allCommands.size()]);
    }

    /**
     * Falls back to the literal "Matlab" as the application name; code prover products are not
     * tested here and also reach that fallback.
     */
    @Override
    protected final String getUninstallProgramsEntryName(final String arch, final Collection<Product> products)
    {
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, products)) {
            return getUninstallProgramsEntryName(MPS_APPLICATION_NAME);
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, products)) {
            return getUninstallProgramsEntryName(BFD_APPLICATION_NAME);
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, products)) {
            return getUninstallProgramsEntryName(BFS_APPLICATION_NAME);
        }
        return getUninstallProgramsEntryName("Matlab");
    }

    protected abstract String getUninstallProgramsEntryName(String applicationName);

    protected abstract Command[] getAdditionalPostInstallCommands(final String archString, final Product[] productsToInstall,
                                                                  final IO io,
                                                                  final Properties properties,
                                                                  final CommandFactory commandFactory
                                                                  );

    /**
     * Adds links for the MATLAB condition and for the MATLAB_COMPILER condition independently, so
     * both sets can be present; with neither, the array is empty.
     */
    public final Command[] createSymbolicLinkCommands(Product[] products, String archString,
                                                InstallOption installOption, CommandFactory commandFactory)
    {
        Collection<Command> commands = new ArrayList<Command>();
        Collection<Product> allProducts = Arrays.asList(products);
        if (ProductConditions.MATLAB.isSatisfied(archString, allProducts)) {
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "matlab"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mex"));
        }
        if (ProductConditions.MATLAB_COMPILER.isSatisfied(archString, allProducts)) {
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mcc"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mbuild"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "deploytool"));
        }
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * True when any of the five special-product conditions holds; callers use it to decide whether
     * the default folder model is always used.
     */
    public final boolean alwaysUseDefaultInstallFolderModel(final String archString, final Product[] products)
    {
        final Collection<Product> allProducts = Arrays.asList(products);
        return
            ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, allProducts) ||
                    ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, allProducts) ||
                        ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, allProducts) ||
                            ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, allProducts) ||
                                ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, allProducts);
    }

    @Override
    protected final String getLicenseAgreementPath()
    {
        return InstallCoreCommonResourceKeys.MATLAB_LICENSE_AGREEMENT.getString();
    }

    /**
     * Removes the two named services before install, gated by both the engine condition and WIN64.
     */
    private void addMATLABDistributedComputingEnginePreInstall(final String archString, final Collection<Product> products, final Collection<Command> allCommands, final CommandFactory commandFactory, final ServiceFactory serviceFactory)
    {
        addIfOnWindowsAndAllConditionsSatisfied(archString, products, allCommands, commandFactory.createRemoveServicesCommand(
                serviceFactory.createNamedService("mdced"), serviceFactory.createNamedService("mpich2_smpd")),
                ProductConditions.MATLAB_DISTRIBUTED_COMPUTING_ENGINE, ArchConditions.WIN64);
    }

    /**
     * Queues two commands gated only by MATLAB_COMPILER: inserting the runtime path into the
     * system path, which shares isPathTooLong, and registering two COM dlls from bin/<arch>/ with
     * the runtime paths list.
     */
    private void addMATLABCompiler(final String archString, final Collection<Product> allInstalledProducts, final Collection<Command> allCommands, final CommandFactory commandFactory, final String pathToMatlabDll, final String pathToMatlabRuntime, final List<String> allAvailableRuntimePaths)
    {
        addIfOnWindowsAndAllConditionsSatisfied(archString, allInstalledProducts, allCommands,
                                                commandFactory.createInsertPathIntoSystemPathCommand(
                                                        pathToMatlabRuntime, MATLAB_EXE, isPathTooLong),
                                                ProductConditions.MATLAB_COMPILER);
        addIfOnWindowsAndAllConditionsSatisfied(archString, allInstalledProducts, allCommands,
                                                commandFactory.createRegisterDllsWithPathsCommand(
                                                        pathToMatlabDll, allAvailableRuntimePaths,
                                                        "mwcomutil.dll", "mwcommgr.dll"),
                                                ProductConditions.MATLAB_COMPILER);
    }

    /**
     * Three commands gated by MATLAB: registering dlls in toolbox/matlab/winfun/<arch>/ with the
     * bin/<arch>/ paths, adding "bin/" to the system path, and OLE automation registration of a
     * dll under bin/<arch> tagged with the version string.
     */
    private void addMATLAB(final String archString, final Collection<Product> allInstalledProducts,
                           final Collection<Command> allCommands,
                           final CommandFactory commandFactory, final List<String> allAvailablePathsToBin)
    {
        addIfOnWindowsAndAllConditionsSatisfied(
                archString, allInstalledProducts, allCommands,
                commandFactory.createRegisterDllsWithPathsCommand(
                        buildPath("toolbox", "matlab", "winfun", archString), allAvailablePathsToBin),
                ProductConditions.MATLAB);
        addIfOnWindowsAndAllConditionsSatisfied(
                archString, allInstalledProducts, allCommands,
                commandFactory.createInsertPathIntoSystemPathCommand(
                        buildPath(PATH_TO_EXE), MATLAB_EXE, isPathTooLong),
                ProductConditions.MATLAB);

        addIfOnWindowsAndAllConditionsSatisfied(
                archString, allInstalledProducts, allCommands,
                commandFactory.createOLEAutomationCommand("mlautoregister.dll", PATH_TO_EXE + File.separator + archString, InstutilResourceKeys.MATLABVERSION.getString()),
                ProductConditions.MATLAB);
    }

    /**
     * Only POLYSPACE_BUG_FINDER gates this; the code prover and server conditions do not add the
     * polyspace/bin path.
     */
    private void addPolyspace(final String archString, final Collection<Product> allInstalledProducts,
                           final Collection<Command> allCommands,
                           final CommandFactory commandFactory)
    {
        addIfOnWindowsAndAllConditionsSatisfied(
                archString, allInstalledProducts, allCommands,
                commandFactory.createInsertPathIntoSystemPathCommand(
                        buildPath("polyspace",PATH_TO_EXE), POLYSPACE_EXE, isPathTooLong),
                ProductConditions.POLYSPACE_BUG_FINDER);
    }

    /**
     * Stops the license manager service before install, gated by LICENSE_MANAGER and WIN64.
     */
    private void addLicenseManagerPreInstall(final String archString, final Collection<Product> products, final Collection<Command> allCommands, final CommandFactory commandFactory, final ServiceFactory serviceFactory)
    {
        addIfOnWindowsAndAllConditionsSatisfied(archString, products, allCommands, commandFactory.createStopServicesCommand(
                serviceFactory.createLicenseManagerService()), ProductConditions.LICENSE_MANAGER, ArchConditions.WIN64);
    }

    /**
     * The two inner commands are always built but only run as children of the assembly framework
     * command, which is added only when MATLAB_COMPILER_SDK holds; failures are reported through
     * DisplayCommandErrorHandler with the resource message.
     */
    private void addCompilerSDK(final String archString, final Collection<Product> allInstalledProducts, final Collection<Command> allCommands, final CommandFactory commandFactory)
    {
            final Collection<Command> allCommandsForCompilerSDK = new ArrayList<Command>();
            // Resolves to toolbox/dotnetbuilder/bin/<arch>/<DOT_NET_BUILDER_VERSION>/, used both
            // to install MWArray.dll and to register the folder.
            final String compilerSDKPath = buildPath("toolbox", "dotnetbuilder", PATH_TO_EXE, archString, DOT_NET_BUILDER_VERSION);
            allCommandsForCompilerSDK.add(commandFactory.createInstallAssemblyFilesCommand(
                compilerSDKPath, "MWArray.dll"));
            allCommandsForCompilerSDK.add(commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder",
                                                                                             compilerSDKPath));
            addIfOnWindowsAndAllConditionsSatisfied(
                    archString, allInstalledProducts, allCommands,
                    commandFactory.createAssemblyFrameworkCommand(
                            InstallResourceKeys.DOT_NET_BUILDER_ERROR_MESSAGE.getString(), new DisplayCommandErrorHandler(),
                            allCommandsForCompilerSDK.toArray(new Command[allCommandsForCompilerSDK.size()])),
                    ProductConditions.MATLAB_COMPILER_SDK);

    }

    /**
     * Removes the same two services as the engine pre-install, in the opposite order, gated only
     * by DISTRIBUTED_COMPUTING_TOOLBOX with no arch condition.
     */
    private void addDistributedComputingToolboxPreInstall(final String archString, final Collection<Product> products, final Collection<Command> allCommands, final CommandFactory commandFactory, final ServiceFactory serviceFactory)
    {
        addIfOnWindowsAndAllConditionsSatisfied(archString, products, allCommands, commandFactory.createRemoveServicesCommand(
                serviceFactory.createNamedService("mpich2_smpd"),
                serviceFactory.createNamedService("mdced")),
                                                ProductConditions.DISTRIBUTED_COMPUTING_TOOLBOX);
    }

    /**
     * Folder name is the application name, a space, then the subclass release and version text.
     */
    private String getStartMenuFolder()
    {
        return MATLAB_APPLICATION_NAME+" " + getReleaseAndVersionString();
    }

    private String getStartMenuFolderForPolyspace()
    {
        return BFD_APPLICATION_NAME +" " + getReleaseAndVersionString();
    }

    protected abstract String getReleaseAndVersionString();

    /**
     * Always true, so a license agreement is always required, read from getLicenseAgreementPath.
     */
    public final boolean requiresLicenseAgreement()
    {
        return true;
    }

    /**
     * Same precedence as getVersion; the returned name also feeds the license manager note.
     */
    @Override
    public final String getApplicationName(String arch, Collection<? extends Product> products)
    {
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(arch, products)) {
            return MPS_APPLICATION_NAME;
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, products) ||
                ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, products)) {
            return BFD_APPLICATION_NAME;
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, products) ||
                ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, products)) {
            return BFS_APPLICATION_NAME;
        }
        return MATLAB_APPLICATION_NAME;
    }

    /**
     * Registers an App Paths entry gated by MATLAB; the subkey and value are computed from the
     * root path given when the command runs. For a root "C:\X" the subkey is
     * LOCATION_TO_EXECUTABLE_SUBKEY + MATLAB_EXE and the value is "C:\X\bin\" + MATLAB_EXE.
     */
    @Override
    protected final void addAdditionalRegisterApplicationCommands(final String archString,
                                                                   final CommandFactory commandFactory,
                                                                   final Collection<Command> commands,
                                                                   final Collection<Product> productsToInstall)
    {
        addIfOnWindowsAndAllConditionsSatisfied(archString, productsToInstall, commands,
                                                commandFactory.createRegisterApplicationCommand(new RegisterAppPath()
                                                {
                                                    public String getSubKey(String fullPathToMatlabRoot)
                                                    {
                                                        return getExeKey(getFullPathToExe(new File(
                                                                fullPathToMatlabRoot)));
                                                    }

                                                    public String getName()
                                                    {
                                                        return "";
                                                    }

                                                    public String getKeyVal(String fullPathToMatlabRoot)
                                                    {
                                                        return getFullPathToExe(new File(
                                                                fullPathToMatlabRoot)).getAbsolutePath();
                                                    }
                                                }),
                                                ProductConditions.MATLAB);
    }

    /**
     * Each note's number is fixed when it is added, so reordering these calls renumbers the notes.
     * addTopLabel runs after the numbered notes, so the label is not counted.
     */
    public final String[] getSetupNotes(File installationFolder, InstallOption[] installOptions,
                                  HyperlinkProvider hyperlinkProvider, String arch, Installer installer)
    {
        final Collection<String> notes = new ArrayList<String>();
        final AvailableProduct[] availableProducts = installer.getSelectedAvailableProducts();
        addWin32NotSupportedNote(notes, arch, availableProducts);
        addCustomNotes(notes, installer, installationFolder);
        addLicenseManagerNote(installationFolder, arch, availableProducts, installOptions, notes);
        addCompilerRequiredNote(availableProducts, notes, arch);
        addSimulinkNote(availableProducts, notes, arch);
        addCompilerRecommendedNote(availableProducts, notes, arch);
        addMDCSNote(availableProducts, notes, hyperlinkProvider);
        addMPSNote(availableProducts, installationFolder, notes, arch);
        addMatlabCompilerNotes(availableProducts, notes, arch);
        addMatlabCompilerSDKNotes(availableProducts, notes, arch);
        addTopLabel(notes);
        addTopLevelAdditionalNotes(installer, notes);
        return notes.toArray(new String[notes.size()]);
    }

    /**
     * Adds one note with RELEASE_STRING when ArchConditions.WIN32 holds for the selected products.
     */
    protected void addWin32NotSupportedNote(final Collection<String> notes, final String arch,
                                   final AvailableProduct[] availableProducts)
    {
        final Collection<AvailableProduct> allAvailableProducts = Arrays.asList(availableProducts);
        if (ArchConditions.WIN32.isSatisfied(arch, allAvailableProducts)) {
            addNote(notes, InstallCoreCommonResourceKeys.WIN32_NOT_SUPPORTED.getString(), RELEASE_STRING);
        }
    }

    /**
     * Hook with an empty default; any notes added here are numbered right after the win32 note and
     * before the license manager note.
     */
    protected void addCustomNotes(Collection<String> notes,
                                  Installer installer,
                                  File installationDirectory) {

    }

    /**
     * Adds a note only if an installable product numbered LICENSE_MANAGER is selected;
     * SETUP_LMSERVICE_ARCH is used when a LICENSE_SERVICE option is selected and
     * SETUP_LMFILES_ARCH otherwise, with the application name and folder as arguments.
     */
    private void addLicenseManagerNote(File installationFolder, String arch,
                                       AvailableProduct[] availableProducts,
                                       InstallOption[] installOptions,
                                       Collection<String> notes)
    {
        final Collection<AvailableProduct> allAvailableProducts = Arrays.asList(availableProducts);
        if (containsProduct(availableProducts, LICENSE_MANAGER)) {
            final String application = getApplicationName(arch, allAvailableProducts);
            if (licenseManagerServiceSelected(installOptions)) {
                addNote(notes, InstallCoreCommonResourceKeys.SETUP_LMSERVICE_ARCH.getString(), application,
                                     installationFolder.getAbsolutePath());
            } else {
                addNote(notes, InstallCoreCommonResourceKeys.SETUP_LMFILES_ARCH.getString(), application,
                                     installationFolder.getAbsolutePath());
            }
        }
    }

    /**
     * Runs only when WIN64 does not hold and an installable SIMULINK product is selected; each
     * string from getSimulinkNotes is then passed through addNote with no extra arguments.
     */
    private void addSimulinkNote(final AvailableProduct[] availableProducts, final Collection<String> notes, final String arch)
    {
            if ((!ArchConditions.WIN64.isSatisfied(arch, Arrays.asList(availableProducts)))&&
             containsProduct(availableProducts, SIMULINK)) {
            // The next note number is computed once before the loop, so every string in the array
            // is built with that same number.
            for (String note : getSimulinkNotes(notes.size() + 1, RELEASE_STRING, getCompilerLink())) {
                addNote(notes, note);
            }
        }
    }

    /**
     * Moves an unnumbered label to the front only when there is at least one note: [n1, n2]
     * becomes [label, n1, n2], and an empty list stays empty.
     */
    protected void addTopLabel(final Collection<String> notes)
    {
        if (!notes.isEmpty()) {
            final Collection<String> allNotes = new ArrayList<String>();
            allNotes.add(InstallCoreCommonResourceKeys.SETUP_LABEL_TOP.getString());
            allNotes.addAll(notes);
            notes.clear();
            notes.addAll(allNotes);
        }
    }

    /**
     * Overridable source of the Simulink notes; the default returns one note built from the
     * number, release and link it is given.
     */
    protected String[] getSimulinkNotes(int noteNumber, String release, String link) {
        return new String[] {InstallCoreCommonResourceKeys.SETUP_SIMULINK_COMPILER.getString(noteNumber, release, link)};
    }
}
