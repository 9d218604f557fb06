package com.mathworks.installwizard.model;

import com.google.inject.AbstractModule;

/**
 * Binds the factory of the install wizard's models.
 */
public final class ModelModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(InstallModelFactory.class).to(InstallModelFactoryImpl.class);
    }
}
