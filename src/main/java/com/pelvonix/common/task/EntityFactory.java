/*
 * Accepts ProduceTask work items that produce entities of type T.
 */
package com.pelvonix.common.task;

public interface EntityFactory<T> {

	public void addTask(ProduceTask<T> task);
}
