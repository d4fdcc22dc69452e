/*
 * Drives MainActivity under Robolectric from its real launcher intent and checks the
 * fingerprint-scan flow. Setup takes the activity through its full start lifecycle and caches the
 * icon, thermometer, prompt text and progress ring. Each test then sends synthetic touches to the
 * print icon and drains the main looper so the activity's queued work runs before the assertions.
 * The tests cover the idle screen, a held touch that runs to completion, and an early lift that
 * resets everything.
 */
package com.zenlavia.pregnancytestprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ImageView icon, thermometer;
	private TextView text;
	private CircleProgressBar circle;

	@Before
	public void startFromLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms the manifest makes MainActivity the launcher entry, so the test starts it the
		// same way the launcher would; setup() then runs create, start and resume.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		icon = activity.findViewById(R.id.print_icon);
		thermometer = activity.findViewById(R.id.seekbarImg1);
		text = activity.findViewById(R.id.text_wait);
		circle = activity.findViewById(R.id.custom_progress4);
	}

	private void touch(int action) {
		// Builds every event at time 0 and at point (0,0), so the tests vary only the action.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static int drawn(ImageView view) {
		// Returns the resource id that the view's current drawable was inflated from, so frames
		// can be compared with R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensFullScreenScanScreen() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		assertEquals(R.drawable.thumb, drawn(icon));
		assertEquals("Place your Finger", text.getText().toString());
		assertEquals(View.INVISIBLE, thermometer.getVisibility());
		assertEquals(0, circle.getProgress());
	}

	@Test
	public void heldScanVibratesCalculatesAndOpensResult() {
		// Makes AsyncTasks run inline on the calling thread, so their background and completion
		// steps happen inside the looper drain below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		touch(MotionEvent.ACTION_DOWN);
		assertTrue(text.getText().toString().contains("Scanning Your Finger"));
		assertEquals(R.drawable.thumb_1, drawn(icon));
		assertEquals(3000, icon.getAnimation().getDuration());

		// Drains the main looper so the queued scan steps run to the end before the checks.
		shadowOf(getMainLooper()).idle();

		assertEquals(100, circle.getProgress());
		assertEquals(View.VISIBLE, thermometer.getVisibility());
		assertEquals(R.drawable.anim_9, drawn(thermometer));
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Calculating ...", shadowOf(dialog).getMessage().toString());
		// The dialog was created with this message but is no longer showing by the time the result
		// screen starts.
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// After the activity is destroyed, the clock is advanced 220 ms; any task still posted
		// would leave a nonzero next scheduled time.
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(220));
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime()); // thermometer loop ended
	}

	@Test
	public void liftedEarlyResetsShowsNoResultAndRestartsThermometer() {
		touch(MotionEvent.ACTION_DOWN);
		// Schedules the lift one second after the press, before the scan can finish.
		new Handler(getMainLooper()).postDelayed(() -> touch(MotionEvent.ACTION_UP), 1000);
		shadowOf(getMainLooper()).idle();

		assertNull(icon.getAnimation()); // move_anim ran to its end after the lift
		assertEquals(0, circle.getProgress());
		assertEquals(View.INVISIBLE, thermometer.getVisibility());
		assertEquals("Place your Finger", text.getText().toString());
		assertEquals(R.drawable.thumb, drawn(icon));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// Records the thermometer frame left after the lift, which must not be the first frame, so
		// a restart can be seen below.
		int lastFrame = drawn(thermometer);
		assertTrue(lastFrame != R.drawable.anim_0);
		touch(MotionEvent.ACTION_DOWN);
		// Runs queued tasks one at a time until the frame changes, capped at 100 so a thermometer
		// that never moves fails the test instead of looping forever.
		for (int i = 0; i < 100 && drawn(thermometer) == lastFrame; i++) {
			shadowOf(getMainLooper()).runOneTask();
		}
		assertEquals(R.drawable.anim_0, drawn(thermometer));
	}
}
