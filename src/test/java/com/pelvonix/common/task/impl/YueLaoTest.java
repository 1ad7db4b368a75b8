/*
 * Runs YueLao on a thread of its own and checks its matching. seek registers a callback, a match
 * function and a timeout in milliseconds, inject offers an item, and interrupt ends the run loop.
 * A waiter whose function returns 0 for an item is expected to receive that item, and one whose
 * time runs out receives null.
 */
package com.pelvonix.common.task.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class YueLaoTest {

	@Test
	public void pairsSeekWithInjectTimesOutAndStops() throws Throwable {
		
		YueLao<String> yueLao = new YueLao<String>();
		Thread thread = new Thread(yueLao);
		thread.start();
		
		CompletableFuture<String> found = new CompletableFuture<String>();
		CompletableFuture<String> expired = new CompletableFuture<String>();
		// String.compareTo is the match function: "b" against "a" is non-zero and against "b" is
		// 0, so only the second inject satisfies this waiter.
		yueLao.seek(found::complete, "b"::compareTo, 5000);
		// Nothing injected equals "none", so after 50 ms this waiter is expected to receive null.
		yueLao.seek(expired::complete, "none"::compareTo, 50);
		yueLao.inject("a");
		yueLao.inject("b");
		
		assertEquals("b", found.get(5, TimeUnit.SECONDS));
		assertNull(expired.get(5, TimeUnit.SECONDS));
		
		yueLao.interrupt();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void expiredSeekGetsNullNotTheUnmatchedItem() throws Throwable {
		
		YueLao<String> yueLao = new YueLao<String>();
		CompletableFuture<String> expired = new CompletableFuture<String>();
		// The negative timeout has already passed when the loop starts, and the test expects null
		// even though an item was injected first.
		yueLao.seek(expired::complete, "none"::compareTo, -1000);
		yueLao.inject("other");
		Thread thread = new Thread(yueLao);
		thread.start();
		
		assertNull(expired.get(5, TimeUnit.SECONDS));
		yueLao.interrupt();
	}

	@Test
	public void seeksFromOtherThreadsWhileRunningLoseNoItem() throws Throwable {
		
		YueLao<Integer> yueLao = new YueLao<Integer>();
		// a long list of waiters keeps each dispatch pass busy while the seekers add to it
		for (int i = 0; i < 5000; i++)
			yueLao.seek(t -> {}, Integer.valueOf(-1)::compareTo, 60000);
		Thread thread = new Thread(yueLao);
		thread.start();
		CountDownLatch called = new CountDownLatch(600);
		AtomicInteger expired = new AtomicInteger();
		for (int s = 0; s < 2; s++) {
			int first = s * 300;
			new Thread(() -> {
				for (int i = first; i < first + 300; i++) {
					try {
						// Each seek is registered before its own value is injected, from two
						// threads while the loop runs; 600 calls with no null mean no item was
						// lost.
						yueLao.seek(t -> { if (t == null) expired.incrementAndGet(); called.countDown(); }, Integer.valueOf(i)::compareTo, 5000);
					} catch (Throwable e) {
					}
					yueLao.inject(i);
					try { Thread.sleep(1); } catch (InterruptedException e) {}
				}
			}).start();
		}
		
		assertTrue(called.await(20, TimeUnit.SECONDS));
		assertEquals(0, expired.get());
		yueLao.interrupt();
	}
}
