/*
 * Robolectric tests drive the app from the loader screen to the main screen and check the
 * booking-number picker, the call button with its redial countdown, back-key handling, the link
 * buttons, config lookups and the intent helpers. Most tests take the main screen from the intent
 * that `Launch.start` recovers from the loader. Each test then steps the paused main looper by
 * hand with `idle` and reads the intents the activity recorded with `next`.
 */
package com.vv.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.vv.ticket.db.ConfigTb;
import com.vv.ticket.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The cast is unchecked because `Launch.start` returns a wildcard controller, and the loader's
	 * intent names the main screen.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<MainActivity> main() throws Exception {
		return (ActivityController<MainActivity>) Launch.start();
	}

	/**
	 * Moves the main looper's clock forward and runs every delayed message that falls due in that
	 * window, so the timers run without real waiting.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Pops the oldest intent the activity started, or returns null if there is none; each call
	 * uses up one intent.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertStarted(Activity activity, String action, String data) {
		Intent intent = next(activity);
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	/**
	 * Sends a complete press, a key-down followed by a key-up.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loaderReplacesDatabaseAndOpensMainScreen() throws Exception {
		// Built without lifecycle calls only to get a context, so the bad file is in place before
		// the real loader starts.
		Activity loader = Robolectric.buildActivity(LoadingAcitivity.class).get();
		File db = loader.getDatabasePath("myticket.db");
		db.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(db)) {
			out.write("not a database".getBytes());
		}
		// Because the file holds text rather than a database, the loader is expected to replace it
		// with one that lists four provinces.
		loader = Robolectric.setupActivity(LoadingAcitivity.class);
		Intent next = Launch.handOn(loader);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(loader.isFinishing());
		ConfigTb tb = new ConfigTb(loader);
		assertEquals(4, tb.queryprovince().size());
		tb.close();
	}

	@Test
	public void pickerFillsCitiesAndPutsCodeBeforeNumber() throws Exception {
		// Only create has run here, so the field still holds the bare number with no area code.
		ActivityController<MainActivity> c = main().create();
		MainActivity main = c.get();
		EditText phone = main.findViewById(R.id.et_phone);
		assertEquals("95105105", phone.getText().toString());
		c.start().resume().visible();
		idle(100);
		Spinner provinces = main.findViewById(R.id.Spinner01);
		Spinner cities = main.findViewById(R.id.Spinner02);
		assertEquals(4, provinces.getCount());
		assertEquals("北京", provinces.getItemAtPosition(0));
		// Once the pickers fill, the first city's code goes in front of the number, for example
		// "010" + "95105105".
		assertEquals("01095105105", phone.getText().toString());

		// Province 2 has two cities; picking city 1 puts "0755" in front, giving "075595105105".
		provinces.setSelection(2);
		idle(100);
		assertEquals(2, cities.getCount());
		assertEquals("广州", cities.getItemAtPosition(0));
		assertEquals("深圳", cities.getItemAtPosition(1));
		cities.setSelection(1);
		idle(100);
		assertEquals("075595105105", phone.getText().toString());
	}

	@Test
	public void callDialsTheNumberAndBlankInputOnlyWarns() throws Exception {
		MainActivity main = main().setup().get();
		EditText phone = main.findViewById(R.id.et_phone);
		// Whitespace alone counts as blank: a warning toast shows and no call starts.
		phone.setText("  ");
		main.findViewById(R.id.btn_call).performClick();
		assertEquals("请输入订票电话", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));

		phone.setText("02195105105");
		main.findViewById(R.id.btn_call).performClick();
		assertStarted(main, Intent.ACTION_CALL, "tel:02195105105");
	}

	@Test
	public void redialCountsDownThenDialsSixTimesInAll() throws Exception {
		ActivityController<MainActivity> c = main().setup();
		MainActivity main = c.get();
		main.findViewById(R.id.btn_call).performClick();
		assertEquals(Intent.ACTION_CALL, next(main).getAction());
		// The first click counts as one call. Each pause/resume pair acts as a return from a call,
		// and 3000 ms covers the 3-2-1 countdown toasts before the next dial.
		int calls = 1;
		for (int round = 0; round < 6; round++) {
			int toasts = ShadowToast.shownToastCount();
			c.pause().resume();
			idle(3000);
			// Only rounds that dialled show three new toasts. Five redials after the first call
			// make six in all, after which redialling stops.
			if (next(main) != null) {
				calls++;
				assertEquals(toasts + 3, ShadowToast.shownToastCount());
			}
		}
		assertTrue(ShadowToast.showedToast("3秒钟后继续拨号，按返回键退出"));
		assertTrue(ShadowToast.showedToast("1秒钟后继续拨号，按返回键退出"));
		assertEquals(6, calls);
		assertFalse(main.isStartCall);
		assertEquals(0, main.count);
	}

	@Test
	public void backStopsRedialElseClosesScreen() throws Exception {
		ActivityController<MainActivity> c = main().setup();
		MainActivity main = c.get();
		main.findViewById(R.id.btn_call).performClick();
		next(main);
		// Returning from the call starts the countdown, and back pressed during it cancels the
		// countdown without closing the screen.
		c.pause().resume();
		back(main);
		assertFalse(main.isStartCall);
		assertEquals(0, main.count);
		assertFalse(main.isFinishing());
		// Waiting past the countdown proves that no dial was queued.
		idle(3000);
		assertNull(next(main));

		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void siteAndBannerOpenTheirLinks() throws Exception {
		MainActivity main = main().setup().get();
		main.findViewById(R.id.btn_guan).performClick();
		assertStarted(main, Intent.ACTION_VIEW, "http://www.12306.cn/mormhweb");
		main.findViewById(R.id.banner).performClick();
		assertStarted(main, Intent.ACTION_VIEW, "http://www.promo.example/ymm?sid=qiangpiao");
	}

	@Test
	public void configLookupReadsRowsByName() throws Exception {
		// Any context works here because the loader has already put the database in place.
		ConfigTb tb = new ConfigTb(main().get());
		List<Map<String, String>> rows = tb.cursorToList(tb.queryConfigs("phone"));
		assertEquals(1, rows.size());
		assertEquals("95105105", rows.get(0).get("Value"));
		assertTrue(tb.cursorToList(tb.queryConfigs("nothing")).isEmpty());
		tb.close();

		// A null cursor yields null, and a null column value reads back as an empty string.
		assertNull(tb.cursorToList(null));
		MatrixCursor cursor = new MatrixCursor(new String[] { "Name", "Value" });
		cursor.addRow(new Object[] { "phone", null });
		assertEquals("", tb.cursorToList(cursor).get(0).get("Value"));
	}

	@Test
	public void utilsPassExtrasAndRequestCode() throws Exception {
		MainActivity main = main().setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("city", "上海");
		Utils.startActivity(main, bundle, MainActivity.class);
		Intent plain = next(main);
		assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
		assertEquals("上海", plain.getStringExtra("city"));

		// The request code is also copied into the intent as the int extra "resultCode".
		Utils.startResultActivity(main, bundle, MainActivity.class, 7);
		ShadowActivity.IntentForResult forResult =
				shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, forResult.requestCode);
		assertEquals(7, forResult.intent.getIntExtra("resultCode", 0));
		assertEquals("上海", forResult.intent.getStringExtra("city"));
	}
}
