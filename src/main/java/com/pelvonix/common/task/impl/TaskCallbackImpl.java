/*
 * Hands each non-null entity to every subscriber in list order; a null entity or null list does
 * nothing, and an exception from one push stops the rest.
 */
package com.pelvonix.common.task.impl;

import com.pelvonix.common.assembly.Subscriber;
import com.pelvonix.common.task.TaskCallback;

import java.util.List;

public class TaskCallbackImpl<T> implements TaskCallback<T>{

	List<Subscriber<T>> subscribers;
	
	public TaskCallbackImpl(List<Subscriber<T>> subscribers){
		this.subscribers = subscribers;
	}
	
	@Override
	public void callback(T entity) {
		
		if(entity==null||subscribers==null)
			return;
		
		for(Subscriber<T> item:subscribers){
			item.push(entity);
		}
	}

}
