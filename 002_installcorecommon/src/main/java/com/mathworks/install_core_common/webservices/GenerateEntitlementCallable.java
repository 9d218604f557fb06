/*
 * Asks the activation service to generate an entitlement from the given entitlement ID, release,
 * basecodes, locale and client string, and keeps the result as an InstallerEntitlement.
 * callService makes the remote call and converts the returned entitlement through
 * InstallerEntitlementFactoryImpl. apply stores that object and getResults returns it, so
 * getResults is null until apply has run. callService does not catch a RemoteException but
 * declares it, leaving its handling to the caller.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

public class GenerateEntitlementCallable extends AbstractWebserviceCallable<InstallerEntitlement, InstallerEntitlement> {
    private final String[] basecodes;

    private final String entitlementId;

    private final String securityToken;

    private final String clientString;

    private final String release;

    private final String locale;

    private final ActivationServiceProxy activationService;

    private InstallerEntitlement entitlement;

    public GenerateEntitlementCallable(String[] basecodes, String entitlementId, String securityToken,
            String clientString, String release, String locale, ActivationServiceProxy activationService,
            ExceptionHandler exceptionHandler) {
        super(activationService, exceptionHandler);
        this.basecodes = basecodes;
        this.entitlementId = entitlementId;
        this.securityToken = securityToken;
        this.clientString = clientString;
        this.release = release;
        this.locale = locale;
        this.activationService = activationService;
    }

    @Override
    protected void apply(InstallerEntitlement result) {
        // Stores the value as given, with no checks, and replaces any entitlement stored earlier.
        this.entitlement = result;
    }

    @Override
    protected InstallerEntitlement callService() throws RemoteException {
        // The service's parameter order differs from this constructor's: security token first,
        // then entitlement ID, release, basecodes, locale and client string.
        return InstallerEntitlementFactoryImpl.createInstallerEntitlement(activationService.generateEntitlement(
                securityToken, entitlementId, release, basecodes, locale, clientString).getEntitlement());
    }

    @Override
    public InstallerEntitlement getResults() {
        return entitlement;
    }
}
