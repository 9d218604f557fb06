/*
 * Accepts every activation and never needs a license file, but limits installation to products
 * whose number lies in a fixed inclusive range.
 */
package com.mathworks.installagent;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

final class ValidatedFikInstallAgent implements ValidatedFik {

    public String get() {
        return "";
    }

    public boolean canActivate() {
        return true;
    }

    public boolean canInstall(final Product product, final long l) {
        // Only allow installing product numbers 35000 to 36000, which are reserved
        // for user applications.
        final int prodNumber = product.getProductNumber();
        // Both ends are included: 35000 and 36000 pass, 34999 and 36001 fail; the long argument is
        // not used.
        return (prodNumber >= 35000 && prodNumber <= 36000);
    }

    public boolean requiresLicenseFile() {
        return false;
    }
}
