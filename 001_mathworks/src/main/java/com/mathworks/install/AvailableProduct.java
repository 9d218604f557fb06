package com.mathworks.install;

/**
 * A product an installer offers, with its selection state.
 */
public interface AvailableProduct extends Product {
    void setInstalled(boolean installed);

    void setSelected(boolean selected);

    /**
     * Whether the product's files replace those of an installed copy.
     */
    void setOverwrite(boolean overwrite);
}
