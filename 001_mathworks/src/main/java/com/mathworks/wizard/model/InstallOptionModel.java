package com.mathworks.wizard.model;

/**
 * Whether the user has chosen an installation option (a check box on a panel).
 */
public interface InstallOptionModel {
    boolean isSelected();

    void setSelected(boolean selected);
}
