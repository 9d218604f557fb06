/*
 * Assembles the install wizard's texts from resource strings, the installer's product list and
 * download size, and the install configuration's notes. buildMCRConfirmationText reuses
 * buildConfirmationText and may append a size paragraph, while buildNotesText gets setup notes
 * from the configuration and then hands the same list back to it for top-level notes. Lines are
 * joined with the platform line separator, and paragraphs with two of them. The only state is the
 * configuration and platform given at construction, which are never replaced.
 */
package com.mathworks.installwizard.model;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.resources.WizardResourceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

final class InstallWizardContextImpl implements InstallWizardContext {
    /**
     * The host's line separator, so texts break as the system expects, for example "\r\n" on
     * Windows and "\n" elsewhere.
     */
    private static final String SEP = System.lineSeparator();
    private static final String INDENT = "    ";
    /**
     * 1024 * 1024 = 1048576 is computed in int without overflow and then widened, so the long
     * value is exact.
     */
    private static final long MEGABYTE = 1024 * 1024;

    private final InstallConfiguration installConfiguration;
    private final Platform platform;

    InstallWizardContextImpl(final InstallConfiguration installConfiguration, final Platform platform) {
        this.installConfiguration = installConfiguration;
        this.platform = platform;
    }

    @Override
    public InstallConfiguration getInstallConfiguration() {
        return installConfiguration;
    }

    /**
     * The installation folder and the products the installer offers, one per line.
     */
    @Override
    public String buildConfirmationText(final File installFolder, final Installer installer) {
        // Layout traced for products A 1.0 and B 2.0: folder heading, indented absolute path,
        // blank line, products heading, then "    A 1.0" and "    B 2.0" on their own lines.
        final StringBuilder text = new StringBuilder(ResourceKeys.CONFIRMATION_FOLDER.getString())
                .append(SEP).append(INDENT).append(installFolder.getAbsolutePath())
                .append(SEP).append(SEP).append(ResourceKeys.CONFIRMATION_PRODUCTS.getString());
        // With no available products, the text ends at the products heading.
        for (final AvailableProduct product : installer.getAvailableProducts()) {
            text.append(SEP).append(INDENT).append(product.getName()).append(' ').append(product.getVersion());
        }
        return text.toString();
    }

    /**
     * As the confirmation text, followed by the download size when something is to be downloaded.
     */
    @Override
    public String buildMCRConfirmationText(final File installFolder, final Installer installer) {
        final String text = buildConfirmationText(installFolder, installer);
        // Integer division truncates: 1572864 bytes (1.5 MB) give 1, and anything below 1048576
        // bytes gives 0, which leaves the size paragraph out.
        final long downloadMB = installer.getDownloadSize(installFolder) / MEGABYTE;
        if (downloadMB == 0) {
            return text;
        }
        // The whole-megabyte count is the resource's format argument.
        return text + SEP + SEP + WizardResourceKeys.MCR_DOWNLOAD_SIZE_LABEL.getString(downloadMB);
    }

    @Override
    public String buildInstallAgentConfirmationText(final String mcrFolder, final String userAppFolder,
                                                    final String applicationName,
                                                    final Model<Boolean> atLeastOneMCRInstalled,
                                                    final Model<Boolean> needUpdate) {
        final ResourceKeys runtimeText;
        // With no runtime installed, the install sentence is chosen whatever needUpdate holds;
        // update versus keep is decided only once at least one runtime is installed.
        if (!atLeastOneMCRInstalled.get()) {
            runtimeText = ResourceKeys.CONFIRMATION_RUNTIME_INSTALL;
        } else if (needUpdate.get()) {
            runtimeText = ResourceKeys.CONFIRMATION_RUNTIME_UPDATE;
        } else {
            runtimeText = ResourceKeys.CONFIRMATION_RUNTIME_KEEP;
        }
        // The application sentence takes the name and the user folder as its two arguments; the
        // chosen runtime sentence takes the runtime folder.
        return ResourceKeys.CONFIRMATION_APPLICATION.getString(applicationName, userAppFolder) + SEP + SEP
                + runtimeText.getString(mcrFolder);
    }

    /**
     * The configuration's setup notes, after its top-level notes, one paragraph each; empty when
     * there are none.
     */
    @Override
    public String buildNotesText(final File installFolder, final InstallOption[] installOptions,
                                 final Installer installer) {
        // The notes of these programs carry no links, so no hyperlink provider is given.
        final Collection<String> notes = new ArrayList<>(Arrays.asList(installConfiguration.getSetupNotes(
                installFolder, installOptions, null, platform.getArchString(), installer)));
        // The list is copied into an ArrayList so the collection handed to the configuration can
        // grow; the view from Arrays.asList alone is fixed-size.
        installConfiguration.addTopLevelAdditionalNotes(installer, notes);
        // Two separators leave a blank line between notes; a single note is returned alone, with
        // no separators.
        return String.join(SEP + SEP, notes);
    }
}
