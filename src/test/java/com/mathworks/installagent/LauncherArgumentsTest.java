/*
 * Checks that ArgumentsParserImpl turns an argument array into Properties, both for the launcher's
 * own arguments plus what InstallAgentLauncher.addAdditionalArguments appends and for bare tokens,
 * switches and repeated options.
 */
package com.mathworks.installagent;

import com.mathworks.install_core_common.ArgumentsParser;
import com.mathworks.install_core_common.ArgumentsParserImpl;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.model.ConnectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The install agent's command line as the launcher parses it: its own arguments plus the ones it adds.
 */
class LauncherArgumentsTest {

    /**
     * The second constructor argument yields an empty list, so only the arrays given to parse
     * count.
     */
    private final ArgumentsParser parser = new ArgumentsParserImpl(new AppLoggerImpl(), Collections::emptyList);

    @Test
    void launcherArgumentsBecomeCaseInsensitiveProperties() {
        final List<String> args = new ArrayList<>(Arrays.asList("-ROOT", "/source", "-installBundle", "/app.zip", "-bat"));
        // Appends to the list in place; the OFFLINE_ONLY connection mode checked below comes only
        // from these additions.
        new InstallAgentLauncher().addAdditionalArguments(args);

        final Properties properties = parser.parse(args.toArray(new String[0]));

        // -ROOT and -installBundle are found under the ROOTDIR key and INSTALLBUNDLE, so option
        // names match in any case; the bare switch -bat reads as "true".
        assertEquals("/source", properties.getProperty(PropertyKey.ROOTDIR.get()));
        assertEquals("/app.zip", properties.getProperty("INSTALLBUNDLE"));
        assertEquals("true", properties.getProperty("bat"));
        assertEquals(ConnectionMode.OFFLINE_ONLY.toString(), properties.getProperty(PropertyKey.CONNECTION_MODE.get()));
    }

    @Test
    void leadingTokensAreDroppedSwitchesAreTrueAndTheLastValueWins() {
        // "stray" comes before any option and is dropped; -d is followed by another option, so it
        // is a switch; -e and -E name one key, so "again" replaces "echo".
        final Properties properties = parser.parse("stray", "-d", "-e", "echo", "-E", "again");

        assertFalse(properties.containsKey("stray"));
        assertEquals("true", properties.getProperty("d"));
        assertEquals("again", properties.getProperty("e"));
    }
}
