/*
 * Builds every install agent workflow and wires them into a chain: createInitialWorkflow makes the
 * first workflow, and each workflow receives this factory so that its branch step can call the
 * next create method, from user application folder selection to MCR folder selection and then to
 * installation. The LWS, AWS and activation properties file values are read once in the
 * constructor into initialProperties, which seeds the initial workflow. The injected registry,
 * icon, validated FIK and user application properties are held here and handed to whichever
 * workflows need them, so every workflow built by one factory shares the same instances.
 */
package com.mathworks.installagent.workflow;

import com.google.inject.Inject;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installagent.UserAppInstallationProperties;
import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.instutil.Registry;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.Model;

import java.io.File;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Creates the InstallAgent workflows. The initial properties take the LWS, AWS and
 * activation properties file from the given default properties.
 */
public class InstallAgentWorkflowFactoryImpl
implements
InstallAgentWorkflowFactory
{
  private final InstallModelFactory          modelFactory;
  private final InstallCommandStepFactory    iswCmdStepFactory;
  /**
   * Starts empty from the model factory and receives exactly three values in the constructor; its
   * Properties are what the initial workflow and its later branches are given.
   */
  private final InstallWizardProperties 	 initialProperties;
  private final Registry                     registry;
  private final ValidatedFik                 validatedFik;
  private final UserAppInstallationProperties userAppInstallationProperties;
  private final ImageIcon mcrComponentImageIcon;
  private final InstallAgentCommandStepFactory installagentCmdStepFactory;

  /**
   * Guice supplies every constructor argument, so the Properties, Registry, ValidatedFik and
   * ImageIcon come from the injector's bindings.
   */
  @Inject
  public InstallAgentWorkflowFactoryImpl(final InstallModelFactory modelFactory,
      final InstallCommandStepFactory commandStepFactory,
      final InstallAgentCommandStepFactory installagentCmdStepFactory,
      final Properties defaultProperties,
      final Registry registry,
      final ValidatedFik validatedFik,
      final UserAppInstallationProperties userAppInstallationProperties,
      final ImageIcon mcrImageIcon) {

    this.userAppInstallationProperties = userAppInstallationProperties;
    this.modelFactory = modelFactory;
    iswCmdStepFactory = commandStepFactory;
    this.installagentCmdStepFactory   = installagentCmdStepFactory;
    this.registry = registry;
    // Only three keys are copied from defaultProperties; any other default property does not reach
    // the workflows. A key absent from defaultProperties yields null from getProperty, and that
    // null is passed to the setter.
    initialProperties = modelFactory.createProperties();
    initialProperties.setLWS(
        defaultProperties.getProperty(PropertyKey.LWS.get()));
    initialProperties.setAWS(
        defaultProperties.getProperty(PropertyKey.AWS.get()));
    initialProperties.setPropertiesFile(
        defaultProperties.getProperty(PropertyKey.ACTIVATION_PROPERTIES_FILE.get()));
    this.validatedFik = validatedFik;
    this.mcrComponentImageIcon = mcrImageIcon;
  }

  /**
   * Creates the InitialWorkflow, passing this factory object as one of its arguments.
   */
  public Workflow createInitialWorkflow(final Model<Boolean> bundleLoadedModel,
      final File libDir, final File[] archiveDirs) {
    // Passing this lets InitialWorkflow's branch call createUserAppFolderSelectionWorkflow on the
    // same factory, with the same shared models and properties.
    return new InitialWorkflow(bundleLoadedModel, modelFactory, iswCmdStepFactory,
            installagentCmdStepFactory, this, libDir, archiveDirs,
            initialProperties.getProperties(),
            userAppInstallationProperties.getUserIcons(),
            userAppInstallationProperties.getApplicationName(),
            userAppInstallationProperties.getWelcomePanelText(), validatedFik);
  }

  /**
   * Builds a new workflow on every call; repeated calls for the same folders are avoided by the
   * calling workflow's per-key branch cache, not here.
   */
  public Workflow createInstallationWorkflow(final Installer install,
      final File installLocation, final InstallOption[] installOptions, final Model<String> confirmationTextModel,
      final Model<Boolean> atLeastOneMCRInstalled) {
    return new InstallationWorkflow(modelFactory, iswCmdStepFactory, install, installLocation, installOptions,
        confirmationTextModel, userAppInstallationProperties, atLeastOneMCRInstalled);
  }

  public Workflow createUserAppFolderSelectionWorkflow(final Model<Installer> installerModel,
      final Properties properties) {
    // Also receives this factory, so its branch can call createMCRFolderSelectionWorkflow.
    return new UserAppFolderSelectionWorkflow(installerModel, modelFactory, iswCmdStepFactory,
        installagentCmdStepFactory, this, userAppInstallationProperties, properties);
  }

  public Workflow createMCRFolderSelectionWorkflow(final Installer install,
      final DefaultedModel<String> userAppFolderModel,
      final Properties properties,
      final InstallOption[] installOptions, 
      final Model<Boolean> isIncrementalModel) {
    // Within this factory, the registry and MCR component icon are passed to this workflow alone.
    return new MCRFolderSelectionWorkflow(install, modelFactory, iswCmdStepFactory, installagentCmdStepFactory,
        this, userAppFolderModel, userAppInstallationProperties, properties, registry,
        mcrComponentImageIcon, installOptions, isIncrementalModel);
  }
}
