package com.obnorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays Android's part for the tests: runs what the app started and lets time pass. */
public final class Host {
	private Host() {
	}

	/** Runs the SystemService that ObnorioApplication.onCreate started, as Android would. */
	public static SystemService runStartedService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1).get();
	}

	/**
	 * Lets time pass on the main looper (50 ms of the app's clock for each 10 ms waited, so delays and
	 * countdowns run) until the condition holds, for at most the given real milliseconds.
	 */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return condition.call();
	}
}
