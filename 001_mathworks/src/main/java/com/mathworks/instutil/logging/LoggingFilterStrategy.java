package com.mathworks.instutil.logging;

import java.util.Collection;

/**
 * Says which arguments must not have their values logged.
 */
public interface LoggingFilterStrategy {

    /**
     * Argument names, compared ignoring case.
     */
    Collection<String> getFilteredNames();
}
