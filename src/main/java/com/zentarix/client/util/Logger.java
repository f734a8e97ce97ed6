/*
 * Wraps one log4j logger per class and sends each level method through log4j's log(fqcn, level,
 * message, throwable) entry point, never with a throwable. getLogger and forClass build the same
 * thing, log is an alias for debug, and warning is an alias for warn.
 */
package com.zentarix.client.util;

/**
 * The app's logger: hands each message to log4j under the caller's class, so that the caller's
 * class and method reach the layout.
 */
public final class Logger {

    /**
     * Passed as the caller boundary so that log4j skips this wrapper's frames when it looks up the
     * calling class and method for the layout.
     */
    private static final String FQCN = Logger.class.getName();

    private final org.apache.log4j.Logger logger;

    private Logger(final Class<?> clazz) {
        logger = org.apache.log4j.Logger.getLogger(clazz);
    }

    public static Logger getLogger(final Class<?> clazz) {
        return new Logger(clazz);
    }

    public static Logger forClass(final Class<?> clazz) {
        return new Logger(clazz);
    }

    public void trace(final Object message) {
        logger.log(FQCN, org.apache.log4j.Level.TRACE, message, null);
    }

    public void debug(final Object message) {
        logger.log(FQCN, org.apache.log4j.Level.DEBUG, message, null);
    }

    public void log(final Object message) {
        debug(message);
    }

    public void info(final Object message) {
        logger.log(FQCN, org.apache.log4j.Level.INFO, message, null);
    }

    public void warn(final Object message) {
        logger.log(FQCN, org.apache.log4j.Level.WARN, message, null);
    }

    public void warning(final Object message) {
        warn(message);
    }

    public void error(final Object message) {
        logger.log(FQCN, org.apache.log4j.Level.ERROR, message, null);
    }
}
