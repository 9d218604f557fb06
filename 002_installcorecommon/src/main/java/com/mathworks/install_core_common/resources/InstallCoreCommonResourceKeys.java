/*
 * Each constant names a key in the RES_Install_Core_Common bundle. A constant has either one key
 * for every Arch or separate keys for WIN64, MACI64 and GLNXA64. `getString` picks the key for the
 * running platform's arch and has a new `ResourceRetrieverImpl` fill in the arguments. `getKey`
 * returns the single key when there is one, otherwise the arch-specific key. The static platform
 * is created once at class initialization and shared by all constants.
 */
package com.mathworks.install_core_common.resources;

import com.mathworks.wizard.ResourceRetrieverImpl;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ResourceLocaleFactory;

import java.util.EnumMap;
import java.util.Map;
import java.util.ResourceBundle;

public enum InstallCoreCommonResourceKeys  implements InstallCoreCommonResourceKey {
  DRIVESPACE_ERROR("drivespace.error"),
  DWS_CONNECTION_ERROR("dws.connection.error"),
  DWS_ZIP_ERROR("dws.zip.error"),
  NEXTGEN_DRIVESPACE_ERROR("nextgen.drivespace.error"),
  NEXTGEN_DRIVESPACE_ERROR_DOWNLOADONLY("nextgen.drivespace.error.downloadonly"),
  MINIMAL_PRODUCT_NOTE("minimal.products.note"),
  INSTALL_ADMIN_TITLE("install.admin.title"),
  INSTALL_ADMIN_TEXT("install.admin.text"),
  SHUTDOWN_MATLAB_TEXT("shutdown.MATLAB.txt"),
  INSTALL_ALERT_ERROR("error.title"),
  MATLAB_LICENSE_AGREEMENT("matlab.license.agreement"),
  LICENSE_AGREEMENT_ERROR("licenseagreement.error"),
  MATHWORKS_PATENTS_TEXT("mathworks.patents.text"),
  MATHWORKS_TRADEMARKS_TEXT("mathworks.trademarks.text"),
  ERROR_CONNECTION_MESSAGE("error.connection"),
  ERROR_CONNECTION_TITLE("error.connect.title"),
  ERROR_SERVICE_TITLE("error.service.title"),
  INVALID_AK("error.service.invalidAK"),
  PRODUCT_SELECTION_ERROR("productselection.error"),
  ERROR("error"),
  ERROR_LICENSEFILE_BADLINE("licensefile.badline"),
  MW_ARCHIVE_LOCATION("mw.archive.location"),
  MW_INSTALLER_LOCATION("mw.installer.location"),
  TITLE_INSTALLSPACE("installspace.title"),
  FOLDER_ERROR("folder.error"),
  DIRECTORY_INVALID_DRIVE("directory.invalid.absolutepath"),
  FOLDER_NON_ENGLISH("folder.nonenglish"),
  FOLDER_FAILED("folder.failed"),
  FOLDER_CANNOT_WRITE("folder.access"),
  FOLDER_CANNOT_WRITE_TITLE("folder.access.title"),
  FOLDER_INVALID_PATH_CHARS_WINDOWS("folder.invalid.windows"),
  FOLDER_INVALID_PATH_CHARS_LINUX("folder.invalid.unix"),
  FOLDER_INVALID_PATH_CHARS_MAC("folder.invalid.mac"),
  ERROR_LICENSEFILE_TITLE("licensefile.error.title"),
  ERROR_LICENSEFILE_EXCEPTION("licensefile.error.exception"),
  ERROR_LICENSEFILE_FOLDER("licensefile.error.folder"),
  ERROR_TITLE_LICENSEFILE_FORMAT("licensefile.format.title"),
  ERROR_LICENSEFILE_FORMAT("licensefile.format.message"),
  ERROR_HOSTID_TITLE("hostid.title"),
  WARNING_HOSTID_MISSING("hostid.missing"),
  ERROR_HOSTID("hostid.mismatch"),
  PRODUCTS_ALREADY_DOWNLOADED_TITLE("products.already.downloaded.title"),
  ALL_PRODUCTS_ALREADY_DOWNLOADED("all.products.already.downloaded"),
  NOPRODUCTS_MESSAGE("noproductsalert.message"),
  NOPRODUCTS_TITLE("noproductsalert.title"),
  VERIFY_LOGIN_INFORMATION("verify.status"),
  WIN32_NOT_SUPPORTED("win32.not.supported"),
  /**
   * On GLNXA64 this constant and SETUP_LMFILES_ARCH resolve to the same key, "linux.setup.lm".
   */
  SETUP_LMSERVICE_ARCH("windows.setup.lmservice", "mac.setup.lmservice", "linux.setup.lm"),
  SETUP_LMFILES_ARCH("windows.setup.lmfiles", "mac.setup.lmfiles", "linux.setup.lm"),
  SETUP_COMPILER_REQUIRED("setup.compilerreqd"),
  SETUP_COMPILER_RECOMMENDED("setup.compiler.recommended"),
  SETUP_MDCE("setup.mdce"),
  SETUP_MPS("setup.mps"),
  SETUP_COMPILER_WIN("setup.compiler.win"),
  SETUP_COMPILER_SDK_WIN("setup.compiler.sdk.win"),
  SETUP_COMPILER_SDK_GLNX64("setup.compiler.sdk.glnx64"),
  SETUP_COMPILER_ARCH("win64.compiler.html", "maci64.compiler.html", "glnxa64.compiler.html"),
  SETUP_LABEL_TOP("setup.top"),
  SETUP_SIMULINK_COMPILER("setup.simulink.compiler"),
  INVALID_EMAIL("invalid.email"),


  ;

  private static final PlatformImpl platform;
  private static final String RES_BUNDLE =
      "com.mathworks.install_core_common.resources.RES_Install_Core_Common";
  private static final ResourceBundle installCoreCommonBundle;

  static {
    // The platform supplies both the locale for the bundle and the arch used by `getString` and
    // `getKey`.
    platform = new PlatformImpl();
    installCoreCommonBundle =
        ResourceLocaleFactory.createResourceLocale(platform).getBundle(RES_BUNDLE);
  }

  /**
   * Set only by the one-key constructor and left null for three-key constants; `getKey` uses that
   * null to choose the arch lookup.
   */
  private String key;
  private Map<Arch,String> resourceKeyMap= new EnumMap<Arch,String>(Arch.class);

  InstallCoreCommonResourceKeys(String key) {
    // Delegating first fills the three arches with the same key; the loop then covers every Arch
    // value, so any arch resolves.
    this(key, key, key);
    this.key = key;
    for (Arch a : Arch.values()) {
      resourceKeyMap.put(a, key);
    }
  }

  /**
   * Only three arches are mapped here, so for any other Arch value `getResourceKeyForArch` returns
   * null.
   */
  InstallCoreCommonResourceKeys(String WinKey, String MaciKey, String GlnxKey) {
    resourceKeyMap.put(Arch.WIN64,   WinKey);
    resourceKeyMap.put(Arch.MACI64,  MaciKey);
    resourceKeyMap.put(Arch.GLNXA64, GlnxKey);
  }

  @Override
  public String getString(Object... subs) {
    // Example: on WIN64, SETUP_LMSERVICE_ARCH resolves to "windows.setup.lmservice", while ERROR
    // resolves to "error" on every arch.
    String resourceKey = this.getResourceKeyForArch(platform.getArch());
    // A new retriever is made on each call, named by the bundle path; `subs` is passed through as
    // its substitution arguments.
    return (new ResourceRetrieverImpl(RES_BUNDLE, new String[0])).getResource(resourceKey, subs);
  }

  public String getResourceKeyForArch(Arch arch) {
    return this.resourceKeyMap.get(arch);
  }

  /**
   * A per-arch constant gives the key for the arch of the running machine.
   */
  @Override
  public String getKey() {
    // Example: ERROR gives "error" on any machine; SETUP_COMPILER_ARCH on MACI64 gives
    // "maci64.compiler.html".
    return this.key != null ? this.key : this.getResourceKeyForArch(platform.getArch());
  }
}
