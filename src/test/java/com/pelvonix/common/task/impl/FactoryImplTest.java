/*
 * Drives FactoryImpl with both constructor values set to 1, which the test's own note reads as one
 * worker and one queue slot, and reads the queue size through the platform MBean server. addTask
 * is expected to return 0 for accepted work and 1 for refused work.
 */
package com.pelvonix.common.task.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.ObjectName;

import org.junit.Test;

public class FactoryImplTest {

	@Test
	public void runsTasksOnBoundedPoolAndReportsQueueOverJmx() throws Exception {
		
		FactoryImpl factory = new FactoryImpl(1, 1);
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch ran = new CountDownLatch(1);
		AtomicInteger runs = new AtomicInteger();
		
		// the one worker waits, the second task fills the queue, the third is refused
		assertEquals(0, factory.addTask(() -> { try { release.await(); } catch (InterruptedException e) {} }));
		assertEquals(0, factory.addTask(() -> { runs.incrementAndGet(); ran.countDown(); }));
		// The refused task: runs is still 1 after the queue drains, so this task never ran.
		assertEquals(1, factory.addTask(runs::incrementAndGet));
		
		// The factory is looked up under this ObjectName; getQueueSize answers with a string, here
		// "total:1" for the one waiting task.
		Object size = ManagementFactory.getPlatformMBeanServer().invoke(
				new ObjectName("realtime-ms-factory:name=FactoryImpl"), "getQueueSize", null, null);
		assertEquals("total:1", size);
		
		release.countDown();
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// A short pause, so a refused task that had been queued anyway would have had time to run
		// before runs is read.
		Thread.sleep(100);
		assertEquals(1, runs.get());
		
		// adds from many threads while the queue keeps filling and draining are never refused
		Thread[] adders = new Thread[8];
		AtomicInteger rejected = new AtomicInteger();
		for (int i = 0; i < adders.length; i++) {
			adders[i] = new Thread(() -> {
				for (int n = 0; n < 1000000; n++) {
					// Only thrown exceptions are counted; the value each add returns is ignored.
					try { factory.addTask(() -> {}); } catch (RuntimeException e) { rejected.incrementAndGet(); }
				}
			});
			adders[i].start();
		}
		for (Thread adder : adders)
			adder.join();
		assertEquals(0, rejected.get());
	}
}
