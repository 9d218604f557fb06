/*
 * Fetches installer DDUX settings for the selected entitlement and copies the show, checked and
 * selectable flags into the UdcUtil instance. callService builds the request from the entitlement
 * ID, security token, release string and default locale, and turns any Throwable into a null
 * response. apply copies the flags only when a response is present but stores the response either
 * way, so getResults returns null after a failed call.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsRequest;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsResponse;

import java.util.Locale;

public class GetDDUXSettingsCallable extends AbstractWebserviceCallable<InstallerDDUXSettingsResponse, InstallerDDUXSettingsResponse> {

    private final DDUXWSClientProxy installerDDUXSettingsClient;
    private ExceptionHandler          exceptionHandler;

    private final String              token;
    private final String              selectedEntitlementId;

    private InstallerDDUXSettingsResponse  response;

    private static final String      APPLICATION_NAME      = "installer";
    private static final String      APPLICATION_VERSION   = "2.0";

    @Override
    protected void apply(InstallerDDUXSettingsResponse result) {
        if(result != null) {
            // The three flags are copied only from a real response, so a failed call leaves
            // whatever UdcUtil already held.
            UdcUtil util = UdcUtil.getInstance();
            util.setShouldShow(result.isShown());
            util.setIsChecked(result.isChecked());
            util.setIsSelectable(result.isSelectable());
        }
        // Stored even when null, so getResults reflects this call and not an earlier response.
        this.response = result;
    }

    @Override
    protected InstallerDDUXSettingsResponse callService() {
        try {
            InstallerDDUXSettingsRequest request = new InstallerDDUXSettingsRequest();
            request.setEntitlementId(selectedEntitlementId);
            request.setApplication(APPLICATION_NAME);
            request.setApplicationVersion(InstutilResourceKeys.RELEASE.getBundleString());
            // The client string is always "installer_2.0", built from these two constants. The
            // application version field above gets the release string from the resource bundle,
            // not APPLICATION_VERSION.
            request.setClientString(APPLICATION_NAME + "_" + APPLICATION_VERSION);
            // Locale.toString gives the underscore form, such as "en_US", not the display name
            // that the DWS ping sends.
            request.setLocale(Locale.getDefault().toString());
            request.setSecurityToken(token);
            return installerDDUXSettingsClient.getSettings(request);
        } catch (Throwable e) {
            // service call failed, return null
            return null;
        }
    }

    @Override
    public InstallerDDUXSettingsResponse getResults() {
        return response;
    }

    public GetDDUXSettingsCallable(DDUXWSClientProxy installerDDUXSettingsClient, ExceptionHandler exceptionHandler,
            String token, String selectedEntitlementId) {
        super(installerDDUXSettingsClient, exceptionHandler);
        this.installerDDUXSettingsClient = installerDDUXSettingsClient;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.selectedEntitlementId = selectedEntitlementId;
    }

}
