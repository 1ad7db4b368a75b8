/*
 * Adapts the project's Logger interface onto an Apache Commons Logging Log, with a Log4j setup
 * from a properties file found under the WORKDIR system property. The first constructor to see a
 * non-empty WORKDIR configures Log4j and sets a static flag shared by all instances, so later
 * constructors skip setup. Each instance then holds a Log named after its class. The one-letter
 * methods map to trace, debug, info, warn, error and fatal, and the format and
 * message-with-throwable variants catch any Throwable and print it to standard error.
 */
package com.pelvonix.tools.logger;

import com.pelvonix.common.logger.Logger;
import com.pelvonix.common.util.ByteArrayUtil;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

public class Log4j implements Logger {
    private final Log log;
    /**
     * Shared by every instance. It stays false while WORKDIR is unset or empty, so each later
     * construction checks again.
     */
    private static boolean hasInit = false;

    public Log4j(Class<?> clazz) {
        if ( !hasInit ) {
            String path = System.getProperty("WORKDIR");
            if ( null != path && !"".equals(path) ) {
                // WORKDIR is joined to the file name with no separator added, so WORKDIR "/app/"
                // gives "/app/log4j.properties".
                String filename = path + "log4j.properties";
                File file = new File(filename);
                if ( file.exists() ) {
                    PropertyConfigurator.configure(filename);
                } else {
                    // With WORKDIR "/app" this becomes "/app/conf/log4j.properties".
                    filename = path + "/conf/log4j.properties";

                    PropertyConfigurator.configure(filename);
                }
                // Set after either branch, so the fallback path also counts as initialised.
                hasInit = true;
            }
        }

        // Runs on every construction, whether or not configuration happened above.
        this.log = LogFactory.getLog(clazz);
    }

    @Override
    public void t(String message) {
        log.trace(message);
    }

    @Override
    public void t(Throwable t) {
        // Throwable-only variants pass a fixed level word as the message, with the throwable
        // attached.
        log.trace("trace", t);
    }

    @Override
    public void d(String message) {
        log.debug(message);
    }

    /**
     * The whole array is converted to hex, and data must be non-null because its length is read
     * here.
     */
    public void d(byte[] data) {
        log.debug(ByteArrayUtil.toHexString(data, 0, data.length));
    }

    @Override
    public void d(Throwable t) {
        log.debug("debug", t);
    }

    @Override
    public void i(String message) {
        log.info(message);
    }

    @Override
    public void i(Throwable t) {
        log.info("info", t);
    }

    @Override
    public void w(String message) {
        log.warn(message);
    }

    @Override
    public void w(Throwable t) {
        log.warn("warn", t);
    }

    @Override
    public void e(String message) {
        log.error(message);
    }

    @Override
    public void e(Throwable t) {
        log.error("error", t);
    }

    @Override
    public void f(String message) {
        log.fatal(message);
    }

    @Override
    public void f(Throwable t) {
        log.fatal("fatal", t);
    }

    @Override
    public void t(String format, Object... args) {
        try {
            // A bad format, such as "%d" with a String argument, throws inside String.format. It
            // is caught and printed to standard error, and nothing is logged.
            t(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void d(String format, Object... args) {
        try {
            d(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void i(String format, Object... args) {
        try {
            i(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void w(String format, Object... args) {
        try {
            w(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void e(String format, Object... args) {
        try {
            e(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void f(String format, Object... args) {
        try {
            f(String.format(format, args));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void t(String msg, Throwable th) {
        try {
            // Any Throwable from the underlying Log is printed to standard error instead of
            // reaching the caller, as in the other message-with-throwable methods.
            log.trace(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void d(String msg, Throwable th) {
        try {
            log.debug(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void i(String msg, Throwable th) {
        try {
            log.info(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void w(String msg, Throwable th) {
        try {
            log.warn(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void e(String msg, Throwable th) {
        try {
            log.error(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void f(String msg, Throwable th) {
        try {
            // Same catch-and-print handling at fatal level.
            log.fatal(msg, th);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
