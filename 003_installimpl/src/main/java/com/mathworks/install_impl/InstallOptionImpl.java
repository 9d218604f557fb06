/*
 * Holds one install option as plain mutable state. Name and type are fixed when it is made, while
 * selection and context change through setters that check nothing.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;

/**
 * An install option with a name, a selection state, a type and a context; it brings no commands of
 * its own.
 */
public class InstallOptionImpl implements InstallOption {
    private final String name;
    private boolean selected;
    private final InstallOptionType type;
    /**
     * Null until setContext is called.
     */
    private String context;

    public InstallOptionImpl(final String name, final boolean selected, final InstallOptionType type) {
        this.name = name;
        this.selected = selected;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InstallOptionType getType() {
        return type;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public void setContext(final String context) {
        this.context = context;
    }

    @Override
    public Command[] getCommands(final CommandFactory commandFactory, final ServiceFactory serviceFactory) {
        // Both factories are ignored, and a new empty array is returned on each call.
        return new Command[0];
    }
}
