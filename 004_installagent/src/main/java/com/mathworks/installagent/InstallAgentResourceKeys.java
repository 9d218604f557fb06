/*
 * Maps each message to a resource key that can differ by architecture. Each constant holds an
 * EnumMap from Arch to key name. getString looks up the key for the running machine's architecture
 * and fetches the text from the installagent resource bundle, passing the given arguments.
 * Single-key constants use their key for every architecture, while the readme constants name one
 * key per platform.
 */
package com.mathworks.installagent;

import com.mathworks.instutil.Arch;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;

import java.util.EnumMap;
import java.util.Map;

/**
 * InstallAgent resource keys
 */
public enum InstallAgentResourceKeys {

    BUNDLE_ERROR("bundle.error"),
    ERROR_CONNECTION_MESSAGE("error.connection"),
    BUNDLE_ERROR_TITLE("bundle.error.title"),
    PRODUCT_NAME("product.name"),
    RELEASE_NUM("release.num"), MCR_VERSION("mcr.version"),
    DOT_NET_BUILDER_MCR_WARNING("mcr.netbuilder.warning"),
    MCR_LICENSE_AGREEMENT("mcr.license.agreement"),
    MCR_PATH1("mcr.path1"),
    MCR_PATH2("mcr.path2"),
    MCR_NOTE1_MPS("mcr.note1.mps"),

    //readme1 files are intended for GUI installation
    MCR_NOTE1("win32.readme1.txt", "win64.readme1.txt", "maci64.readme1.txt", "glnxa64.readme1.txt"),
    //readme1 files are used in the command file for silent installation
    MCR_NOTE1_COMMAND("win32.readme1.cmd", "win64.readme1.cmd", "maci64.readme1.cmd", "glnxa64.readme1.cmd");

    private static final PlatformImpl PLATFORM = new PlatformImpl();
    private static final String[] BASENAMES = new String[]{ "com.mathworks.installagent.resources.RES_InstallAgent" };
    private static final ResourceRetriever RETRIEVER = new ResourceRetrieverImpl(BASENAMES);
    /**
     * Filled by the constructors, with one key per Arch value.
     */
    private Map<Arch, String> resourceKeyMap = new EnumMap<Arch, String>(Arch.class);

    /**
     * Delegates to the three-key constructor, which fills the four listed architectures. The loop
     * then maps every Arch value, including any others, to the same key.
     */
    InstallAgentResourceKeys(final String key) {
        this(key, key, key);

        // for all defined architectures, use the specified key
        for (Arch arch :  Arch.values()){
            resourceKeyMap.put(arch, key);
        }
    }

    /**
     * Both Windows architectures share the first key.
     */
    InstallAgentResourceKeys(final String win32OrWin64Key, final String maci64Key, final String glnxa64Key) {
        this(win32OrWin64Key, win32OrWin64Key, maci64Key, glnxa64Key);
    }

    InstallAgentResourceKeys(final String win32Key, final String win64Key, final String maci64Key, final String glnxa64Key) {
        resourceKeyMap.put(Arch.WIN32, win32Key);
        resourceKeyMap.put(Arch.WIN64, win64Key);
        resourceKeyMap.put(Arch.MACI64, maci64Key);
        resourceKeyMap.put(Arch.GLNXA64, glnxa64Key);
    }

    public String getString(final Object... params) {
        // An architecture with no entry in the map gives a null key, which is passed to the
        // retriever unchanged.
        return RETRIEVER.getResource(getResourceKeyForArch(PLATFORM.getArch()), params);
    }

    String getResourceKeyForArch(final Arch arch) {
        return resourceKeyMap.get(arch);
    }

}
