package com.priroto.aeroportmp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.priroto.aeroportmp.database.AlertDb;
import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.database.DatabaseHelper;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.database.PromotionDb;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.util.AMPSharedPreferences;
import com.priroto.aeroportmp.util.AnalyticsUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: the stand-in server runs for the whole JVM, the app starts as the host starts
 * it, and the app's static singletons are dropped after each test, since Robolectric gives every
 * test a new Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public abstract class AppTestCase
{
	private static StubServer sServer;

	@BeforeClass
	public static void startServer() throws Exception
	{
		if (sServer == null)
			sServer = StubServer.start(8089);
	}

	@After
	public void dropSingletons() throws Exception
	{
		// Queued tasks finish first: one left waiting for a reply that the next test's looper drops
		// would block all later ones.
		waitForTasks();
		// Each task's request queue stops with the task, so no Volley dispatcher thread is left.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("com.android.volley.")));
		if (DatabaseHelper.getInstance() != null)
			DatabaseHelper.getInstance().close();
		for (Class<?> type : new Class<?>[] {DatabaseHelper.class, FlightDb.class, TitreDb.class, CityDb.class,
				AlertDb.class, PromotionDb.class, MainActivity.class})
			clear(type, "sInstance");
		clear(SoapManager.class, "INSTANCE");
		clear(EnvironmentConfiguration.class, "envInstance");
		clear(AMPSharedPreferences.class, "envShared");
		clear(AnalyticsUtils.class, "mFirebaseAnalytics");
	}

	private static void clear(Class<?> type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected MainActivity startApp()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper, the UI thread of the app. */
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the background tasks started so far have run (AsyncTask runs them in turn). */
	protected static void waitForTasks()
	{
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
	}

	/** Lets background tasks and requests run, delivering their results, until done holds. */
	protected static void waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		idle();
	}
}
