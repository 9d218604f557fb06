package com.mathworks.install_core_common;

import com.google.inject.Inject;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.ArgumentLoggingFilterImpl;
import com.mathworks.instutil.logging.LoggingFilter;
import com.mathworks.instutil.logging.LoggingFilterStrategy;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;

/**
 * Implements the {@link ArgumentsParser} interface
 *
 */
public final class ArgumentsParserImpl implements ArgumentsParser
{

    private static final String DEFAULT_SWITCH_VALUE = String.valueOf(true);

    private AppLogger appLogger;
    private final LoggingFilter loggingFilter;

    @Inject
    public ArgumentsParserImpl(final AppLogger appLogger,
                                LoggingFilterStrategy strategy) {

        this.appLogger  = appLogger;
        this.loggingFilter = new ArgumentLoggingFilterImpl(strategy);
    }


    @Override
    public Properties parse(String ... args) {
        // Properties are filled in argument order, so a repeated key keeps its last value.
        Properties argsProperties = new NormalizedProperties();

        // FIFO queue so the arguments are consumed in order
        Queue<String> argList     = new LinkedList<String>(Arrays.asList(args));

        appLogger.logMsg("Input arguments: ");
        while ( ! argList.isEmpty() ) {
            // Skip to the next command argument; the queue may run out before one is found
            final String arg = findFirstCommand(argList);
            // The queue can run out while skipping, leaving a non-command token or "", so this
            // check stops it from being stored.
            if (isCommand(arg)) {
                // We know this arg is a command so we can safely extract its value (switch or regular)
                final String key = getKey(arg);
                // For ["-d", "-e", "echo"], "-d" is followed by a command and gets "true" without
                // consuming "-e". "-e" then takes "echo".
                final String value = getValue(argList);

                argsProperties.setProperty(key, value);
                // Keys rejected by the filter are still stored, but their values are left out of
                // the log.
                if(loggingFilter.shouldLog(key)) {
                    appLogger.logMsg(key + " " + value);
                } else {
                    appLogger.logMsg("Argument not logged");
                }

            }
        }

        return argsProperties;
    }

    /**
     * A switch at the end of the arguments gets "true".
     */
    private static String getValue(Queue<String> argList) {
        return argList.isEmpty() ? DEFAULT_SWITCH_VALUE :
               getValueFromQueue(argList);
    }

    private static String getValueFromQueue(Queue<String> argQueue) {

         // Peeks before polling, so a following command is left in the queue for the next
         // iteration.
         return isCommand(argQueue.peek()) ? DEFAULT_SWITCH_VALUE :
                argQueue.poll();
    }

    /**
     * "-" gives an empty key, and "--x" gives "-x".
     */
    private static String getKey(String arg) {
        // Remove the command identifier prefix so we are left with just the key / name
        return arg.substring(1);
    }

    private static boolean isCommand(String arg) {
        return arg.startsWith("-");
    }

    private static String findFirstCommand(Queue<String> argsQueue) {
        // Starting from "" makes the loop poll at least once whenever the queue is not empty.
        String possibleCommand = "";
        while((!isCommand(possibleCommand) && !argsQueue.isEmpty())) {
            possibleCommand = argsQueue.poll();
        }

        return possibleCommand;
    }
}
