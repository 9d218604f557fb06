/*
 * Fetches installer DDUX settings for the FIK installer. Unlike GetDDUXSettingsCallable, it sends
 * no entitlement ID, only the security token, release string, locale and the fixed client string.
 * Any Throwable raised while building or sending the request becomes a null response. apply copies
 * the shown, checked and selectable flags into UdcUtil when a response is present and then stores
 * it, null or not, for getResults.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.webservices.ddux.client.installer.FIKInstallerDDUXSettingsRequest;
import com.mathworks.webservices.ddux.client.installer.FIKInstallerDDUXSettingsResponse;

import java.util.Locale;

public class GetDDUXSettingsCallableFik extends AbstractWebserviceCallable<FIKInstallerDDUXSettingsResponse , FIKInstallerDDUXSettingsResponse>{

    private final DDUXWSClientProxy       installerDDUXSettingsClientProxy;
    private static final String           APPLICATION_NAME    = "installer";
    private static final String           APPLICATION_VERSION = "2.0";

    private String token;
    private FIKInstallerDDUXSettingsResponse response;
    public GetDDUXSettingsCallableFik(ExceptionHandler exceptionHandler, DDUXWSClientProxy installerDDUXSettingsClientProxy, String token){
        super(installerDDUXSettingsClientProxy, exceptionHandler);
        this.installerDDUXSettingsClientProxy = installerDDUXSettingsClientProxy;
        this.token = token;
    }

    @Override
    protected FIKInstallerDDUXSettingsResponse callService() {
        try {
            FIKInstallerDDUXSettingsRequest request = new FIKInstallerDDUXSettingsRequest();
            request.setApplication(APPLICATION_NAME);
            request.setApplicationVersion(InstutilResourceKeys.RELEASE.getBundleString());
            // This is the same "installer_2.0" client string that the non-FIK callable sends.
            // APPLICATION_VERSION feeds only this string, while the version field gets the release
            // string.
            request.setClientString(APPLICATION_NAME + "_" + APPLICATION_VERSION);
            request.setLocale(Locale.getDefault().toString());
            request.setSecurityToken(token);
            // Calls getSettingsForFIKInstaller rather than getSettings, with a request type on
            // which no entitlement is set.
            return installerDDUXSettingsClientProxy.getSettingsForFIKInstaller(request);
        }

        catch (Throwable e) {
            // service call failed, return null
            return null;
        }
    }

    @Override
    protected void apply(FIKInstallerDDUXSettingsResponse result) {
        if(result != null) {
            UdcUtil util = UdcUtil.getInstance();
            util.setShouldShow(result.isShown());
            util.setIsChecked(result.isChecked());
            util.setIsSelectable(result.isSelectable());
        }

        // Overwrites any earlier response, even with null, so after a failed call getResults
        // returns null.
        this.response = result;
    }

    @Override
    public FIKInstallerDDUXSettingsResponse getResults() {
        return response;
    }

}
