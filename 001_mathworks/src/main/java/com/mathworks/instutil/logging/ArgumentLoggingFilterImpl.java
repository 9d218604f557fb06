package com.mathworks.instutil.logging;

/**
 * Logs an argument unless the strategy names it; argument names are compared ignoring case.
 */
public final class ArgumentLoggingFilterImpl implements LoggingFilter {

    private final LoggingFilterStrategy strategy;

    public ArgumentLoggingFilterImpl(final LoggingFilterStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean shouldLog(final String name) {
        for (final String filtered : strategy.getFilteredNames()) {
            if (filtered.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }
}
