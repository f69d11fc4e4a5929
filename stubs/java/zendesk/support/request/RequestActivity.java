// Stand-in for the Zendesk Support SDK (zendesk.support.request), which no registry here serves. A
// support service is not rebuilt: this only opens a plain screen saying which screen it stands for.
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in support request (feedback) screen. Declared in the app's manifest.
 */
public class RequestActivity extends Activity
{
	public static Builder builder()
	{
		return (new Builder());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView	view = new TextView(this);

		view.setText("Support request (Zendesk stand-in)");
		setContentView(view);
	}

	public static class Builder
	{
		public void show(Context context)
		{
			context.startActivity(new Intent(context, RequestActivity.class));
		}
	}
}
