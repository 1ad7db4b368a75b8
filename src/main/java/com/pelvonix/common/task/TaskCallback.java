/*
 * Receives a single entity of type T through callback.
 */
package com.pelvonix.common.task;

public interface TaskCallback<T> {

	public void callback(T entity);
}
