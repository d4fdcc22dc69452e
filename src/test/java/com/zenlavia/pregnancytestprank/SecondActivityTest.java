/*
 * Drives SecondActivity under Robolectric: the random result text, the share popup, storage
 * permission handling, saving and sharing the image, and going back. Each test builds a fresh
 * activity and records the outcome it shows, so later checks can compare against that same choice.
 * Helpers grant the storage permission before opening the popup, click the popup's buttons, and
 * check the single PNG saved under external storage. After any action that should show the
 * interstitial ad, a shared check proves the ad was used up and then requested again.
 */
package com.zenlavia.pregnancytestprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	/**
	 * The exact permission list that the share button is expected to request.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private final Application app = RuntimeEnvironment.getApplication();
	private SecondActivity activity;
	private String outcome;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
		outcome = ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	private PopupWindow openPopup() {
		// Granting first lets the share click skip the runtime request and open the popup
		// directly; getLatestPopupWindow returns the most recent popup, or null if none has been
		// shown.
		shadowOf(app).grantPermissions(STORAGE);
		activity.findViewById(R.id.share_btn).performClick();
		return shadowOf(app).getLatestPopupWindow();
	}

	private void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	/** The stand-in ad is used up by show() and loads again on the main thread's next turn. */
	private void assertInterstitialShownAndRequestedAgain() {
		assertFalse(activity.mInterstitialAd.isLoaded());
		// show() clears the loaded flag, and loadAd only sets it from a task posted to the main
		// looper, so it reads true again only after this drain runs a fresh request.
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	private File savedImage() throws Exception {
		// Exactly one file must exist in the "Fingerprint Prank" folder, named as three one- or
		// two-digit numbers, for example 9-5-30.png.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Fingerprint Prank").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{1,2}-\\d{1,2}-\\d{1,2}\\.png"));
		// Compares the first four bytes with the start of the PNG signature (0x89 'P' 'N' 'G'),
		// proving the file is PNG-encoded and not just named that way.
		byte[] head = Arrays.copyOf(Files.readAllBytes(files[0].toPath()), 4);
		assertTrue(Arrays.equals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head));
		return files[0];
	}

	@Test
	public void showsRandomOutcomeInAssetFontWithAds() {
		assertTrue(Arrays.asList(activity.outcomes).contains(outcome));
		// Robolectric reports the asset file name as the family name of a typeface loaded from
		// assets.
		assertEquals("DroidSerif-Bold.ttf", shadowOf(((TextView) activity.findViewById(R.id.text)).getTypeface()).getFontDescription().getFamilyName());
		assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void shareWithPermissionOpensPopupWithSameOutcome() {
		PopupWindow popup = openPopup();
		assertTrue(popup.isShowing());
		// The meter layout is hidden while the popup is open; save and cancel make it visible
		// again.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_meter).getVisibility());
		assertEquals(outcome, ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void shareWithoutPermissionRequestsItAndOpensPopupOnlyOnGrant() {
		activity.findViewById(R.id.share_btn).performClick();
		assertEquals(Arrays.asList(STORAGE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertNull(shadowOf(app).getLatestPopupWindow());

		// A denial must leave no popup; only the grant that follows opens one.
		activity.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(app).getLatestPopupWindow());

		activity.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void saveWritesPngToastsPathAndClosesPopup() throws Exception {
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_save_btn);
		assertEquals("saved at: " + savedImage().getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_meter).getVisibility());
		assertInterstitialShownAndRequestedAgain();
	}

	@Test
	public void shareSendsSavedImageAndStoreLinkThroughChooser() throws Exception {
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_share_btn);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share This Image Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File saved = savedImage();
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the shared Uri through the content resolver and compares it byte for byte with the
		// saved file, so the chooser carries that same image.
		assertTrue(Arrays.equals(Files.readAllBytes(saved.toPath()), app.getContentResolver().openInputStream(stream).readAllBytes()));
		// The link text must end with this app's package id as the query.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
		assertInterstitialShownAndRequestedAgain();

		// When the image can't be saved, the chooser still opens, with the link and no image.
		File folder = saved.getParentFile();
		// The file is deleted first because a folder that still holds it cannot be deleted; a
		// plain file left in the folder's place then stops the next save from writing there.
		assertTrue(saved.delete() && folder.delete() && folder.createNewFile());
		click(popup, R.id.dialog_share_btn);
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cancelShowsMeterAgainAndClosesPopup() {
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_cancel_btn);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_meter).getVisibility());
		assertFalse(popup.isShowing());
		assertInterstitialShownAndRequestedAgain();
	}

	@Test
	public void backFinishesAndShowsInterstitial() {
		// Back must finish the activity and also show the interstitial.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertInterstitialShownAndRequestedAgain();
	}
}
