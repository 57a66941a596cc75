package com.vv.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher would, with Robolectric as the Android host, and prints the
 * main screen. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Runs the main looper until the loader hands on its intent (10 s at most), and returns it. */
	static Intent handOn(Activity loader) throws InterruptedException {
		Intent next = null;
		for (int i = 0; next == null && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loader).getNextStartedActivity();
		}
		return next;
	}

	/** Starts the loader and builds the activity that its intent names. */
	static ActivityController<? extends Activity> start() throws Exception {
		Intent next = handOn(Robolectric.setupActivity(LoadingAcitivity.class));
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, next);
	}

	@Test
	public void run() throws Exception {
		Activity main = start().setup().get();
		Spinner provinces = main.findViewById(R.id.Spinner01);
		Spinner cities = main.findViewById(R.id.Spinner02);
		for (int i = 0; i < provinces.getCount(); i++) {
			System.out.println("province: " + provinces.getItemAtPosition(i));
		}
		for (int i = 0; i < cities.getCount(); i++) {
			System.out.println("city of " + provinces.getSelectedItem() + ": "
					+ cities.getItemAtPosition(i));
		}
		System.out.println("phone: " + ((EditText) main.findViewById(R.id.et_phone)).getText());
	}
}
