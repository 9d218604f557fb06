/*
 * Builds each install agent workflow from collaborators injected once into this factory. It passes
 * itself as the workflow factory to the workflows that branch, so each phase creates the next
 * through the same instance and the same injected services. Installer settings arrive as
 * Properties; the constructor wraps them in a defaulted copy and copies three of them into a
 * wizard properties object for the initial workflow. Each create method returns a new workflow,
 * and models passed in are forwarded unchanged, so phases share state through them.
 */
package com.mathworks.installagent.workflow;

import com.google.inject.Inject;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installagent.updates.ProductSetStatus;
import com.mathworks.installagent.updates.UpdateStatus;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * This is our Guice-enabled Workflow Factory for the Install Agent
 */
public class InstallAgentWorkflowFactoryImpl implements InstallAgentWorkflowFactory {
    private final InstallModelFactory modelFactory;
    private final InstallCommandStepFactory commandStepFactory;
    /**
     * Wizard properties built once in the constructor. Only their Properties form is used, as the
     * workflow properties of the initial workflow.
     */
    private final InstallWizardProperties initialProperties;
    /**
     * Used only by createMCRFolderSelectionWorkflow.
     */
    private final Registry registry;
    private final ValidatedFik validatedFik;
    private final UserAppInstallationProperties userAppInstallationProperties;
    /**
     * Used only by createMCRFolderSelectionWorkflow.
     */
    private final ImageIcon mcrImageIcon;
    private final InstallAgentCommandStepFactory installAgentCommandStepFactory;
    private final Properties installerProperties;

    @Inject
    public InstallAgentWorkflowFactoryImpl(InstallModelFactory modelFactory, InstallCommandStepFactory commandStepFactory,
                                           InstallAgentCommandStepFactory installAgentCommandStepFactory,
                                           Properties installerProperties,
                                           Registry registry,
                                           ValidatedFik fik,
                                           UserAppInstallationProperties userAppInstallationProperties,
                                           ImageIcon mcrImageIcon) {
        this.userAppInstallationProperties = userAppInstallationProperties;
        this.modelFactory = modelFactory;
        this.commandStepFactory = commandStepFactory;
        this.installAgentCommandStepFactory = installAgentCommandStepFactory;
        this.registry = registry;

        // Properties built with a defaults argument start empty and fall back to the given object
        // on getProperty. Later changes to the caller's object stay visible through lookups, while
        // values set on this copy never reach the caller. Lookups through the Hashtable get method
        // do not see the defaults.
        this.installerProperties = new Properties(installerProperties);
        // The wizard properties come from the model factory, so this call must come after
        // modelFactory is assigned above.
        initialProperties = this.modelFactory.createProperties();
        // Each value is read with getProperty, which returns null when the key is absent. LWS, AWS
        // and the activation properties file are the three keys copied into the wizard properties
        // here.
        initialProperties.setLWS(installerProperties.getProperty(PropertyKey.LWS.get()));
        initialProperties.setAWS(installerProperties.getProperty(PropertyKey.AWS.get()));
        initialProperties.setPropertiesFile(installerProperties.getProperty(PropertyKey.ACTIVATION_PROPERTIES_FILE.get()));
        this.validatedFik = fik;
        this.mcrImageIcon = mcrImageIcon;
    }

    @Override
    public Workflow createInitialWorkflow(Model<Boolean> bundleLoadedModel, String installRoot, File libDir) {
        // Builds a new initial workflow on each call. The defaulted copy of the installer
        // properties goes in as its initial properties, where InitialWorkflow looks up the
        // archives path, and the wizard properties go in as its workflow properties. The injected
        // FIK is passed as a plain value, which InitialWorkflow wraps in its own model.
        return new InitialWorkflow(bundleLoadedModel, modelFactory, commandStepFactory, installAgentCommandStepFactory, this,
                installRoot, libDir, installerProperties, initialProperties.getProperties(), userAppInstallationProperties.getUserIcons(),
                userAppInstallationProperties.getApplicationName(),
                userAppInstallationProperties.getWelcomePanelText(),
                validatedFik);
    }

    @Override
    public Workflow createUserAppFolderSelectionWorkflow(final String installRoot,
                                                         final Model<ValidatedFik> validatedFikModel,
                                                         final Model<Installer> installerModel,
                                                         final Properties workflowProperties) {
        // Passes the factory itself so the folder selection workflow can create its next branch.
        // The injected user app properties are supplied here rather than by the caller.
        return new UserAppFolderSelectionWorkflow(installRoot, validatedFikModel, installerModel,
                modelFactory, commandStepFactory, installAgentCommandStepFactory, this, userAppInstallationProperties, workflowProperties);
    }

    @Override
    public Workflow createMCRFolderSelectionWorkflow(final String installRoot,
                                                     final Model<ValidatedFik> validatedFikModel,
                                                     final Model<Installer> installerModel,
                                                     final DefaultedModel<String> userAppFolderModel,
                                                     final Properties workflowProperties,
                                                     final InstallOption[] installOptions,
                                                     final Model<UpdateStatus> updateStatusModel,
                                                     final Model<ProductSetStatus> productSetStatusModel,
                                                     final Model<Boolean> needUpdateModel
    ) {
        // The only create method that uses the registry and the MCR image icon. The update status,
        // product set status and need-update models come from the caller and are forwarded as the
        // same instances.
        return new MCRFolderSelectionWorkflow(installRoot, validatedFikModel, installerModel, modelFactory,
                commandStepFactory, installAgentCommandStepFactory, this, userAppFolderModel
                , userAppInstallationProperties, workflowProperties, registry,
                mcrImageIcon, installOptions, updateStatusModel, productSetStatusModel, needUpdateModel);
    }

    @Override
    public Workflow createDWSWorkflow(final Model<ValidatedFik> validatedFikModel,
                                      final Model<Installer> installerModel,
                                      final UserAppInstallationProperties userAppInstallationProperties,
                                      final DefaultedModel<String> mcrFolderModel,
                                      final Properties workflowProperties,
                                      final InstallOption[] installOptions,
                                      final InstallWizardContext installwizardContext,
                                      final Model<ProductSetStatus> productSetStatusModel,
                                      Model<UpdateStatus> updateStatusModel
    ) {
        // The userAppInstallationProperties parameter hides the field here, so the caller's
        // instance is passed on, not the injected one. The arguments are in a different order from
        // this method's parameters, so match them against the DWSWorkflow constructor when
        // editing.
        return new DWSWorkflow(modelFactory, commandStepFactory, installAgentCommandStepFactory, this,
                workflowProperties, validatedFikModel,
                installerModel, mcrFolderModel,
                installOptions, installwizardContext,
                productSetStatusModel, userAppInstallationProperties, updateStatusModel);
    }

    @Override
    public Workflow createValidateInstallerSWorkflow(Model<Installer> installerModel,
                                                     InstallWizardContext installwizardContext,
                                                     Model<ProductSetStatus> productSetStatusModel,
                                                     UserAppInstallationProperties userAppInstallationProperties,
                                                     InstallOption[] installOptions,
                                                     DefaultedModel<String> mcrFolderModel,
                                                     Properties workflowProperties,
                                                     boolean skipBuildingInstaller,
                                                     Model<UpdateStatus> updateStatusModel) {
        // As in createDWSWorkflow, the parameter hides the injected user app properties.
        // skipBuildingInstaller is forwarded as given, and DWSWorkflow passes false.
        return new ValidateInstallerWorkflow(modelFactory, commandStepFactory, installAgentCommandStepFactory,
                this, workflowProperties, installerModel, mcrFolderModel, installOptions, installwizardContext, userAppInstallationProperties,
                productSetStatusModel, skipBuildingInstaller, updateStatusModel);
    }

    @Override
    public Workflow createInstallationWorkflow(final Installer installer,
                                               String installFolder,
                                               final Model<Path> downloadFolderModel,
                                               final InstallOption[] installOptions,
                                               final Model<String> confirmationTextModel,
                                               final Model<Boolean> atLeastOneMCRInstalled) {
        // This workflow is not given the factory, so it creates no further phase through it. It
        // receives the injected user app properties field, because no parameter of that name
        // exists here.
        return new InstallationWorkflow(modelFactory, commandStepFactory, installAgentCommandStepFactory, installer, installFolder,
                downloadFolderModel, installOptions, confirmationTextModel,
                userAppInstallationProperties, atLeastOneMCRInstalled);
    }

    @Override
    public Workflow createUpdateErrorWorkflow() {
        // Needs only the command step factory and the application name taken from the injected
        // user app properties.
        return new UpdateErrorWorkflow(commandStepFactory, userAppInstallationProperties.getApplicationName());
    }
}
