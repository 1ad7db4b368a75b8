/*
 * Checks the produce path: a ProduceTask's deal returns a batch, TaskCallbackImpl passes each
 * entity to every Subscriber in order, and destroy runs at the end. The first test goes through
 * EntityFactoryImpl and waits for destroy; the others call run directly, so they finish before
 * their assertions.
 */
package com.pelvonix.common.task.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonix.common.assembly.Subscriber;
import com.pelvonix.common.task.ProduceTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EntityFactoryImplTest {

	@Test
	public void producedEntitiesReachEverySubscriber() throws Exception {
		
		List<String> first = new ArrayList<String>();
		List<String> second = new ArrayList<String>();
		EntityFactoryImpl<String> factory = new EntityFactoryImpl<String>(2);
		// Method references to List.add act as subscribers, each recording what it receives in
		// order.
		factory.setSubscribes(Arrays.<Subscriber<String>>asList(first::add, second::add));
		
		CountDownLatch destroyed = new CountDownLatch(1);
		factory.addTask(new ProduceTask<String>(new TaskCallbackImpl<String>(factory.getSubscribes())) {
			@Override
			protected List<String> deal() {
				return Arrays.asList("a", "b");
			}
			@Override
			protected void destroy() {
				destroyed.countDown();
			}
		});
		
		// The wait on destroy is the only synchronization, so the list checks after it rely on
		// delivery finishing before destroy.
		assertTrue(destroyed.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a", "b"), first);
		assertEquals(Arrays.asList("a", "b"), second);
	}

	@Test
	public void nullBatchStillDestroysAndNullEntitiesAreSkipped() {
		
		List<String> got = new ArrayList<String>();
		TaskCallbackImpl<String> callback = new TaskCallbackImpl<String>(Arrays.<Subscriber<String>>asList(got::add));
		List<String> destroyed = new ArrayList<String>();
		// One null batch and one batch holding null then "a": both runs reach destroy, and only
		// "a" reaches the subscriber.
		for (List<String> batch : Arrays.asList(null, Arrays.asList(null, "a"))) {
			new ProduceTask<String>(callback) {
				@Override
				protected List<String> deal() {
					return batch;
				}
				@Override
				protected void destroy() {
					destroyed.add("done");
				}
			}.run();
		}
		assertEquals(2, destroyed.size());
		assertEquals(Arrays.asList("a"), got);
	}

	@Test
	public void failingDealStillDestroys() {
		
		List<String> destroyed = new ArrayList<String>();
		// A null subscriber list is enough here, since deal throws before anything is delivered.
		ProduceTask<String> task = new ProduceTask<String>(new TaskCallbackImpl<String>(null)) {
			@Override
			protected List<String> deal() {
				throw new IllegalStateException("bad data");
			}
			@Override
			protected void destroy() {
				destroyed.add("done");
			}
		};
		// The exception from deal is expected to leave run, and destroy must still have run.
		try {
			task.run();
		} catch (IllegalStateException e) {
		}
		assertEquals(1, destroyed.size());
	}
}
