package com.obnorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Plays Android's part for the tests and the start command: the portal stand-in, the service the app
 * started, the activities it starts, and time passing.
 */
public final class Host {
	/** The portal stand-in's address; CommunicateConfig reads it once, so it is set before any request. */
	public static final String PORTAL = startPortal();

	private Host() {
	}

	private static String startPortal() {
		try {
			String address = System.getProperty("obnorio.portal");
			if (address == null) {
				address = portal.PortalServer.start(0);
				System.setProperty("obnorio.portal", address);
			}
			return address;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the next test a quiet app and a portal as its data files describe it, with no sessions. The
	 * app's AsyncTasks share one serial queue: the tasks queued before it run out first.
	 */
	public static void resetPortal() throws Exception {
		final boolean[] ran = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				ran[0] = true;
				return null;
			}
		}.execute();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ran[0];
			}
		}, 60000);
		portal.PortalServer.load();
	}

	/**
	 * Before Robolectric builds the next test's app, lets the AsyncTasks the last test left run out. What they
	 * post then lands in the old main looper, which Robolectric clears, and not in the new app's set-up, where
	 * the main looper runs before there is an ActivityThread (Html.fromHtml, for one, needs it).
	 */
	public static final class TasksRunOut implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			final CountDownLatch ran = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					ran.countDown();
				}
			});
			try {
				ran.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Builds and shows the activity an intent names, as Android would. */
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked to start, waiting up to the given real milliseconds. */
	public static Intent nextStarted(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}, millis);
		return next[0];
	}

	/** Runs the SystemService that ObnorioApplication.onCreate started, as Android would. */
	public static SystemService runStartedService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1).get();
	}

	/** A condition that never holds: idleUntil(never(), ms) just lets the time pass. */
	public static Callable<Boolean> never() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		};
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
