/*
 * Signs in through stored credentials and the login flag, waits for the start-up sync to store
 * three titles, then opens one from the account tab. The detail view is checked against the stored
 * title 5102: its texts, its icon, a QR code that loads asynchronously and the window forced to
 * full brightness. The wallet button must download the pass into the app's files directory, record
 * its filename on the title and start a view of its URL. Going back must restore the default
 * brightness and the list.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.fragment.TitreFragment;
import com.priroto.aeroportmp.fragment.TitreListFragment;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.UrlUtils;

import org.junit.Test;

import java.io.File;

/** A title opens its detail with its QR code at full brightness, and the wallet button opens its pass. */
public class TitreTest extends AppTestCase
{
	@Test
	public void titleDetailShowsTheTitleAndOpensItsWalletPass()
	{
		MyApp.storeData(R.string.tag_login, "jean.dupont@example.com");
		MyApp.storeData(R.string.tag_password, "Azerty123");
		MyApp.storeData("pref_login", true);
		MainActivity activity = startApp();
		// Titles are fetched after start-up, so the test waits until all three are stored before
		// opening the list.
		waitFor(() -> TitreDb.getInstance().loadData().size() == 3);
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_compte);
		idle();
		RecyclerView rows = activity.getFragment(TitreListFragment.class).getView().findViewById(android.R.id.list);
		// The row at position 1 is expected to be title 5102, whose stored dates build the
		// expected date line below.
		rows.findViewHolderForAdapterPosition(1).itemView.performClick();
		idle();

		View detail = activity.getFragment(TitreFragment.class).getView();
		Titre titre = TitreDb.getInstance().load(5102);
		assertEquals("Salon VIP - accès 1 jour", text(detail, R.id.text_titre_label));
		assertEquals("300045", text(detail, R.id.text_order_id));
		assertEquals("DUPONT CLAIRE", text(detail, R.id.text_titre_name));
		// The start date uses the plain form and the end date the form with the true flag, joined
		// by " - ".
		assertEquals(DateUtils.convertLongToDate(titre.getStartDate()) + " - " + DateUtils.convertLongToDate(titre.getEndDate(), true),
				text(detail, R.id.text_titre_date));
		assertEquals(R.drawable.ic_salon, shadowOf(detail.findViewById(R.id.img_titre).getBackground()).getCreatedFromResId());
		// Brightness is compared with a delta of 0, because the override is an exact float
		// constant.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0f);
		waitFor(() -> ((ImageView) detail.findViewById(R.id.img_qr_code)).getDrawable() != null);

		detail.findViewById(R.id.btn_wallet).performClick();
		// The pass is downloaded before its view is started, so the test waits for the intent to
		// appear before taking it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent wallet = shadowOf(activity).getNextStartedActivity();
		assertEquals(UrlUtils.buildBaseUrl() + "/passes/pass-300045-8802.pkpass", wallet.getDataString());
		assertEquals("pass-300045-8802.pkpass", TitreDb.getInstance().load(5102).getFilename());
		assertTrue(new File(activity.getFilesDir(), "pass-300045-8802.pkpass").length() > 0);

		activity.onBackPressed();
		idle();
		// Leaving the detail must reset brightness to the no-override value, not only hide the
		// view.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertNotNull(activity.getFragment(TitreListFragment.class));
	}

	private static String text(View view, int id)
	{
		// Reads a TextView's text as a String, so assertions compare content rather than
		// CharSequence types.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
