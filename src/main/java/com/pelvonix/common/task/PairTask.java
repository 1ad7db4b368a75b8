/*
 * Extends Task with seek, registering a callback, comparable and timeout, and inject for items.
 */
package com.pelvonix.common.task;

public interface PairTask<T> extends Task{
	
	public void seek(TaskCallback<T> callback, Comparable<T> compare,long timeoutms) throws Throwable;
	public void inject(T t);
	
}
