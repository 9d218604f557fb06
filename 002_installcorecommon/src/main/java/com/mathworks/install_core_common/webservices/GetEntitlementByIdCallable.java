/*
 * Fetches one entitlement by its ID from the activation service and converts it into an
 * InstallerEntitlement through InstallerEntitlementFactoryImpl. callService sends the token,
 * entitlement ID, release, locale and client string, and leaves any RemoteException to its caller.
 * apply stores the converted entitlement and getResults returns it, so the result is null until
 * apply runs. It follows the same pattern as GenerateEntitlementCallable but sends no basecodes.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class GetEntitlementByIdCallable extends AbstractWebserviceCallable<InstallerEntitlement, InstallerEntitlement> {
    private final String entitlementId;

    private final String securityToken;

    private final String clientString;

    private final String release;

    private final String locale;

    private final ActivationServiceProxy activationService;

    private InstallerEntitlement entitlement;

    public GetEntitlementByIdCallable(String entitlementId, String securityToken, String clientString, String release,
            String locale, ActivationServiceProxy activationService, ExceptionHandler exceptionHandler) {
        super(activationService, exceptionHandler);
        this.entitlementId = entitlementId;
        this.securityToken = securityToken;
        this.clientString = clientString;
        this.release = release;
        this.locale = locale;
        this.activationService = activationService;
    }

    @Override
    protected void apply(InstallerEntitlement result) {
        // Replaces any earlier entitlement with whatever it is given, without checks.
        this.entitlement = result;
    }

    @Override
    protected InstallerEntitlement callService() throws RemoteException {
        // The service takes the security token before the entitlement ID, the reverse of this
        // constructor's order.
        return InstallerEntitlementFactoryImpl.createInstallerEntitlement(activationService.getEntitlementById(
                securityToken, entitlementId, release, locale, clientString).getEntitlement());
    }

    @Override
    public InstallerEntitlement getResults() {
        return entitlement;
    }
}
