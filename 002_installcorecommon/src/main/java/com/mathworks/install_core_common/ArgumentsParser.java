package com.mathworks.install_core_common;

import java.util.Properties;

/**
 * Contract for turning command-line tokens into Properties. The implementation discards any tokens
 * that come before the first dash-prefixed token.
 */
public interface ArgumentsParser {
    /**
     * Function which parses an array of argument Strings such as those which may
     * be passed into the main() method of a program from the command line.  The
     * program name itself is not part of the arguments.
     * <p>
     *    For example, if a command-line program is called as
     *       <code>MyProgram -a apple -b banana -dark chocolate</code>, the program
     *       arguments will be
     *       <code>["-a", "apple", "-b", "banana", "-dark", "chocolate"]</code> and
     *       the program name itself will not be included.
     *    </p>
     * <p>
     *    Boolean command line switches are also supported.  The key for such a
     *    command line switch argument will be given a value of {@code true}.
     *    For example, parsing the
     *    argument list <code>["-d", "-e", "echo", "-f", "foxtrot"]</code>
     *    will return properties with key "d" set to "true",
     *    "e" set to "echo", and "f" set to "foxtrot".
     * </p>
     * <p>
     * Known limitations:
     * <ul>
     *     <li>Command line switch values which begin with <code>"-"</code> are not supported.  The parse() method will treat them as commands.</li>
     *     <li>Duplicate keys are not supported.  Providing the same key twice will overwrite the existing key.</li>
     * </ul>
     * </p>
     * @param args The values from the command line
     * @return the parsed keys and their values
     */
    Properties parse(String ... args);
}
