/*
 * Runs each added ProduceTask on a fixed pool of count threads. The subscriber list is only stored
 * and handed back by its accessors; addTask never reads it.
 */
package com.pelvonix.common.task.impl;

import com.pelvonix.common.assembly.Subscriber;
import com.pelvonix.common.task.EntityFactory;
import com.pelvonix.common.task.ProduceTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EntityFactoryImpl<T> implements EntityFactory<T>{

	private ExecutorService fixedThreadPool;
 	
	List<Subscriber<T>> subscribes;
	
	/**
	 * Executors.newFixedThreadPool throws IllegalArgumentException when count is zero or less.
	 */
	public EntityFactoryImpl(int count){

		//create thread pool with specific threads
		fixedThreadPool = Executors.newFixedThreadPool(count);
	}
	
	@Override
	public void addTask(ProduceTask<T> task) {
		
		// Tasks beyond the count of busy threads wait in the pool's unbounded queue.
		fixedThreadPool.execute(task);
	}
	
	public List<Subscriber<T>> getSubscribes() {
		return subscribes;
	}

	public void setSubscribes(List<Subscriber<T>> subscribes) {
		this.subscribes = subscribes;
	}
	
}
