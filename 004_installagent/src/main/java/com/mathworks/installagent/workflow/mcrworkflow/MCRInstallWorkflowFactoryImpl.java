/*
 * Builds each stage of the MCR install wizard and is passed to every branching stage, so that
 * stage's getBranch can ask it for the next one: initial, then offline license agreement, then
 * build-installer, then typical; the installation and post-installation stages are also made here.
 * The constructor gathers shared state once: the model and step factories, a defaults-backed view
 * of the installer properties, activation properties seeded with the LWS, AWS and properties-file
 * values, the source root, the injected filtered FIK, and the platform and registry. Per-call
 * arguments such as the installer, folders and FIK carry state from one stage to the next.
 */
package com.mathworks.installagent.workflow.mcrworkflow;

import com.google.inject.Inject;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;

import java.io.File;
import java.util.Properties;

/**
 *  Factory for Workflow
 *
 */
public final class MCRInstallWorkflowFactoryImpl implements MCRInstallWorkflowFactory {

    private final InstallModelFactory modelFactory;
    private final InstallCommandStepFactory commandStepFactory;
    /**
     * The injected filtered FIK; createOfflineWorkflow wraps it as the default, while later stages
     * get whichever FIK their caller passes.
     */
    private final ValidatedFik validatedFik;
    private final InstallWizardProperties initialActivationProperties;
    private final Properties installerProperties;
    private final Platform platform;
    private final Registry registry;
    private final String rootDir;

    @Inject
    MCRInstallWorkflowFactoryImpl(final InstallModelFactory modelFactory,
                                    final InstallCommandStepFactory commandStepFactory,
                                    final Properties installerProperties,
                                    final ValidatedFik filteredFik,
                                    final Platform platform,
                                    final Registry registry,
                                    final SourcePathProvider sourcePathProvider) {
        this.modelFactory = modelFactory;
        this.commandStepFactory = commandStepFactory;
        this.platform = platform;
        this.registry = registry;

        // A new Properties whose defaults are the injected object: getProperty falls back to it,
        // so lookups such as the archives path in InitialWorkflow still succeed, while setProperty
        // on this copy leaves the injected object unchanged.
        this.installerProperties = new Properties(installerProperties);
        // Starts from createProperties() and is filled only from the three installer-property keys
        // below; among these methods only createInitialWorkflow uses it, as a plain Properties.
        this.initialActivationProperties = this.modelFactory.createProperties();
        // here we force the usage of the LWS parameter
        initialActivationProperties.setLWS(
                installerProperties.getProperty(PropertyKey.LWS.get()));
        // here we force the usage of the AWS parameter
        initialActivationProperties.setAWS(
                installerProperties.getProperty(PropertyKey.AWS.get()));
        // here we force the usage of the PF parameter
        initialActivationProperties.setPropertiesFile(
                installerProperties.getProperty(PropertyKey.ACTIVATION_PROPERTIES_FILE.get()));
        // Root of the installer source; InitialWorkflow reads archives from its archives
        // subfolder, unless the ARCHIVES property overrides that path, and also from the root
        // itself.
        this.rootDir = sourcePathProvider.getSourcePath();
        this.validatedFik = filteredFik;

    }

    /**
     * Creates a workflow for Initial
     *
     * @param libraryStore a File object containing the
     *                     library store for the current platform
     * @return an InstallWorkflow capable of overseeing the initial installation steps
     */
    @Override
    public final Workflow createInitialWorkflow(final File libraryStore) {
        // Passes this factory so the initial stage can branch to createOfflineWorkflow; these
        // activation properties are handed on by each stage's getBranch.
        return new InitialWorkflow(modelFactory, commandStepFactory, this, libraryStore,
                rootDir, installerProperties,
                initialActivationProperties.getProperties());
    }

    /**
     * Creates a workflow for offline installation.
     *
     * @return an InstallWorkflow capable of overseeing the offline installation workflow
     */
    @Override
    public Workflow createOfflineWorkflow(final Properties activationProperties) {
        // Each call wraps the default FIK in a new model, which DefaultOfflineWorkflow passes to
        // every build-installer branch it creates.
        return new DefaultOfflineWorkflow(modelFactory, commandStepFactory, this, activationProperties,
                new ModelImpl<>(validatedFik)); //use the default validatedFik here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Workflow createTypicalWorkflow(final Installer install,
                                                final Properties activationProperties,
                                                final ValidatedFik validatedFik,
                                                final InstallWizardContext installWizardContext) {
        // This is the only stage built here that receives the platform and registry.
        return new TypicalWorkflow(modelFactory, commandStepFactory, this,
                install, activationProperties, validatedFik, installWizardContext, platform, registry);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Workflow createBuildInstallerWorkflow(final Properties activationProperties,
                                                       final Model<ValidatedFik> validatedFik,
                                                       final InstallWizardContext installWizardContext) {
        // The FIK arrives as a model; BuildInstallerWorkflow caches its typical branches keyed by
        // the string from that FIK.
        return new BuildInstallerWorkflow(modelFactory, commandStepFactory, this, activationProperties,
                validatedFik, installWizardContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Workflow createInstallationWorkflow(final Installer install,
                                                     final File installFolder,
                                                     final InstallWizardContext installWizardContext,
                                                     final Properties activationProperties,
                                                     final ValidatedFik validatedFik,
                                                     final InstallOption[] options,
                                                     final Model<Boolean> canceledModel) {
        // A null options array is accepted; InstallationWorkflow replaces it with an empty one.
        return new InstallationWorkflow(modelFactory, commandStepFactory, this,
                install, installFolder, installWizardContext, activationProperties, validatedFik, options, canceledModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Workflow createPostInstallationWorkflow(
                                    final Properties activationProperties,
                                    final File destinationFolder,
                                    final Model<File> downloadFolderModel,
                                    final InstallWizardContext installWizardContext,
                                    final ValidatedFik fik,
                                    final Installer install,
                                    final InstallOption[] options,
                                    final Model<Boolean> installRequestCanceledModel) {
        // PostInstallationWorkflow is not a branching stage and gets no reference to this factory;
        // its argument order differs from this method's, with the FIK passed last.
        return new PostInstallationWorkflow(modelFactory,
                commandStepFactory,
                activationProperties,
                destinationFolder,
                downloadFolderModel,
                installWizardContext,
                install,
                options,
                fik);
    }
}
