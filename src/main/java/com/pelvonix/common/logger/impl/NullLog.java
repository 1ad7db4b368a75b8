/*
 * Implements each of the 24 Logger methods with an empty body, so every call returns at once with
 * no effect. It can be passed wherever a Logger is required but no output is wanted, including to
 * code that logs at every level.
 */
package com.pelvonix.common.logger.impl;

import com.pelvonix.common.logger.Logger;

/**
 * A Logger that drops everything.
 */
public class NullLog implements Logger {

    @Override
    public void t(String message) {
    }

    @Override
    public void t(Throwable t) {
    }

    /**
     * The caller still evaluates every argument and builds the args array before this call; only
     * the work inside is skipped.
     */
    @Override
    public void t(String format, Object... args) {
    }

    @Override
    public void t(String msg, Throwable th) {
    }

    @Override
    public void d(String message) {
    }

    @Override
    public void d(Throwable t) {
    }

    @Override
    public void d(String format, Object... args) {
    }

    @Override
    public void d(String msg, Throwable th) {
    }

    @Override
    public void i(String message) {
    }

    @Override
    public void i(Throwable t) {
    }

    @Override
    public void i(String format, Object... args) {
    }

    @Override
    public void i(String msg, Throwable th) {
    }

    @Override
    public void w(String message) {
    }

    @Override
    public void w(Throwable t) {
    }

    @Override
    public void w(String format, Object... args) {
    }

    @Override
    public void w(String msg, Throwable th) {
    }

    @Override
    public void e(String message) {
    }

    @Override
    public void e(Throwable t) {
    }

    @Override
    public void e(String format, Object... args) {
    }

    @Override
    public void e(String msg, Throwable th) {
    }

    @Override
    public void f(String message) {
    }

    @Override
    public void f(Throwable t) {
    }

    @Override
    public void f(String format, Object... args) {
    }

    /**
     * A Throwable passed in is neither inspected nor rethrown.
     */
    @Override
    public void f(String msg, Throwable th) {
    }
}
