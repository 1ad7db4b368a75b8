/*
 * Accepts a Task and returns a long result for it.
 */
package com.pelvonix.common.task;

public interface Factory {

	public long addTask(Task task);
}
