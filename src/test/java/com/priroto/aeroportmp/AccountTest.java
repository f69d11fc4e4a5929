/*
 * Drives the account tab through its login form and checks what the login leaves behind: stored
 * credentials, the login flag, the stored titles and the rendered rows. logIn fills the form,
 * clicks and polls until the list's spinner hides. Token changes show that a refresh logged in
 * again. Refreshes are started either from the menu or by calling the swipe layout's listener
 * directly.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.fragment.LoginFragment;
import com.priroto.aeroportmp.fragment.TitreListFragment;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.UrlUtils;

import org.junit.Test;

import java.lang.reflect.Field;

/** The account tab logs in, lists the titles fetched over SOAP, refreshes and opens the dashboard. */
public class AccountTest extends AppTestCase
{
	@Test
	public void loginListsTitlesThatPullRefreshesAndDashboardOpens() throws Exception
	{
		MainActivity activity = startApp();
		// These credentials must match an account that the test server answers with three titles.
		TitreListFragment list = logIn(activity, "jean.dupont@example.com", "Azerty123");
		assertEquals("jean.dupont@example.com", MyApp.loadStringData(R.string.tag_login));
		assertEquals("Azerty123", MyApp.loadStringData(R.string.tag_password));
		assertTrue(MyApp.loadBooleanData(activity.getString(R.string.pref_login)));
		RecyclerView rows = list.getView().findViewById(android.R.id.list);
		assertEquals(3, rows.getAdapter().getItemCount());
		// The first row joins title 5101's label and its formatted end date, so that title must
		// sort first.
		assertEquals("Coupe-file sécurité - " + DateUtils.convertLongToDate(TitreDb.getInstance().load(5101).getEndDate()),
				((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_titre)).getText().toString());

		// The token from before the pull lets the check below prove that the refresh logged in
		// again.
		String token = SoapManager.getInstance().getToken();
		pull(list.getView().findViewById(R.id.acces_title_pullRef));
		// Besides the spinner, the wait also requires a token to be present before the comparison.
		waitFor(() -> progress(list) == View.GONE && SoapManager.getInstance().getToken() != null);
		assertNotEquals(token, SoapManager.getInstance().getToken());
		// Still three after the refresh, so refreshed titles do not pile up as duplicates.
		assertEquals(3, TitreDb.getInstance().loadData().size());

		list.getView().findViewById(R.id.btn_account).performClick();
		// The dashboard opens as another activity whose URL carries the current token between the
		// access path and the dashboard path.
		assertEquals(UrlUtils.buildBaseUrl() + "/compte/acces/" + SoapManager.getInstance().getToken() + "/tableau-de-bord",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Login failure path: a wrong password stores no titles, keeps the user logged out and brings the form back. */
	@Test
	public void wrongPasswordIsRefused()
	{
		MainActivity activity = startApp();
		// This password differs from the accepted one only in the case of its first letter.
		TitreListFragment list = logIn(activity, "jean.dupont@example.com", "azerty123");
		assertFalse(MyApp.loadBooleanData(activity.getString(R.string.pref_login)));
		assertTrue(TitreDb.getInstance().loadData().isEmpty());
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.text_no_result).getVisibility());

		// Leaving the tab and coming back must bring the login form back, with the last login
		// prefilled.
		tab(activity, R.id.action_vols);
		tab(activity, R.id.action_compte);
		LoginFragment login = activity.getFragment(LoginFragment.class);
		assertNotNull(login);
		assertEquals("jean.dupont@example.com", ((EditText) login.getView().findViewById(R.id.login_input)).getText().toString());
	}

	/** Refresh rule: an account without titles can refresh again once its empty fetch is over. */
	@Test
	public void accountWithoutTitlesCanRefreshAgain()
	{
		MainActivity activity = startApp();
		// An account that the server accepts but that has no titles.
		TitreListFragment list = logIn(activity, "paul.durand@example.com", "Mistral13");
		assertTrue(MyApp.loadBooleanData(activity.getString(R.string.pref_login)));
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.text_no_result).getVisibility());

		String token = SoapManager.getInstance().getToken();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// The spinner is checked before any idling, so the menu click must show it at once.
		assertEquals(View.VISIBLE, progress(list));
		waitFor(() -> progress(list) == View.GONE);
		assertNotEquals(token, SoapManager.getInstance().getToken());
	}

	private static TitreListFragment logIn(MainActivity activity, String login, String password)
	{
		tab(activity, R.id.action_compte);
		View form = activity.getFragment(LoginFragment.class).getView();
		((EditText) form.findViewById(R.id.login_input)).setText(login);
		((EditText) form.findViewById(R.id.password_input)).setText(password);
		form.findViewById(R.id.login_button).performClick();
		// Runs what the click queued on the main looper, so that the list fragment exists before
		// it is looked up.
		idle();
		TitreListFragment list = activity.getFragment(TitreListFragment.class);
		waitFor(() -> progress(list) == View.GONE);
		return list;
	}

	private static void tab(MainActivity activity, int item)
	{
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
		// Lets the fragment change that the selection queued take place.
		idle();
	}

	private static int progress(TitreListFragment list)
	{
		return list.getView().findViewById(android.R.id.progress).getVisibility();
	}

	private static void pull(SwipeRefreshLayout layout) throws Exception
	{
		// The listener field is private, so it is read by reflection and called the way a pull
		// gesture would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}
}
