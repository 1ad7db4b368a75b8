/*
 * Runs Tasks on a pool of count threads whose waiting queue holds at most size tasks, and refuses
 * new tasks itself when that queue is full. The constructor builds the queue and pool, then
 * registers the object as a JMX MBean whose operation reports how many tasks are waiting.
 */
package com.pelvonix.common.task.impl;

import com.pelvonix.common.task.Factory;
import com.pelvonix.common.task.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.management.MalformedObjectNameException;

import org.softee.management.annotation.Description;
import org.softee.management.annotation.MBean;
import org.softee.management.annotation.ManagedOperation;
import org.softee.management.exception.ManagementException;
import org.softee.management.helper.MBeanRegistration;

@MBean(objectName = "realtime-ms-factory:name=FactoryImpl")
@Description("FactoryImpl MBean by pojo-mbean")
public class FactoryImpl implements Factory{
	
	private ExecutorService fixedThreadPool;
	private int size=0;
	private BlockingQueue<Runnable> queue=null;
	
	/**
	 * LinkedBlockingQueue throws IllegalArgumentException for size below 1; a failed MBean
	 * registration is only printed and construction still completes.
	 */
	public FactoryImpl(int count,int size){
		
		queue = new LinkedBlockingQueue<Runnable>(size); 
		this.fixedThreadPool = new ThreadPoolExecutor(count, count, 0L, TimeUnit.MILLISECONDS, queue);
		this.size = size;
		
		this.initMBeanServer();
	}
	
	/**
	 * Returns size when the queue is full and the task is dropped, otherwise the queue length
	 * before adding, which is below size. Example: size 100 with 100 waiting returns 100; with 40
	 * waiting the task runs or queues and 40 is returned.
	 */
	@Override
	synchronized public long addTask(Task task) {
		
		long currSize = queue.size();
		// Only addTask feeds this private pool and workers only take, so under the lock the queue
		// can only shrink before execute.
		if(size<=currSize)
			return size;
		
		fixedThreadPool.execute(task);
		
		return currSize;
	}
	/**
	 * init mbean site
	 */
	public void initMBeanServer(){
		try {
			new MBeanRegistration(this).register();
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		} catch (ManagementException e) {
			e.printStackTrace();
		}
	}
	
	@ManagedOperation
	@Description("print the queue size ")
	public String getQueueSize(){
		
		// Counts tasks still waiting, not those running.
		if(queue!=null)
			return "total:"+queue.size();
		
		return null;
	}
	
}
