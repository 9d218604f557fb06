package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;

/**
 * An option the user can select for an installation, such as a desktop shortcut.
 */
public interface InstallOption {
    String getName();

    InstallOptionType getType();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * Text the option carries for its commands, such as license file contents.
     */
    String getContext();

    void setContext(String context);

    /**
     * The commands of a CUSTOM option.
     */
    Command[] getCommands(CommandFactory commandFactory, ServiceFactory serviceFactory);
}
