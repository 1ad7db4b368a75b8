/*
 * Declares a logging interface of six method groups named by single letters, each in four forms: a
 * plain message, a Throwable, a format string with arguments, and a message with a Throwable.
 */
package com.pelvonix.common.logger;

/**
 * All 24 methods are abstract with no default bodies, so every implementation has to supply each
 * of them.
 */
public interface Logger {

    public void t(String message);

    public void t(Throwable t);

    public void t(String format, Object... args);

    public void t(String msg, Throwable th);

    public void d(String message);

    public void d(Throwable t);

    public void d(String format, Object... args);

    public void d(String msg, Throwable th);

    public void i(String message);

    public void i(Throwable t);

    public void i(String format, Object... args);

    public void i(String msg, Throwable th);

    public void w(String message);

    public void w(Throwable t);

    public void w(String format, Object... args);

    public void w(String msg, Throwable th);

    public void e(String message);

    public void e(Throwable t);

    public void e(String format, Object... args);

    public void e(String msg, Throwable th);

    public void f(String message);

    public void f(Throwable t);

    public void f(String format, Object... args);

    public void f(String msg, Throwable th);
}
