/*
 * Checks that DefaultBusinessContextUtils.getContext is per thread: a value put on the test thread
 * stays there, while a second thread gets its own empty map.
 */
package org.zendelix.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DefaultBusinessContextUtilsTest {

	@Test
	public void eachThreadHasItsOwnContext() throws Exception {
		DefaultBusinessContextUtils.getContext().put("user", "u1");
		final AtomicReference<Map<String, String>> other = new AtomicReference<Map<String, String>>();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				other.set(DefaultBusinessContextUtils.getContext());
			}
		});
		thread.start();
		// join makes the other thread's write to the reference visible before the assertions read
		// it.
		thread.join();
		assertEquals("u1", DefaultBusinessContextUtils.getContext().get("user"));
		assertTrue(other.get().isEmpty());
	}

}
