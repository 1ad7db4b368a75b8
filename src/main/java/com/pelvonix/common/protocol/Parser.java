/*
 * Converts between an object T and data D; decode returns nothing, so its result goes into t.
 */
package com.pelvonix.common.protocol;

public interface Parser<T, D> {

    public void decode(T t, D data);

    public D encode(T t);
}
