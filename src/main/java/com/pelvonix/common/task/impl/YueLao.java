package com.pelvonix.common.task.impl;

import com.pelvonix.common.task.PairTask;
import com.pelvonix.common.task.TaskCallback;
import com.pelvonix.common.thread.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//管道工
//1 Thread
//2 Listener
public class YueLao<T> implements PairTask<T>,Controller{

	private List<Requirement<T>> requirementList;
	private ExecutorService fixedThreadPool;
	private Queue<T> products;
	private volatile Thread thisThread;
	
	public YueLao(){
		
		// Three threads run callbacks, so a slow callback does not hold up the dispatch loop.
		fixedThreadPool = Executors.newFixedThreadPool(3);
		// seek adds from caller threads while run removes entries.
		requirementList = Collections.synchronizedList(new ArrayList<Requirement<T>>());
		products = new ConcurrentLinkedQueue<T>();
	}

	@Override
	public void seek(TaskCallback<T> callback, Comparable<T> compare,long timeoutms) throws Throwable{

		Requirement<T> requirement = new Requirement<T>();
		requirement.callback = callback;
		requirement.comparable = compare;
		requirement.timeout = timeoutms;
		requirement.startTime = new Date();
		requirementList.add(requirement);
	}

	@Override
	synchronized public void inject(T t) {

		products.add(t);
	}
 
	@Override
	public void run() {

		System.out.println("YueLao is running.");
		
		thisThread = Thread.currentThread();
		
		//thread
		for(;thisThread==Thread.currentThread();){
			
			try{
				T t = products.poll();
				// sleep(0) only yields; the pass goes on with t null so timeouts are still
				// checked.
				if(t == null)
					this.sleep(0);
				
				// With no waiters, a polled item is dropped.
				if(requirementList.size()==0){
					
					this.sleep(0);
					continue;
				}
				
				Date date = new Date();
				
				// seek adds under the list's lock, so the pass holds it while it iterates.
				synchronized(requirementList){
					try{
						//dispatch
						Iterator<Requirement<T>> it = requirementList.iterator();
						while(it.hasNext()){
							Requirement<T> req = it.next();
							// A requirement fires on the first item its comparable rates as 0, or once
							// startTime plus timeout has passed; on timeout the callback gets null.
							// Example: started at 1000 ms with timeout 500, it fires after 1500. One
							// item can fire several requirements.
							boolean matched = t!=null&&req.comparable.compareTo(t) == 0;
							if(matched||(req.startTime.getTime()+req.timeout<date.getTime())){
							
								//remove requirement
								it.remove();
								fixedThreadPool.execute(new CallbackTask<T>(req.callback,matched?t:null));
							}
						}
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
				// A one millisecond pause per pass limits busy spinning.
				this.sleep(1);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	private void sleep(long ts){
		
		try {
			
			Thread.sleep(ts);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void interrupt() {

		// run checks this field each pass, so the loop ends after its current pass.
		this.thisThread = null;
	}

	//call back task
	static class CallbackTask<T> implements Runnable{

		private TaskCallback<T> callback;
		private T t;
		
		public CallbackTask(TaskCallback<T> callback,T t){
			this.callback = callback;
			this.t=t;
		}
		
		@Override
		public void run() {
			
			this.callback.callback(t);
		}
	}
	 
	//Requirement
	static class Requirement<T>{
		public Date startTime;//start time
		public long timeout;//time out
		public TaskCallback<T> callback;
		public Comparable<T> comparable;
	}
}
