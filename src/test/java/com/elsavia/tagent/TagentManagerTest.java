/*
 * Checks TagentManager against its cache, its stored files and a collector stub. Configuration
 * takes effect once and only for later events, and each event's data becomes counted records that
 * flush to a file at the cache limit. Uploads run each interval, keeping files while the collector
 * is down and deleting them once it answers. Work queued on the manager's worker looper runs only
 * when idleWorker drains it.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Encryptor encryptor = new Encryptor("secret");
	private final TagentManager manager = new TagentManager(app, encryptor);

	private ConfigData config(String endpoint, int cacheLimit) {
		ConfigData config = new ConfigData();
		config.source = "test";
		config.endpoint = endpoint;
		config.cacheLimit = cacheLimit;
		config.uploadInterval = 60 * 1000;
		return config;
	}

	private void event(String name, String key, String value) {
		HashMap<String, String> data = new HashMap<>();
		data.put(key, value);
		manager.onEvent(name, data);
	}

	private void idleWorker() {
		shadowOf(manager.workerHandler.getLooper()).idle();
	}

	private void passInterval() {
		// The main looper carries the interval timer; the worker is drained next so the work the
		// tick queued actually runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		idleWorker();
	}

	private int storedFiles() {
		String[] files = new File(app.getFilesDir(), "tagent").list();
		return files == null ? 0 : files.length;
	}

	@Test
	public void configuresOnceAndDropsEarlierEvents() {
		manager.onEvent("early", null);
		manager.applyConfig(app, config("http://localhost:1/a", 5));
		manager.applyConfig(app, config("http://localhost:1/b", 1));
		manager.onEvent("late", null);
		idleWorker();
		// A limit of 1 would have flushed it.
		assertEquals(Collections.singletonMap("late", 1), manager.cache.snapshot());
	}

	@Test
	public void recordsPairsWithCountsAndFlushesAtTheLimit() {
		manager.applyConfig(app, config("http://localhost:1/a", 5));
		event("open", "a", "x=`y");
		event("open", "b", null);
		event("open", "#n", "0");
		event("open", "#m", "x");
		event("open", "", "v");
		idleWorker();
		Map<String, Integer> cached = manager.cache.snapshot();
		// Each pair becomes the name, the key, '=', the value and a backquote, and the value x=`y
		// appears as x__y. A # key takes its count from a numeric value (0 here) or counts 1 when
		// the value is not a number. An empty key leaves only the name, and a null value is
		// written as null.
		assertEquals("{opena=x__y`=1, openb=null`=1, openn=0`=0, openm=x`=1, open=1}", cached.toString());
		assertEquals(0, storedFiles());

		// Its count of 3 takes the cache over the limit of 5, so the cache is flushed to a file
		// and emptied.
		event("buy", "#cnt", "3");
		idleWorker();
		assertEquals(0, manager.cache.eventNr());
		// A second store with the same secret and source reads the flushed file back.
		FileStore store = new FileStore(app, encryptor);
		store.source = "test";
		List<String> stored = store.readAll();
		Collections.sort(stored);
		assertEquals(Arrays.asList("0\topenn=0`", "1\topen", "1\topena=x__y`", "1\topenb=null`", "1\topenm=x`", "3\tbuycnt=3`"), stored);
	}

	@Test
	public void uploadsEachIntervalAndKeepsFilesWhileTheCollectorIsDown() throws Exception {
		CollectorStub down = new CollectorStub(encryptor, 0);
		down.stop();
		manager.applyConfig(app, config(down.endpoint(), 100));
		manager.onEvent("a", null);
		passInterval();
		// The failed upload leaves the saved file in place.
		assertEquals(1, storedFiles());

		// The new stub takes the same port, so the unchanged endpoint now reaches it.
		CollectorStub collector = new CollectorStub(encryptor, down.port());
		event("b", "k", "v");
		passInterval();
		List<String> received = collector.await(2, 10000);
		Collections.sort(received);
		assertEquals(Arrays.asList("1\ta", "1\tbk=v`"), received);
		// The files are deleted only after the worker handles the successful upload's status.
		idleWorker();
		assertEquals(0, storedFiles());
		collector.stop();
	}
}
