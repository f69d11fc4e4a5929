/*
 * Drives the environment switch end to end. It forces the build flag on, logs the user in, opens
 * the More menu's environment list and picks a Recette row, then restarts the app to check that
 * the choice persists and is used. The flag is reset in a finally block so later tests run with it
 * off. The configuration singleton is cleared before the restart so that it is rebuilt from stored
 * data rather than reused from memory.
 */
package com.priroto.aeroportmp;

import static com.priroto.aeroportmp.ScreenUi.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.fragment.EnvironnementFragment;
import com.priroto.aeroportmp.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The environment switch, offered when BuildConfig.ENABLE_ENV_CHANGE is set. */
public class EnvironmentTest extends AppTestCase
{
	/** Sets the build flag, a static final the build writes (no other way to flip it in a test). */
	private static void setEnvChange(Boolean value) throws Exception
	{
		Field field = BuildConfig.class.getField("ENABLE_ENV_CHANGE");
		// The Unsafe singleton is read reflectively from its private static field. putObject then
		// writes straight into the static field's slot, which a plain reflective set on a final
		// field would refuse.
		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
	}

	// Picking the vitrine's Recette clears the caches and logs out; the next start restores it and uses it.
	@Test
	public void pickedEnvironmentClearsCachesAndIsRestoredAtNextStart() throws Exception
	{
		String recette = MyApp.getContext().getString(R.string.amp_vitrine_recette_2);
		setEnvChange(true);
		try
		{
			MyApp.storeData(MyApp.getContext().getString(R.string.pref_login), true);
			MainActivity activity = startApp();
			waitForTasks();
			assertFalse(CityDb.getInstance().loadData().isEmpty());
			RecyclerView more = PlusTest.openMore(activity);
			assertEquals(13, more.getAdapter().getItemCount());
			clickRow(more, 2);
			// Row 2 of More opens the environment list; row 5 there is the vitrine's Recette, as
			// the toast text checks.
			clickRow(activity.getFragment(EnvironnementFragment.class).getView().findViewById(R.id.list_environnements), 5);
			assertEquals(recette, ShadowToast.getTextOfLatestToast());
			assertTrue(CityDb.getInstance().loadData().isEmpty());
			// The menu has one row fewer than before the pick, which goes along with the logout
			// asserted next.
			assertEquals(12, more.getAdapter().getItemCount());
			assertFalse(MyApp.loadBooleanData(MyApp.getContext().getString(R.string.pref_login)));
		}
		finally
		{
			setEnvChange(false);
		}

		// Nulling the cached instance makes getInstance build a fresh configuration instead of
		// returning the one already changed in memory.
		Field instance = EnvironmentConfiguration.class.getDeclaredField("envInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("Recette", EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").getName());
		MainActivity activity = startApp();
		waitForTasks();
		activity.getFragment(HomeFragment.class).getView().findViewById(R.id.alert_layout).performClick();
		// The alert link now resolves against the restored Recette base, not the default site.
		assertEquals(recette + "/infos/controles", ScreenUi.opened(activity));
	}
}
