/*
 * Resolves the URLs of web service endpoints. Each public accessor passes a resource-bundle key
 * and an environment variable name to one shared resolver. The resolver returns the variable's
 * value when it is set and non-empty, and otherwise the trimmed bundle entry. No fields hold
 * state, so each call repeats the lookup.
 */
package com.mathworks.mlwebservices;

import java.util.ResourceBundle;

public class WSEndPoints {
    // accessor methods for end points
    public static String getUsageDataWSEndPoint() {
        return getURLFromKeyOrOverride("usagedataws", "MW_USAGEDATA_SERVICE");
    }
     
    public static String getActivationServiceEndPoint () {
        return getURLFromKeyOrOverride("mwaws", "MW_MWAWS_SERVICE");
    }
     
    public static String getContentWSEndPoint() {
        return getURLFromKeyOrOverride("cws", "MW_CWS_SERVICE");
    }
     
    public static String getDownloadWSEndPoint() {
        return getURLFromKeyOrOverride("dws", "MW_DWS_SERVICE");
    }
     
    public static String getSegvWSEndPoint() {
        return getURLFromKeyOrOverride("segv", "MW_SEGV_SERVICE");
    }
    public static String getCloudConsoleEndPoint() {
        return getURLFromKeyOrOverride("cloud_console", "MW_CLOUD_CONSOLE_SERVICE");
    }
    public static String getMWLicServerEndPoint() {
        return getURLFromKeyOrOverride("mllicserver", "MLM_WEB_SERVICE");
    }
     
    public static String getLoginWSEndPoint() {
        return getURLFromKeyOrOverride("loginws", "MW_LOGIN_SERVICE");
    }
     
    public static String getSupportRequestWSEndPoint() {
        return getURLFromKeyOrOverride("srws", "MW_SR_Service"); 
    }
     
    public static String getMathWorksEndPoint() {
        // An empty override key makes the resolver skip the environment, so this endpoint always
        // comes from the bundle.
        return getURLFromKeyOrOverride("mw", "");
    }
     
    public static String getGDSEndPoint() {
        return getURLFromKeyOrOverride("gds", "MW_GDS_SERVICE");
    }
     
    public static String getGDSJobsEndPoint() {
        return getURLFromKeyOrOverride("gdsjobs", "MW_GDS_JOBS_SERVICE");
    }
     
    public static String getMCRDWSEndPoint() {
        return getURLFromKeyOrOverride("mcrdws", "MW_MCR_DWS_SERVICE");
    }

    /**
     * A null or empty overrideKey skips getenv. An environment value of "" also falls back to the
     * bundle. For example, with MW_CWS_SERVICE set to "", the "cws" bundle entry is returned.
     */
    private static String getURLFromKeyOrOverride(String bundlekey, String overrideKey) {
        String override = null;
        if (overrideKey != null && !overrideKey.isEmpty()) {
            override = System.getenv(overrideKey);
        }
        String url;
        // The override is returned as is, without the trim that bundle values get.
        if (override != null && !override.isEmpty()) {
            url = override;
        } else {
            url = getEndPointFromBundle(bundlekey);
        }
        return url;
    }

    private static String getEndPointFromBundle(String key) {
        // getBundle and getString throw MissingResourceException when the bundle or key is absent,
        // and the resolver does not catch it.
        return ResourceBundle.getBundle("com.mathworks.mlwebservices.resources.RES_mlwebservices_notranslation").getString(key).trim();
    }
    
    public static String getUDCEndPoint() {
        return getURLFromKeyOrOverride("udc", "MW_UDC");
    }
    
    public static String getUDCPingEndPoint() {
        return getURLFromKeyOrOverride("udcping", "MW_UDC_PING");
    }

    /**
     * Returns URL for SSI DWS Service
     */
    public static String getSSIDWSEndPoint() {
        return getURLFromKeyOrOverride("ssidws", "MW_SSI_DWS_SERVICE");
    }
}
