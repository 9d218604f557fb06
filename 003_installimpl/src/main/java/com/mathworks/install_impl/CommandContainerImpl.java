/*
 * Builds the ordered command lists for each install and uninstall phase, with each public method
 * filling a fresh list through a fixed sequence of private add helpers. Installable products are
 * first reduced to a deduplicated Product array. Every helper then delegates command creation to
 * the injected InstallConfiguration or CommandFactory, passing the platform architecture string
 * and whatever collaborators that call needs. Option-driven commands come after the configuration
 * commands, split into a pre-uninstall group and a post-uninstall group, and only selected options
 * contribute. All fields are final and set in the constructor, so nothing changes between calls.
 */
package com.mathworks.install_impl;

import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

final class CommandContainerImpl implements CommandContainer {
    private final CommandFactory commandFactory;
    private final InstallConfiguration installConfiguration;
    private final InstallConfigurationPersistence installConfigurationPersistence;
    private final IO io;
    /**
     * Given to the uninstaller-registration calls and to the shortcut-creating option commands.
     */
    private final InstallerRequirements installerRequirements;
    private final Platform platform;
    /**
     * Passed only to the configuration's post-install command call.
     */
    private final Properties properties;
    private final ServiceFactory serviceFactory;
    /**
     * Used only when building the JIT_INSTALL option command.
     */
    private final LicenseNumberProvider licenseNumberProvider;
    /**
     * Passed only to createInstallUninstallerCommands; no other helper reads it.
     */
    private final String sourcePath;

    public CommandContainerImpl(final String sourcePath,
                                final CommandFactory commandFactory,
                                final ServiceFactory serviceFactory,
                                final InstallConfiguration installConfiguration,
                                final IO io,
                                final InstallConfigurationPersistence installConfigurationPersistence,
                                final InstallerRequirements installerRequirements,
                                final Properties properties,
                                final Platform platform,
                                final LicenseNumberProvider licenseNumberProvider) {
        this.sourcePath = sourcePath;
        this.commandFactory = commandFactory;
        this.serviceFactory = serviceFactory;
        this.installConfiguration = installConfiguration;
        this.io = io;
        this.installConfigurationPersistence = installConfigurationPersistence;
        this.installerRequirements = installerRequirements;
        this.properties = properties;
        this.platform = platform;
        this.licenseNumberProvider = licenseNumberProvider;
    }

    /**
     * Goes through the deduplicating collection, so the array can be shorter than the input; an
     * empty input yields an empty array, which later suppresses the pre-uninstall option commands.
     */
    private static Product[] getProducts(final InstallableProduct[] products) {
        return getProductCollection(products).toArray(new Product[0]);
    }

    private static Collection<Product> getProductCollection(final InstallableProduct[] installableProducts) {
        // A HashSet drops products that compare equal, so two installable products reporting the
        // same product data contribute it once; the array follows the set's iteration order, not
        // the input order.
        final Collection<Product> products = new HashSet<Product>();

        for (final InstallableProduct installableProduct : installableProducts) {
            products.add(installableProduct.getProductData());
        }

        return products;
    }

    @Override
    public Command[] getPreInstallCommands(final InstallableProduct... products) {
        // Pre-install takes no options, so the list holds only the configuration's pre-install
        // commands.
        final Collection<Command> commands = new ArrayList<Command>();

        addPreInstallCommandsForConfiguration(commands, getProducts(products));

        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public Command[] getPostInstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        Collection<Command> commands;
        // Base commands come first, then the pre-uninstall option group, then the post-uninstall
        // option group. For example, with selected LICENSE_SERVICE and DESKTOP_SHORTCUT options,
        // the list ends with the license manager service command followed by the desktop shortcut
        // commands, the latter only if shouldAddCommandsForOptions accepts the products.
        commands = getCommandsWithoutOptions(products);

        addPostInstallPreUninstallCommandsForOptions(options, getProducts(products), commands);
        addPostInstallPostUninstallCommandsForOptions(options, getProducts(products), commands);

        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public Command[] getPostInstallCommandsNextGen(final InstallOption[] options, final InstallableProduct... products) {
        Collection<Command> commands;
        // Same sequence as getPostInstallCommands, except that the base list registers the
        // next-gen uninstaller instead of the standard one.
        commands = getCommandsWithoutOptionsNextGen(products);

        addPostInstallPreUninstallCommandsForOptions(options, getProducts(products), commands);
        addPostInstallPostUninstallCommandsForOptions(options, getProducts(products), commands);

        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public Command[] getPostInstallCommands(final InstallableProduct... products) {
        Collection<Command> commands;
        // Without options the result is just the base sequence, with no option commands.
        commands = getCommandsWithoutOptions(products);

        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * The order is: register application, configuration post-install, install uninstaller,
     * register the next-gen uninstaller.
     */
    private Collection<Command> getCommandsWithoutOptionsNextGen(final InstallableProduct[] products) {
        final ArrayList<Command> commands = new ArrayList<Command>();

        addRegisterApplicationCommands(commands, getProducts(products));
        addPostInstallCommandsForConfiguration(commands, getProducts(products));
        addInstallUninstallerCommands(commands, products);
        addRegisterNextGenUninstallerCommands(commands, getProducts(products));

        return commands;
    }


    /**
     * Same order as the next-gen variant, but it ends with the standard uninstaller registration.
     */
    private Collection<Command> getCommandsWithoutOptions(final InstallableProduct[] products) {
        final ArrayList<Command> commands = new ArrayList<Command>();

        addRegisterApplicationCommands(commands, getProducts(products));
        addPostInstallCommandsForConfiguration(commands, getProducts(products));
        addInstallUninstallerCommands(commands, products);
        addRegisterUninstallerCommands(commands, getProducts(products));

        return commands;
    }

    @Override
    public Command[] getPreUninstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        return getPreUninstallCommandOverride(options, getProducts(products));
    }

    /**
     * Takes plain Product arrays, so it can run without installable products. It adds application
     * registration, pre-install and post-install configuration, then only the pre-uninstall option
     * group, never the post-uninstall one.
     */
    public Command[] getPreUninstallCommandOverride(final InstallOption[] options, final Product[] products) {
        final Collection<Command> commands = new ArrayList<Command>();

        addRegisterApplicationCommands(commands, products);
        addPreInstallCommandsForConfiguration(commands, products);
        addPostInstallCommandsForConfiguration(commands, products);
        addPostInstallPreUninstallCommandsForOptions(options, products, commands);

        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public Command[] getPostUninstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        return getPostUninstallCommandOverride(options, getProducts(products));
    }

    /**
     * Mirrors the pre-uninstall override: uninstaller registration, post-uninstall configuration,
     * then only the post-uninstall option group.
     */
    public Command[] getPostUninstallCommandOverride(final InstallOption[] options, final Product... products) {
        final Collection<Command> commands = new ArrayList<Command>();

        addRegisterUninstallerCommands(commands, products);
        addPostUninstallCommandsForConfiguration(commands, products);
        addPostInstallPostUninstallCommandsForOptions(options, products, commands);

        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Add install uninstaller commands.
     *
     * @param commands The command collection to add commands to.
     * @param products The installable products.
     */
    private void addInstallUninstallerCommands(final Collection<Command> commands,
                                               final InstallableProduct[] products) {
        // Unlike the other helpers, it takes installable products and converts them itself, and it
        // is the only one given the source path and the persistence object.
        commands.addAll(Arrays.asList(installConfiguration.createInstallUninstallerCommands(
                platform.getArchString(), sourcePath, getProducts(products), commandFactory, installConfigurationPersistence)));
    }

    private void addPostInstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        // The only helper that passes the properties, along with the service factory and IO.
        commands.addAll(Arrays.asList(installConfiguration.getPostInstallCommands(platform.getArchString(), products, commandFactory, serviceFactory, io, properties)));
    }

    private void addPostUninstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(installConfiguration.getPostUninstallCommands(platform.getArchString(), products, commandFactory, io)));
    }

    private void addRegisterApplicationCommands(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(installConfiguration.createRegisterApplicationCommands(platform.getArchString(), products, commandFactory)));
    }

    private void addPreInstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(installConfiguration.getPreInstallCommands(platform.getArchString(), products, commandFactory, serviceFactory)));
    }

    private void addRegisterNextGenUninstallerCommands(Collection<Command> commands, Product[] products) {
        commands.addAll(Arrays.asList(installConfiguration.createRegisterNextGenUninstallerCommands(platform.getArchString(), products,
                commandFactory, installerRequirements)));
    }

    private void addRegisterUninstallerCommands(final Collection<Command> commands, Product[] products) {
        commands.addAll(Arrays.asList(installConfiguration.createRegisterUninstallerCommands(platform.getArchString(), products,
                commandFactory, installerRequirements)));
    }

    private void addPostInstallPostUninstallCommandsForOptions(final InstallOption[] options, final Product[] products, final Collection<Command> commands) {
        // The configuration decides from the products whether these option commands apply at all;
        // when it refuses, every option is skipped, selected or not.
        if (installConfiguration.shouldAddCommandsForOptions(products)) {
            for (final InstallOption option : options) {
                addPostUninstallCommandsForOption(commands, products, option);
            }
        }
    }

    private void addPostUninstallCommandsForOption(final Collection<Command> commands, final Product[] products, final InstallOption option) {
        // Unselected options add nothing. Types with no case here, such as LICENSE_SERVICE, CUSTOM
        // and JIT_INSTALL, pass through the switch silently and are handled by
        // addPreUninstallCommandsForOption.
        if (option.isSelected()) {
            switch (option.getType()) {
                case DESKTOP_SHORTCUT:
                    commands.addAll(Arrays.asList(installConfiguration.createDesktopShortcutCommands(platform.getArchString(), commandFactory, installerRequirements)));
                    break;

                case START_MENU_SHORTCUT:
                    commands.addAll(Arrays.asList(installConfiguration.createStartMenuShortcutCommands(commandFactory, installerRequirements, platform)));
                    break;

                case POLYSPACE_START_MENU_SHORTCUT:
                    commands.addAll(Arrays.asList(installConfiguration.createStartMenuShortcutForPolyspaceCommands(
                            commandFactory, installerRequirements, platform)));
                    break;
                case POLYSPACE_SHORTCUT:
                    commands.addAll(Arrays.asList(installConfiguration.createDesktopShortcutForPolyspaceCommands(platform.getArchString(),
                            commandFactory, installerRequirements)));
                    break;

                // All three license-file types share one command, built from the option itself.
                case SERVER_LICENSE_FILE:
                case CLIENT_LICENSE_FILE:
                case SERVER_AND_CLIENT_LICENSE_FILE:
                    commands.add(commandFactory.createWriteLicenseFileCommand(option));
                    break;

                case SYMBOLIC_LINK:
                    // The only option in this group that also needs the product list.
                    commands.addAll(Arrays.asList(installConfiguration.createSymbolicLinkCommands(products, platform.getArchString(), option, commandFactory)));
                    break;

                case DELETE_PREFERENCES:
                    commands.add(commandFactory.createDeletePreferencesCommand(option));
                    break;

                case DELETE_MARKER_FILE:
                    commands.add(commandFactory.createDeleteMarkerFileCommand());
                    break;
            }
        }
    }

    private void addPostInstallPreUninstallCommandsForOptions(final InstallOption[] options, final Product[] products, final Collection<Command> commands) {
        // Guarded only by having at least one product after deduplication, not by
        // shouldAddCommandsForOptions; when products are present, a null options array makes the
        // loop throw NullPointerException.
        if (products.length > 0) {
            for (final InstallOption option : options) {
                addPreUninstallCommandsForOption(commands, option);
            }
        }
    }

    private void addPreUninstallCommandsForOption(final Collection<Command> commands, final InstallOption option) {
        if (option.isSelected()) {
            switch (option.getType()) {
                case LICENSE_SERVICE:
                    // Each selected LICENSE_SERVICE option gets a newly created license manager
                    // service from the service factory.
                    commands.add(commandFactory.createInstallLicenseManagerServiceCommand(option, serviceFactory.createLicenseManagerService()));
                    break;

                case CUSTOM:
                    // A CUSTOM option supplies its own commands, built with both factories.
                    commands.addAll(Arrays.asList(option.getCommands(commandFactory, serviceFactory)));
                    break;

                case JIT_INSTALL:
                    // The only place the license number provider is used.
                    commands.add(commandFactory.createUpdateJITFileCommand(option, licenseNumberProvider));
                    break;
            }
        }
    }
}
