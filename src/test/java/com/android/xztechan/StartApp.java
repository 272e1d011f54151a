/*
 * Runs under Robolectric's native graphics mode so that decor views really draw into a bitmap.
 * start() builds MainTabActivity and reports it through show(). When the tab property is set, it
 * also clicks that channel, builds the activity named by the started intent, and pumps the main
 * looper for a while before reporting that screen too. show() walks the view tree with printTexts
 * and then writes the screenshot.
 */
package com.android.xztechan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.assistant.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server replacement on loopback, opens the launcher screen
 * under Robolectric (the host), prints the texts it shows and saves a screenshot to target/start.png.
 * With -Dtab=1, 2 or 3 it then taps that tab and does the same for the screen it opens (target/tabN.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + TestSupport.server().baseUrl());
		Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		show(activity, "start");
		String tab = System.getProperty("tab");
		if (tab != null) {
			int[] channels = { R.id.channel1, R.id.channel2, R.id.channel3 };
			// The tab property counts from 1, so "2" picks channels[1], which is channel2. A value
			// that is not a number, or not 1 to 3, throws.
			activity.findViewById(channels[Integer.parseInt(tab) - 1]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// The target class is loaded by name from the intent, so the screen of any tab is
			// built the same way.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// One hundred rounds of idle plus a 30 ms sleep, about three seconds, let background
			// loads post their results before the screenshot.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}
			show(screen, "tab" + tab);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, which must be nonzero for createBitmap
		// to succeed.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Only TextViews that are shown are printed. Other view groups are searched depth-first in
		// child order.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
