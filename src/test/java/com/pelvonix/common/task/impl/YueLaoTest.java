package com.pelvonix.common.task.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class YueLaoTest {

	@Test
	public void pairsSeekWithInjectTimesOutAndStops() throws Throwable {
		
		YueLao<String> yueLao = new YueLao<String>();
		Thread thread = new Thread(yueLao);
		thread.start();
		
		CompletableFuture<String> found = new CompletableFuture<String>();
		CompletableFuture<String> expired = new CompletableFuture<String>();
		yueLao.seek(found::complete, "b"::compareTo, 5000);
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
		yueLao.seek(expired::complete, "none"::compareTo, -1000);
		yueLao.inject("other");
		Thread thread = new Thread(yueLao);
		thread.start();
		
		assertNull(expired.get(5, TimeUnit.SECONDS));
		yueLao.interrupt();
	}
}
