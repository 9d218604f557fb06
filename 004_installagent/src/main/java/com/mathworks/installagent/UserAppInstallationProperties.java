/*
 * Declares the read-only view of an application bundle's installer settings: text fields and file
 * names from its manifest, its decoded logo and icon, its size, and the editable install folder
 * model. The implementation in this package fills every value once, at construction.
 */
package com.mathworks.installagent;

import com.mathworks.wizard.model.DefaultedModel;

import java.awt.Image;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

public interface UserAppInstallationProperties
{
    String getDefaultInstallationLocation();

    String getApplicationName();

    long getUserAppUncompressedSize();

    String getExecutableName();

    String getGuid();

    String getIconName();

    String getSplashScreenImageName();

    String getLogoImageName();

    String getVersion();

    String getInstallNotesText();

    String getAuthorOrganizationText();

    String getSummaryText();

    String getWelcomePanelText();

    File getBundle();

    DefaultedModel<File> getUserAppInstallLocationModel();

    ImageIcon getUserLogo();

    List<Image> getUserIcons();

    /**
     * In the implementation shown, this is false when the bundle or manifest could not be read or
     * parsed; the other getters then return their defaults.
     */
    boolean validBundle();

    String getRegisterDllPath();

    String getShortCutPath();

    String getAddRemoveProgramIcon();

    /**
     * Names, relative to the application folder, that the deploy removes after extraction.
     */
    List<String> getFilesUsedbyInstallAgent();

    /**
     * Numbers of the runtime products the application needs.
     */
    List<Integer> getRequiredMCRProductIdentifiers();
}
