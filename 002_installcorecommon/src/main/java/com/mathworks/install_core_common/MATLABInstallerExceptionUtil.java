/*
 * Static factories that build a MATLABInstallerException with a fixed error-type tag. In each one,
 * info becomes the exception's own message, and userFriendlyMessage becomes the message of a new
 * plain Exception set as the cause.
 */
package com.mathworks.install_core_common;

public class MATLABInstallerExceptionUtil {
    /**
     * Error-type tags stored by the factories. None of them equals the exception's default of
     * "system".
     */
    public static final String SIA = "sia";  //error type values
    public static final String APPLICATION = "application";
    public static final String VALIDATION = "validation";
    public static final String WARNING = "warning";
    public static final String WEBSERVICEEXCEPTION = "webServiceException";

    /**
     * For example, getSIAException("T", "I", "U") gives title T, message I, type "sia" and a cause
     * whose message is U.
     */
    public static MATLABInstallerException getSIAException(final String title, final String info, final String userFriendlyMessage) {
        return new MATLABInstallerException(title, info, SIA, new Exception(userFriendlyMessage));
    }

    public static MATLABInstallerException getApplicationException(final String title, final String info, final String userFriendlyMessage) {
        return new MATLABInstallerException(title, info, APPLICATION, new Exception(userFriendlyMessage));
    }

    public static MATLABInstallerException getValidationException(final String title, final String info, final String userFriendlyMessage) {
        return new MATLABInstallerException(title, info, VALIDATION, new Exception(userFriendlyMessage));
    }

    public static MATLABInstallerException getWarningException(final String title, final String info, final String userFriendlyMessage) {
        return new MATLABInstallerException(title, info, WARNING, new Exception(userFriendlyMessage));
    }

    public static MATLABInstallerException getWebServiceException(final String title, final String info, final String userFriendlyMessage) {
        return new MATLABInstallerException(title, info, WEBSERVICEEXCEPTION, new Exception(userFriendlyMessage));
    }

}
