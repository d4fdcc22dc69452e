/*
 * Shows the scan result and lets the user save or share it as a picture. onCreate loads a banner
 * and an interstitial, then picks one of three outcome strings at random and displays it. Once
 * storage write permission is held, the share button hides rlMeter and opens a popup that repeats
 * the outcome, renders its rlmain layout to bmp, and offers save, share or cancel. Save and share
 * write bmp as a PNG in a folder on external storage; share then hands that file to a chooser
 * through a FileProvider URI. The interstitial appears on back and on each popup button when one
 * is loaded.
 */
package com.zenlavia.pregnancytestprank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class SecondActivity extends Activity {
	/**
	 * Indices 0 to 2. outcome_no picks one, and both the screen text and the popup read it.
	 */
	String[] outcomes = { "You Are Not Pregnant", "You Are Pregnant with a boy",
			"You Are Pregnant with a girl"};

	Button share_btn;
	/**
	 * The leading and trailing slashes let it be appended straight to the storage root and then
	 * joined with a file name.
	 */
	private String newFolder = "/Fingerprint Prank/";
	public int outcome_no;
	private TextView tv_text;
	private Typeface tf;
	/**
	 * Reloaded after each close, so a later button press can show a fresh ad.
	 */
	InterstitialAd mInterstitialAd;
	RelativeLayout rlMeter;
	private LinearLayout adLayout;
	private AdView adview;
	/**
	 * Set by funcShareDialog before any popup button can run saveToGallery, which reads it.
	 */
	Bitmap bmp;
	/**
	 * Static and set in onCreate; btnShareOnClick builds the FileProvider authority as this plus
	 * .fileprovider, and the store link from it.
	 */
	public static String PACKAGE_NAME;
	/**
	 * randInt(0, 2) calls nextInt(3), giving 0, 1 or 2, then adds 0. If max is below min, the
	 * bound is zero or negative and nextInt throws.
	 */
	public int randInt(int min, int max) {

		// Usually this can be a field rather than a method variable
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * UNSPECIFIED specs let the never-attached popup content take its natural size. For example, a
	 * measured width of 600 px gives a 600 by 600 ARGB_8888 bitmap at 4 bytes per pixel, about
	 * 1.44 MB.
	 */
	private Bitmap getBitmapFromView(RelativeLayout v) {
	    //Measure and lay out the view, which is not attached to a window yet
	    v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	    		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredWidth());
	    //Define a square bitmap sized by the view's measured width
	    Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredWidth(),Bitmap.Config.ARGB_8888);
	    //Bind a canvas to it
	    Canvas canvas = new Canvas(returnedBitmap);
	    // draw the view on the canvas
	    v.draw(canvas);
	    //return the bitmap
	    return returnedBitmap;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.second_activity);
		// Set before any share click can need it.
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));
		// The first load starts here; the close listener reloads because a shown interstitial
		// cannot be shown again.
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				super.onAdClosed();
			}
		});
		
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout=(LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		//fonts
		tf = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
				
		share_btn=(Button)findViewById(R.id.share_btn);
		rlMeter=(RelativeLayout)findViewById(R.id.rl_meter);
		tv_text=(TextView)findViewById(R.id.text);
		tv_text.setTypeface(tf);
		
		// The range 0 to length-1 keeps the index inside outcomes. The popup reuses outcome_no, so
		// it shows the same outcome.
		outcome_no = randInt(0, outcomes.length - 1);
		
		try {
			tv_text.setText(outcomes[outcome_no]);
		} catch (Exception e) {
			tv_text.setText("You Are Pregnant");
		}
		
		share_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When permission is missing, the check starts a request and returns false. The
				// popup then opens from onRequestPermissionsResult if the user grants it.
				if(isStoragePermissionGranted()){
					rlMeter.setVisibility(View.INVISIBLE);
					funcShareDialog();
				}
			}
		});
	}
	
	/**
	 * A null loc, from a failed save, still sends the text but with a null stream.
	 */
	private void btnShareOnClick(String loc) {
		String url="https://play.google.com/store/apps/details?id="+PACKAGE_NAME;
		Uri imageUri = loc == null ? null : FileProvider.getUriForFile(this, PACKAGE_NAME + ".fileprovider", new File(loc));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Fingerprint Prank");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Finger Pregnancy Test Prank Available here..Play Link \n"+url);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/*");
		// Lets the chosen app read the content URI; without it, the receiver cannot open the file.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(Intent.createChooser(shareIntent, "Share This Image Via"));

	}

	/**
	 * Returns the absolute path of the written PNG. It returns null if any step in the try fails,
	 * and callers pass that on to sharing.
	 */
	public String saveToGallery() {
		
		String loc = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		bytes.toByteArray();
		try {
			
			String path = Environment.getExternalStorageDirectory()
					.toString();
			File imgDirectory = new File(Environment.getExternalStorageDirectory()
							+ newFolder);
			// mkdirs also creates missing parents; its false result when the folder already exists
			// is ignored.
			imgDirectory.mkdirs();
			Calendar c = Calendar.getInstance();
			int seconds = c.get(Calendar.SECOND);
			int hour = c.get(Calendar.HOUR);
			int min = c.get(Calendar.MINUTE);

			// Calendar.HOUR uses a 12-hour clock and the parts are not zero-padded, so 3:07:09 pm
			// gives 3-7-9.png.
			String picName = "" + hour + "-" + min + "-" + seconds;
			File file = new File(path, newFolder+picName+".png");

			Toast.makeText(SecondActivity.this, "saved at: " + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();
			OutputStream fOut = null;
			fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			loc = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loc;
	}
	
	private void requestNewInterstitial() {
		// Each call builds a new request and starts loading. isLoaded stays false until loading
		// finishes, so presses before then show no ad.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("hash-key").build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mInterstitialAd.isLoaded()){
			mInterstitialAd.show();
		}
	}
	/**
	 * Returns true at once below API 23 or when the permission is granted. Otherwise it requests
	 * it with code 1 and returns false, and the caller must wait for onRequestPermissionsResult.
	 */
	public boolean isStoragePermissionGranted() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.v("Fingerprint Prank","Permission is granted 1");
	            return true;
	        } else {

	            Log.v("Fingerprint Prank","Permission is revoked");
	            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	            return false;
	        }
	    }
	    else { //permission is automatically granted on sdk<23 upon installation
	        Log.v("Fingerprint Prank","Permission is granted 2");
	        return true;
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Only the first result is checked, matching the single permission requested. A denial
	    // does nothing.
	    if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
	    	Log.v("Fingerprint Prank","Permission: "+permissions[0]+ "was "+grantResults[0]);
	    	//resume tasks needing this permission
	    	rlMeter.setVisibility(View.INVISIBLE);
	    	funcShareDialog();
	    }
	}
	public void funcShareDialog() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.share_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		Button btn_save = (Button) popupView.findViewById(R.id.dialog_save_btn);
		Button btnShare = (Button) popupView.findViewById(R.id.dialog_share_btn);
		Button btn_dismiss=(Button)popupView.findViewById(R.id.dialog_cancel_btn);
		TextView tv=(TextView)popupView.findViewById(R.id.text);
		tv.setTypeface(tf);
		try {
			tv.setText(outcomes[outcome_no]);
		} catch (Exception e) {
			tv.setText("A+");
		}
		
		RelativeLayout rlmain=(RelativeLayout)popupView.findViewById(R.id.rlmain);
		// The bitmap is rendered from the popup's own layout before the popup is shown, which is
		// why getBitmapFromView measures and lays it out itself.
		bmp=getBitmapFromView(rlmain);
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveToGallery();
				rlMeter.setVisibility(View.VISIBLE);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				popupWindow.dismiss();
			}
		});

		// Share leaves the popup open and rlMeter hidden. Save and cancel make rlMeter visible again.
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				// Each share press writes a new PNG and passes its path, or null on failure, to
				// the chooser.
				String loc = saveToGallery();
				btnShareOnClick(loc);
				
			}
		});
		
		btn_dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rlMeter.setVisibility(View.VISIBLE);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				popupWindow.dismiss();

			}
		});
		// share_btn serves only as the anchor whose window hosts the popup; CENTER with zero
		// offsets centres it there.
		popupWindow.showAtLocation(share_btn, Gravity.CENTER, 0, 0);

	}
}
