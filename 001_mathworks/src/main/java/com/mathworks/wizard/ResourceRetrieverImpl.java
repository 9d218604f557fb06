/*
 * Loads every named bundle eagerly in the constructors and appends the wizard bundle last, so its
 * texts act as fallbacks. Texts and class path images are then served from that fixed list.
 */
package com.mathworks.wizard;

import com.mathworks.wizard.resources.WizardResourceKey;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Looks a key up in the given bundles, in order, and then in the wizard's own bundle. A text is
 * formatted with MessageFormat only when arguments are given.
 */
public class ResourceRetrieverImpl implements ResourceRetriever {
    private static final String WIZARD_BUNDLE = "com.mathworks.wizard.resources.RES_Wizard";

    /**
     * Filled only by the constructors; the wizard bundle is always the final entry.
     */
    private final List<ResourceBundle> bundles = new ArrayList<>();

    public ResourceRetrieverImpl(final String baseName) {
        this(new String[]{baseName});
    }

    public ResourceRetrieverImpl(final String baseName, final String[] additionalBaseNames) {
        this(prepend(baseName, additionalBaseNames));
    }

    public ResourceRetrieverImpl(final String[] baseNames) {
        for (final String baseName : baseNames) {
            // getBundle throws MissingResourceException for a base name it cannot find, so a bad
            // name fails construction rather than a later lookup.
            bundles.add(ResourceBundle.getBundle(baseName));
        }
        bundles.add(ResourceBundle.getBundle(WIZARD_BUNDLE));
    }

    /**
     * Builds {first, rest...}. For example, "A" and {"B","C"} give {"A","B","C"}, so the main name
     * is searched before the additional ones.
     */
    private static String[] prepend(final String first, final String[] rest) {
        final String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @Override
    public String getResource(final WizardResourceKey key, final Object... args) {
        return getResource(key.getKey(), args);
    }

    @Override
    public String getResource(final String key, final Object... args) {
        for (final ResourceBundle bundle : bundles) {
            if (bundle.containsKey(key)) {
                final String text = bundle.getString(key);
                // Without arguments the raw text is returned, so quotes and braces stay literal;
                // with arguments, MessageFormat treats them as pattern syntax.
                return args.length == 0 ? text : MessageFormat.format(text, args);
            }
        }
        throw new MissingResourceException("No resource for key " + key, getClass().getName(), key);
    }

    @Override
    public ImageIcon getImage(final ImageResourceRetriever key, final Object... args) {
        return new ImageIcon(ResourceRetrieverImpl.class.getResource(key.getPath()));
    }

    @Override
    public ImageIcon getIcon(final WizardResourceKey key, final Object... args) {
        // The looked-up text, formatted with args, is a class path location; the leading slash
        // makes it absolute instead of relative to this class's package.
        return new ImageIcon(ResourceRetrieverImpl.class.getResource("/" + getResource(key, args)));
    }
}
