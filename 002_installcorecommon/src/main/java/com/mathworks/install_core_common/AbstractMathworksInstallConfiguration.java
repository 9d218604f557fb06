/*
 * Builds the command lists an installer runs on 64-bit Windows to set up and register an
 * uninstaller and to register the application location, plus the post-install and post-uninstall
 * steps. Subclasses supply names, versions, paths, extra commands and extra checks through the
 * abstract hooks. The create methods build each candidate command first and pass it to
 * addIfOnWindowsAndAllConditionsSatisfied, which keeps it only when ArchConditions.WIN64 and every
 * given Condition hold for the same arch and product collection. The registry subkey from
 * getApplicationLocationSubKey is used both by the register-application command and by
 * getApplicationLocation, so the value written at install time is the one read back later.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.condition.Condition;
import com.mathworks.install.exception.ExceptionLevel;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.condition.ArchConditions;
import com.mathworks.install_impl.condition.ControllingProductCondition;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Registry;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * The install configuration contains what is specific about how products are
 * installed, such as the uninstaller files and the registry keys for the install root.
 */
public abstract class AbstractMathworksInstallConfiguration implements InstallConfiguration { 

    /**
     * Product number that, beside the controlling-product condition, satisfies LMConditions in
     * createInstallUninstallerCommands.
     */
    private static final int LICENSE_MANAGER = 0;
    /**
     * Registry value names for the install root. POLYSPACEROOT is picked when any of the four
     * POLYSPACE_* product conditions holds and ROOT otherwise, both when writing and when reading
     * the location.
     */
    private static final String ROOT = "MATLABROOT";
    private static final String POLYSPACEROOT = "POLYSPACEROOT";
    /**
     * Passed as the comments argument of both uninstaller registration commands.
     */
    private static final String COMMENTS = " ";
    /**
     * Product numbers matched by equality in the MatlabRuntimeProductConditions constants.
     */
    private static final int MCR_BASE_PRODUCT_NUM = 35010;
    private static final int MCR_CORE_PRODUCT_NUM = 35000;
    private static final int MCR_NET_PRODUCT_NUM = 35051;
    protected static final String DOT_NET_BUILDER_VERSION = "v4.0";
    
    public AbstractMathworksInstallConfiguration() {}

    /**
     * Returns up to five commands, all gated by WIN64 and LMConditions. Four are copy commands
     * that pair folders under installationRoot (utils/uninstall, bin/<arch>,
     * utils/uninstall/bin/<arch>, java) with relative paths under uninstall. The fifth writes this
     * configuration through installConfigurationPersistence. Every command is created by the
     * factory before the gate is tested, so the factory is called even when the arch is not WIN64.
     * In that case the result is an empty array.
     */
    @Override
    public Command[] createInstallUninstallerCommands(final String arch, final String installationRoot, final Product[] products, final CommandFactory commandFactory, final InstallConfigurationPersistence installConfigurationPersistence) {
        final Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> collProducts = Arrays.asList(products);
        // Matches files only, not directories, for the utils/uninstall and
        // utils/uninstall/bin/<arch> copies.
        final IOFileFilter ioFileFilter = FileFilterUtils.fileFileFilter();
        // True when ControllingProductCondition holds, or when any product's number equals
        // LICENSE_MANAGER. For an empty product list, only the controlling condition can make it
        // true.
        final Condition LMConditions = new Condition() {
            final ControllingProductCondition controllingCondition = new ControllingProductCondition();
            @Override
            public boolean isSatisfied(final String architecture, final Collection<? extends Product> products) {
                if(controllingCondition.isSatisfied(architecture, products)) {
                    return true;
                }
                for (final Product product : products) {
                    if(product.getProductNumber() == LICENSE_MANAGER) {
                        return true;
                    }
                }
                return false;
            }
        };
        // This is the exe and associated files
        // for running the uninstaller, it will be copied
        // over to the installation root.
        addIfOnWindowsAndAllConditionsSatisfied(arch, collProducts, commands, commandFactory.createCopyFilesToInstallationCommand(Paths.get(installationRoot, "utils", "uninstall").toString(), Paths.get("uninstall").toString(), ioFileFilter), LMConditions);
        // Only .ocx and .dll files are taken from bin/<arch>. They share the uninstall/bin/<arch>
        // relative path with the next copy command.
        addIfOnWindowsAndAllConditionsSatisfied(arch, collProducts, commands, commandFactory.createCopyFilesToInstallationCommand(Paths.get(installationRoot, "bin", arch).toString(), Paths.get("uninstall", "bin", arch).toString(), FileFilterUtils.orFileFilter(FileFilterUtils.suffixFileFilter(".ocx"), FileFilterUtils.suffixFileFilter(".dll"))), LMConditions);
        addIfOnWindowsAndAllConditionsSatisfied(arch, collProducts, commands, commandFactory.createCopyFilesToInstallationCommand(Paths.get(installationRoot, "utils", "uninstall", "bin", arch).toString(), Paths.get("uninstall", "bin", arch).toString(), ioFileFilter), LMConditions);
        // Anything whose name starts with "config" is left out of the java copy. The negated
        // prefix filter still accepts directories.
        addIfOnWindowsAndAllConditionsSatisfied(arch, collProducts, commands, commandFactory.createCopyFilesToInstallationCommand(Paths.get(installationRoot, "java").toString(), Paths.get("uninstall", "java").toString(), FileFilterUtils.notFileFilter(FileFilterUtils.prefixFileFilter("config"))), LMConditions);
        // Persist this install configuration for the uninstaller.
        addIfOnWindowsAndAllConditionsSatisfied(arch, collProducts, commands, commandFactory.createWriteInstallConfigurationCommand(installConfigurationPersistence, this), LMConditions);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Builds one registration pointing at bin/<arch>/uninstaller.exe, gated by WIN64 and
     * ControllingProductCondition. The entry name, version and display name come from the subclass
     * hooks, the release comes from the resource string, and the icon is bin/<arch>/matlab.ico.
     * The method is final, so subclasses change only the hook values.
     */
    @Override
    public final Command[] createRegisterNextGenUninstallerCommands(final String architecture, final Product[] products, final CommandFactory commandFactory, final InstallerRequirements installerRequirements) {
        final Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> collProducts = Arrays.asList(products);
        addIfOnWindowsAndAllConditionsSatisfied(architecture, collProducts, commands, commandFactory.createRegisterNextGenUninstallerCommand(getUninstallProgramsEntryName(architecture, collProducts), getUninstallProgramsEntryVersion(architecture, collProducts), InstutilResourceKeys.RELEASE.getString(), getUninstallProgramsEntryDisplayName(architecture, collProducts), "bin" + File.separator + architecture + File.separator + "uninstaller.exe", "bin" + File.separator + architecture + File.separator + "matlab.ico", COMMENTS), new ControllingProductCondition());
        return commands.toArray(new Command[commands.size()]);
    }
    
    /**
     * Same gating and entry values as createRegisterNextGenUninstallerCommands, but the program
     * path is uninstall/bin/<arch>/uninstall.exe. That is the relative folder also used by the
     * copy commands in createInstallUninstallerCommands. The icon path stays under bin/<arch>.
     */
    @Override
    public final Command[] createRegisterUninstallerCommands(final String architecture, final Product[] products, final CommandFactory commandFactory, final InstallerRequirements installerRequirements) {
        //get a list of commands for uninstaller to register in our main registry.
        final Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> collProducts = Arrays.asList(products);
        addIfOnWindowsAndAllConditionsSatisfied(architecture, collProducts, commands, commandFactory.createRegisterUninstallerCommand(getUninstallProgramsEntryName(architecture, collProducts), getUninstallProgramsEntryVersion(architecture, collProducts), InstutilResourceKeys.RELEASE.getString(), getUninstallProgramsEntryDisplayName(architecture, collProducts), "uninstall" + File.separator + "bin" + File.separator + architecture + File.separator + "uninstall.exe", "bin" + File.separator + architecture + File.separator + "matlab.ico", COMMENTS), new ControllingProductCondition());
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Adds one register-application command gated by WIN64 and ControllingProductCondition. Its
     * RegisterAppPath answers with the same subkey and value name that getApplicationLocation
     * later reads. The subclass hook then appends its own commands whether or not the first one
     * was kept.
     */
    @Override
    public final Command[] createRegisterApplicationCommands(final String arch, final Product[] products, final CommandFactory commandFactory) {
        final Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> productList = Arrays.asList(products);

       addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, commandFactory.createRegisterApplicationCommand(new RegisterAppPath() {
            @Override
            public String getSubKey(final String subKey) {
                // The passed subKey is not used. The subkey always comes from arch and the product
                // list, which keeps it equal to the one getApplicationLocation queries.
                return getApplicationLocationSubKey(arch, productList);
            }

            @Override
            public String getName() {//name of the registry value (ROOT or POLYSPACEROOT)
                // The four Polyspace conditions select POLYSPACEROOT here, as getApplicationLocation
                // reads it; every other selection writes MATLABROOT.
                if(ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, productList) || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, productList) ||
                        ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, productList) || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, productList)) {
                    return POLYSPACEROOT;
                }
                return ROOT;
            }

            @Override
            public String getKeyVal(final String keyVal) {
                // The registry data written is whatever the subclass getPathToRegister returns for
                // the keyVal passed in.
                return getPathToRegister(keyVal);
            }
        }), new ControllingProductCondition());
        addAdditionalRegisterApplicationCommands(arch, commandFactory, commands, productList);
        return commands.toArray(new Command[commands.size()]);
    }
    
    /**
     * Runs after the main register command without any WIN64 or condition check here.
     * Implementations add to commands directly and apply their own gating.
     */
    protected abstract void addAdditionalRegisterApplicationCommands(String arch, CommandFactory commandFactory, Collection<Command> commands, Collection<Product> products);
    
    protected abstract String getPathToRegister(String arch);
    
    /**
     * Looks up the value under HKEY_LOCAL_MACHINE and the derived subkey, choosing POLYSPACEROOT
     * or ROOT by the same rule as the register command's getName. A null or empty value throws
     * NoRegistryKeyException. A whitespace-only value such as " " is returned as it is.
     */
    @Override
    public final String getApplicationLocation(final Registry registry, final String arch, final Product[] products) {
        final Collection<Product> productList = Arrays.asList(products);
        String name = ROOT;
        if(ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, productList) || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, productList) ||
        		ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, productList) || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, productList)) {
            name = POLYSPACEROOT;
        }
        final String appLoc = registry.getRegKeyValue("HKEY_LOCAL_MACHINE", getApplicationLocationSubKey(arch, productList), name);
        if(appLoc == null || "".equalsIgnoreCase(appLoc)) {
            throw new NoRegistryKeyException();
        }
        return appLoc;
    }

    /**
     * Turns only NoRegistryKeyException into false. Any other exception from the registry lookup
     * propagates to the caller.
     */
    @Override
    public final boolean isApplicationLocationStoredInRegistry(final Registry registry, final String arch, final Product[] products) {
        try {
            getApplicationLocation(registry, arch, products);
            return true;
        } catch (final NoRegistryKeyException e) {
            return false;
        }
    }

    /**
     * Non-admin users are stopped with a SEVERE exception before
     * checkAdditionalInstallerRequirements runs, so subclass checks are reached only for admin
     * users.
     */
    @Override
    public final void checkInstallerRequirements(final InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException {
        if(!installerRequirements.userIsAdmin()) {
            throw new InstallerRequirementNotSatisfiedException(ExceptionLevel.SEVERE, InstallCoreCommonResourceKeys.INSTALL_ADMIN_TITLE.getString(), InstallCoreCommonResourceKeys.INSTALL_ADMIN_TEXT.getString());
        }
        checkAdditionalInstallerRequirements(installerRequirements);
    }

    protected abstract void checkAdditionalInstallerRequirements(InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException;

    /**
     * No admin test is made for uninstalling; only the subclass hook decides.
     */
    @Override
    public final void checkUninstallerRequirements(final InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException {
        checkAdditionalUninstallerRequirements(installerRequirements);
    }

    protected abstract void checkAdditionalUninstallerRequirements(InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException;

    /**
     * Joins a fixed prefix, getApplicationName and getApplicationVersion with backslashes. For
     * example, name N and version V give the prefix followed by \N\V. Registration and lookup both
     * depend on these hooks returning the same values at install time and at later reads.
     */
    private String getApplicationLocationSubKey(final String arch, final Collection<Product> products) {
        return "Software\\MathWorks\\" + getApplicationName(arch, products) + "\\" + getApplicationVersion(arch, products);
    }
    
    protected abstract String getApplicationVersion(String architecture, Collection<? extends Product> products);

    protected abstract String getApplicationName(String architecture, Collection<? extends Product> products);
    
    /**
     * Always starts with the generate-classpath command, followed by the subclass commands in
     * their order. No WIN64 gate applies here. The hook must return a non-null array, because
     * Arrays.asList on a null array throws NullPointerException.
     */
    @Override
    public final Command[] getPostUninstallCommands(final String arch, final Product[] products, final CommandFactory commandFactory, final IO io) {
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(commandFactory.createGenerateClasspathCommand());
        commands.addAll(Arrays.asList(getAdditionalPostUninstallCommands(arch, products, commandFactory, io)));
        return commands.toArray(new Command[commands.size()]);
    }
    
    /**
     * Same order as getPostUninstallCommands: classpath generation first, then the subclass
     * post-install commands, which also receive serviceFactory and the user properties.
     */
    @Override
    public final Command[] getPostInstallCommands(final String arch, final Product[] products, final CommandFactory commandFactory, final ServiceFactory serviceFactory, final IO io, final Properties properties) {
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(commandFactory.createGenerateClasspathCommand());
        commands.addAll(Arrays.asList(getAdditionalPostInstallCommands(arch, products, commandFactory, serviceFactory, io, properties)));
        return commands.toArray(new Command[commands.size()]);
    }
    
    protected abstract Command[] getAdditionalPostUninstallCommands(String arch, Product[] products, CommandFactory commandFactory, IO io);

    protected abstract Command[] getAdditionalPostInstallCommands(String arch, Product[] products, CommandFactory commandFactory, ServiceFactory serviceFactory, IO io, Properties properties);

    /**
     * The three uninstall-entry hooks supply the name, version and display name used by both
     * uninstaller registration commands.
     */
    protected abstract String getUninstallProgramsEntryName(String architecture, Collection<Product> products);

    protected abstract String getUninstallProgramsEntryVersion(String arch, Collection<? extends Product> products);

    protected abstract String getUninstallProgramsEntryDisplayName(String architecture, Collection<Product> products);
    
    /**
     * Keeps command only when ArchConditions.WIN64 holds and then every condition holds. With no
     * conditions, WIN64 alone decides. The caller has already built the command, so this method
     * only decides whether it is added.
     */
    protected final void addIfOnWindowsAndAllConditionsSatisfied(String arch, Collection<Product> products, Collection<Command> commands, final Command command, final Condition... conditions) {
        if(ArchConditions.WIN64.isSatisfied(arch, products)) {
            addIfAllConditionsSatisfied(arch, products, commands, command, conditions);
        }
    }
    
    private void addIfAllConditionsSatisfied(final String arch, final Collection<Product> products, final Collection<Command> commands, final Command command, final Condition... conditions) {
        if(allConditionsSatisfied(conditions, arch, products)) {
            commands.add(command);
        }
    }
    
    /**
     * Gives the same boolean as the add helper's test without touching any command collection. The
     * && operator skips the conditions when WIN64 fails.
     */
    public final boolean checkIfOnWindowsAndAllConditionsSatisfied(final String arch, final Collection<Product> products, final Condition... conditions) {
        return (ArchConditions.WIN64.isSatisfied(arch, products) && allConditionsSatisfied(conditions, arch, products));
    }
    
    /**
     * Returns at the first failing condition, so later conditions are not evaluated. An empty
     * array yields true.
     */
    private boolean allConditionsSatisfied(Condition[] conditions, String arch, Collection<Product> products) {
        for (final Condition condition : conditions) {
            if(!condition.isSatisfied(arch, products))
                return false;
        }
        return true;
    }
    
	/**
	 * getClass() is the concrete subclass, so its class loader resolves the path as a classpath
	 * resource. ClassLoader.getResource returns null when nothing is found there.
	 */
	@Override
	public final URL getLicenseAgreementURL() {
		final String licenseAgreementLocation = getLicenseAgreementPath();
		return getClass().getClassLoader().getResource(licenseAgreementLocation);
	}

    protected abstract String getLicenseAgreementPath();

    /**
     * Conditions that are satisfied when the MATLAB Runtime product with the
     * given product number is among the products.
     */
    public enum MatlabRuntimeProductConditions implements Condition {
        MATLAB_Runtime_Base_Product(MCR_BASE_PRODUCT_NUM),
        MATLAB_Runtime_Core_Product(MCR_CORE_PRODUCT_NUM),
        MATLAB_Runtime_NET_Product(MCR_NET_PRODUCT_NUM);
        
        /**
         * Compared by equality with each product's getProductNumber.
         */
        private final int bitNum;
        
        private MatlabRuntimeProductConditions(final int bitNum) {
            this.bitNum = bitNum;
        }

        /**
         * True as soon as any product has the stored number, false for an empty collection. The
         * architecture argument plays no part.
         */
        @Override
        public boolean isSatisfied(final String architecture, final Collection<? extends Product> products) {
            for (final Product product : products) {
                if(product.getProductNumber() == bitNum) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Always true here, so the assembling-products progress dialog is shown unless a subclass
     * overrides this.
     */
    @Override
    public boolean displayAssemblingProductProgressDialog() {
        return true;
    }

    /**
     * True only when at least one product is selected. An empty array yields false.
     */
    @Override
    public boolean shouldAddCommandsForOptions(final Product[] selectedProducts) {
        return (selectedProducts.length > 0);
    }

    /**
     * When the installer asks for the minimal-product note, this rebuilds additionalNotes in place
     * so that note comes first. For notes [a, b], the result is [note, a, b], with a and b in
     * whatever order the collection iterates. The caller's collection must support clear and
     * addAll, and it is that same object that changes.
     */
    @Override
    public void addTopLevelAdditionalNotes(Installer installer, Collection<String> additionalNotes) {
        if(installer.getShowMinimalProductNote()) {
            Collection<String> allNotes = new ArrayList<>();
            allNotes.add(InstallCoreCommonResourceKeys.MINIMAL_PRODUCT_NOTE.getString());
            allNotes.addAll(additionalNotes);
            additionalNotes.clear();
            additionalNotes.addAll(allNotes);
        }
    }
}
