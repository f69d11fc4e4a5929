package com.priroto.aeroportmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command of the README, run through JUnitCore by `mvn exec:exec`: starts the stand-in
 * server of stubs/, launches MainActivity in Robolectric as the Android host does, lets the home
 * screen load from the server, saves the window to target/home.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		StubServer server = StubServer.start(8089);
		try
		{
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (int i = 0; i < 60; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/home.png"))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/home.png\nTexts on screen:");
			printTexts(root);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
			{
				System.out.println("Dialog on top:");
				printTexts(dialog.getWindow().getDecorView());
			}
		}
		finally
		{
			server.stop();
		}
	}

	private static void printTexts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
