package com.mathworks.wizard;

import com.mathworks.wizard.resources.WizardResourceKey;

import javax.swing.ImageIcon;

/**
 * Texts and images shown by the wizard. Texts with arguments are MessageFormat patterns.
 */
public interface ResourceRetriever {
    String getResource(WizardResourceKey key, Object... args);

    String getResource(String key, Object... args);

    ImageIcon getImage(ImageResourceRetriever key, Object... args);

    /**
     * @return the image whose class path location is the text of the key.
     */
    ImageIcon getIcon(WizardResourceKey key, Object... args);
}
