/*
 * Builds the installer settings for an application bundle from the manifest text and size the
 * loader has read, with parsing done once in the constructor. The constructor parses the
 * manifest's direct child elements into fields, then decodes the logo and icon images from the
 * bundle zip, and only then sets the validity flag. It then seeds the install folder model from
 * the parsed default folder. The manifest must be parsed before the images load because the image
 * entry names come from the manifest. Each getter returns a field as set at that point; the two
 * lists are returned live rather than as copies.
 */
package com.mathworks.installagent;

import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.DefaultedModelImpl;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class UserAppInstallationPropertiesImpl implements UserAppInstallationProperties
{
    /**
     * Marker kept by fields the manifest never sets; getters return it unchanged instead of null.
     */
    private static final String PROPERTY_NOT_SET = "Installbundle parameter not stasdvmaasvndlkasgasd90ubgb";
    private static final String WINDOWS_PROGRAM_FILES_ENV_VARIABLE = "%ProgramFiles%";
    private static final String WINDOWS_APPDATA_ENV_VARIABLE = "%AppData%";

    public static final String EMPTY_STRING = "";

    private String applicationName = PROPERTY_NOT_SET;
    private String defaultInstallationFolder = PROPERTY_NOT_SET;
    private final long userAppUncompressedSize;

    private final File bundle;

    private final DefaultedModel<File> userAppInstallModel;

    private String executableName = PROPERTY_NOT_SET;
    private String guid = PROPERTY_NOT_SET;
    private String iconName = PROPERTY_NOT_SET;
    private String splashScreenImageName = PROPERTY_NOT_SET;
    private String logoImageName = PROPERTY_NOT_SET;
    private String version = PROPERTY_NOT_SET;
    /**
     * Panel texts default to empty, so a manifest without these elements yields blank text rather
     * than the marker.
     */
    private String installNotesText = EMPTY_STRING;
    private String authorOrganization = EMPTY_STRING;
    private String summaryText = EMPTY_STRING;
    private String welcomePanelText = EMPTY_STRING;
    private String addRemoveProgramIcon = PROPERTY_NOT_SET;
    /**
     * Filled only by appending in loadProperties, so a repeated element adds to the list instead
     * of replacing it.
     */
    private final List<String> filesUsedByInstallAgent = new ArrayList<String>();
    private final List<Integer> requiredMCRProductIdentifiers = new ArrayList<Integer>();
    /**
     * Starts false and becomes true only after parsing and both image loads succeed.
     */
    private boolean validBundle;

    private ImageIcon userLogo;
    private List<Image> userIcons;

    private static final String APPLICATION_NAME_ELEMENT_NAME = "ApplicationName";
    private static final String DEFAULT_INSTALLATION_DIRECTORY_ELEMENT_NAME = "DefaultInstallationDirectory";
    private static final String EXECUTABLE_NAME_ELEMENT_NAME = "ExecutableName";
    private static final String GUID_ELEMENT_NAME = "GUID";
    private static final String ICON_ELEMENT_NAME = "Icon";
    private static final String SPLASH_SCREEN_ELEMENT_NAME = "SplashScreen";
    private static final String LOGO_ELEMENT_NAME = "Logo";
    private static final String VERSION_ELEMENT_NAME = "Version";
    private static final String INSTALLATION_NOTES_ELEMENT_NAME = "InstallationNotes";
    private static final String AUTHOR_ORGANIZATION_ELEMENT_NAME = "AuthorOrganization";
    private static final String SUMMARY_ELEMENT_NAME = "Summary";
    private static final String WELCOME_PANEL_TEXT_ELEMENT_NAME = "WelcomePanelText";
    private static final String ADD_REMOVE_PROGRAM_ICON_ELEMENT_NAME = "AddRemoveProgramIcon";
    private static final String FILES_USED_BY_INSTALL_AGENT_ELEMENT_NAME = "FilesUsedByInstallAgent";
    private static final String REQUIRED_MCR_PRODUCTS_ELEMENT_NAME = "RequiredMCRProducts";
    private static final String DLL_EXTENSION = ".dll";

    /**
     * bundleRead is true only when the loader read the manifest and summed the sizes. When it
     * is false, nothing is parsed and validBundle stays false. Any exception during parsing or
     * image loading also leaves validBundle false. If parsing fails before the images load,
     * userLogo and userIcons stay null.
     */
    UserAppInstallationPropertiesImpl(String manifest, long userAppSize, File bundle, boolean bundleRead)
    {
        this.userAppUncompressedSize = userAppSize;
        this.bundle = bundle;
        if (bundleRead)  {
            try {
                loadProperties(manifest);
                this.userLogo = loadUserLogo();
                this.userIcons = loadUserIcons();
                validBundle = true;
             } catch (Exception e) {
                validBundle = false;
            }
        }
        else {
            userLogo = new ImageIcon();
            userIcons = new ArrayList<Image>();
        }

        // Built after parsing, so the model reflects DefaultInstallationDirectory; without that
        // element the model holds a File named by the unset marker.
        final File defaultFile = new File(getDefaultInstallationLocation());
        this.userAppInstallModel = new DefaultedModelImpl<File>(defaultFile);
    }

    @Override
    public DefaultedModel<File> getUserAppInstallLocationModel()
    {
        return this.userAppInstallModel;
    }

    @Override
    public ImageIcon getUserLogo()
    {
        return userLogo;
    }

    @Override
    public List<Image> getUserIcons()
    {
        return userIcons;
    }

    @Override
    public boolean validBundle()   {
        return validBundle;
    }

    @Override
    public String getDefaultInstallationLocation()
    {
        return defaultInstallationFolder;
    }

    @Override
    public String getApplicationName()
    {
        return applicationName;
    }

    @Override
    public long getUserAppUncompressedSize()
    {
        return userAppUncompressedSize;
    }

    @Override
    public String getExecutableName()
    {
        return executableName;
    }

    @Override
    public String getGuid()
    {
        return guid;
    }

    @Override
    public String getIconName()
    {
        return iconName;
    }

    @Override
    public String getSplashScreenImageName()
    {
        return splashScreenImageName;
    }

    @Override
    public String getLogoImageName()
    {
        return logoImageName;
    }

    @Override
    public String getVersion()
    {
        return version;
    }

    @Override
    public String getInstallNotesText()
    {
        return installNotesText;
    }

    @Override
    public String getAuthorOrganizationText()
    {
        return authorOrganization;
    }

    @Override
    public String getSummaryText()
    {
        return summaryText;
    }

    @Override
    public String getWelcomePanelText()
    {
        return welcomePanelText;
    }

    @Override
    public File getBundle()
    {
        return bundle;
    }


    @Override
    public String getAddRemoveProgramIcon()
    {
        return addRemoveProgramIcon;
    }

    @Override
    public List<String> getFilesUsedbyInstallAgent()
    {
        return filesUsedByInstallAgent;
    }

    @Override
    public List<Integer> getRequiredMCRProductIdentifiers()
    {
        return requiredMCRProductIdentifiers;
    }

    @Override
    public String getRegisterDllPath() {
        // A match is case-sensitive: "bin\\app.dll" is returned as is, while "app.exe" and
        // "APP.DLL" both give "".
        return executableName.endsWith(DLL_EXTENSION) ? executableName : EMPTY_STRING;
    }

    /**
     * A name ending in ".exe" is returned unchanged, and null returns null. Any other name is cut
     * to the text before its last separator, e.g. "bin\\app.dll" gives "bin"; a name without one
     * (such as the unset marker of a bundle without manifest) gives "".
     */
    @Override
    public String getShortCutPath() {
        if(executableName != null && !executableName.endsWith(".exe"))  {
            return executableName.substring(0, Math.max(0, executableName.lastIndexOf(File.separator)));
        }
        return executableName;
    }

    /**
     * Only a leading, case-sensitive "%ProgramFiles%" or "%AppData%" is expanded from the
     * environment. For example, "%ProgramFiles%\\Acme" with ProgramFiles set to "C:\\Program
     * Files" gives "C:\\Program Files\\Acme", and any other text is stored as is.
     */
    private void setDefaultInstallationFolder(String defaultInstallationFolder)
    {
        if (defaultInstallationFolder.startsWith(WINDOWS_PROGRAM_FILES_ENV_VARIABLE)) {
            this.defaultInstallationFolder = System.getenv("ProgramFiles")
                    + defaultInstallationFolder.substring(WINDOWS_PROGRAM_FILES_ENV_VARIABLE.length());
        } else if(defaultInstallationFolder.startsWith(WINDOWS_APPDATA_ENV_VARIABLE)) {
            this.defaultInstallationFolder = System.getenv("AppData")
                    + defaultInstallationFolder.substring(WINDOWS_APPDATA_ENV_VARIABLE.length());
        } else {
            this.defaultInstallationFolder  = defaultInstallationFolder;
        }
    }

    /**
     * Sets the field itself and also returns it; the constructor then assigns the same object
     * again.
     */
    private ImageIcon loadUserLogo() throws IOException    {
        userLogo = new ImageIcon();
        userLogo.setImage(getImageFromBundle(getLogoImageName()));
        return userLogo;
    }

    /**
     * The list always holds exactly one image, the one named by the manifest's Icon element.
     */
    private List<Image> loadUserIcons() throws IOException   {
        userIcons = new ArrayList<Image>();
        userIcons.add(getImageFromBundle(getIconName()));
        return userIcons;
    }

    /**
     * Opens the bundle zip anew for each image. If the named entry is missing, a blank 16x16 RGB
     * image is returned. If ImageIO finds no reader for the entry's data, it returns null, and
     * that null is passed on.
     */
    private Image getImageFromBundle(final String imageName) throws IOException    {
       BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
       try (final ZipFile zipFile = new ZipFile(bundle)) {
           final ZipEntry entry = zipFile.getEntry(imageName);
           if (entry != null) {
               final InputStream streamToExtractImageFrom = zipFile.getInputStream(entry);
               try {
                   image = ImageIO.read(streamToExtractImageFrom);
               } finally {
                   IOUtils.closeQuietly(streamToExtractImageFrom);
               }
           }
       }
       return image;
    }

    private void loadProperties(final String manifest) throws ParserConfigurationException, IOException, SAXException
    {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or external DTDs from the manifest
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        final DocumentBuilder db = dbf.newDocumentBuilder();
        // The text is encoded as UTF-8 here and the parser is told so, so it reads it as UTF-8
        // regardless of any encoding declaration in the manifest.
        final InputSource source = new InputSource(new ByteArrayInputStream(manifest.getBytes("utf-8")));
        source.setEncoding("utf-8");
        final Document doc = db.parse(source);
        // Uses the first ApplicationInstallerManifest element. If none exists, item(0) is null and
        // the call throws, which the constructor catches, leaving the bundle invalid.
        final NodeList nodeList = doc.getElementsByTagName("ApplicationInstallerManifest").item(0).getChildNodes();
        // Only direct children are visited. Whitespace text nodes and unknown element names match
        // no case and are skipped. A repeated scalar element overwrites the earlier value.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            final Node node = nodeList.item(i);
            switch (node.getNodeName()) {
                case DEFAULT_INSTALLATION_DIRECTORY_ELEMENT_NAME:
                    // Element text is used untrimmed here and in the scalar cases below, so
                    // surrounding whitespace in the manifest stays in the value.
                    setDefaultInstallationFolder(node.getTextContent());
                    break;
                case APPLICATION_NAME_ELEMENT_NAME:
                    applicationName = node.getTextContent();
                    break;
                case EXECUTABLE_NAME_ELEMENT_NAME:
                    executableName  = node.getTextContent();
                    break;
                case GUID_ELEMENT_NAME:
                    guid = node.getTextContent();
                    break;
                case ICON_ELEMENT_NAME:
                    iconName = node.getTextContent();
                    break;
                case SPLASH_SCREEN_ELEMENT_NAME:
                    splashScreenImageName = node.getTextContent();
                    break;
                case LOGO_ELEMENT_NAME:
                    logoImageName = node.getTextContent();
                    break;
                case VERSION_ELEMENT_NAME:
                    version = node.getTextContent();
                    break;
                case INSTALLATION_NOTES_ELEMENT_NAME:
                    installNotesText = node.getTextContent();
                    break;
                case AUTHOR_ORGANIZATION_ELEMENT_NAME:
                    authorOrganization = node.getTextContent();
                    break;
                case SUMMARY_ELEMENT_NAME:
                   summaryText = node.getTextContent();
                   break;
                case WELCOME_PANEL_TEXT_ELEMENT_NAME:
                   welcomePanelText = node.getTextContent();
                   break;
                case ADD_REMOVE_PROGRAM_ICON_ELEMENT_NAME:
                    addRemoveProgramIcon = node.getTextContent();
                    break;
                case FILES_USED_BY_INSTALL_AGENT_ELEMENT_NAME:
                    // One child element per file name, e.g. <File>splash.png</File>.
                    filesUsedByInstallAgent.addAll(getChildTexts(node));
                    break;
                case REQUIRED_MCR_PRODUCTS_ELEMENT_NAME:
                    // One child element per product number, e.g. <ProductNumber>35000</ProductNumber>.
                    for (final String number : getChildTexts(node)) {
                        // A text that is not an integer, such as "35k", throws
                        // NumberFormatException; the constructor catches it and the bundle is
                        // marked invalid.
                        requiredMCRProductIdentifiers.add(Integer.valueOf(number));
                    }
                    break;
            }
        }
    }

    /**
     * Collects the trimmed text of each element child in document order, so "<File> a.png </File>"
     * gives "a.png".
     */
    private static List<String> getChildTexts(final Node node)
    {
        final List<String> texts = new ArrayList<String>();
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // The filter skips the whitespace text nodes between child elements, which would
            // otherwise add empty strings.
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                // getTextContent joins the text of all descendants, so nested markup inside a
                // child is flattened into one string.
                texts.add(children.item(i).getTextContent().trim());
            }
        }
        return texts;
    }
}
