// Stand-in for the Zendesk Support SDK (zendesk.support.guide), which no registry here serves. A
// support service is not rebuilt: this only opens a plain screen saying which screen it stands for.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in help center screen. Declared in the app's manifest.
 */
public class HelpCenterActivity extends Activity
{
	private static final String	EXTRA_CONTACT_US_BUTTON_VISIBLE = "contact_us_button_visible";

	public static Builder builder()
	{
		return (new Builder());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView	view = new TextView(this);
		boolean		contactUsVisible = getIntent().getBooleanExtra(EXTRA_CONTACT_US_BUTTON_VISIBLE, true);

		view.setText("Help center (Zendesk stand-in)\nContact us button: " + (contactUsVisible ? "visible" : "hidden"));
		setContentView(view);
	}

	public static class Builder
	{
		private boolean	mContactUsButtonVisible = true;

		public Builder withContactUsButtonVisible(boolean visible)
		{
			mContactUsButtonVisible = visible;
			return (this);
		}

		public void show(Context context)
		{
			Intent	intent = new Intent(context, HelpCenterActivity.class);

			intent.putExtra(EXTRA_CONTACT_US_BUTTON_VISIBLE, mContactUsButtonVisible);
			context.startActivity(intent);
		}
	}
}
