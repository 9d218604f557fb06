/*
 * Guice module that makes injection of LicenseFileParser resolve to LicenseFileParserImpl.
 */
package com.mathworks.install_core_common;

import com.google.inject.AbstractModule;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;

public class ActivationModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(LicenseFileParser.class).to(LicenseFileParserImpl.class);
    }
}
