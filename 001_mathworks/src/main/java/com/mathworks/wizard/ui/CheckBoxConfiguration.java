package com.mathworks.wizard.ui;

/**
 * State of an optional check box on a panel.
 */
public interface CheckBoxConfiguration {
    boolean isVisible();

    boolean isSelected();

    void setSelected(boolean selected);
}
