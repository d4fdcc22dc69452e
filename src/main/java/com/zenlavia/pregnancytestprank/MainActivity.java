/*
 * Runs a pretend fingerprint scan: pressing the thumb image starts a 3 s progress fill, a scanning
 * sound, a move animation and a thermometer frame loop. When the move animation ends, the result
 * flow runs only if no ACTION_UP arrived since the latest press: it shows a one-second Calculating
 * dialog, then replaces this screen with SecondActivity. The touch listener and the animation
 * listener share the fingerHeld and fingerLifted flags. They and the loop share
 * thermometerRunning, count, tick and frame, all on the main thread. mediaPlayer is shared by
 * playSound, the lift handler and the animation end.
 */
package com.zenlavia.pregnancytestprank;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

	/**
	 * PrintIcon is the touch target, switching between thumb and thumb_1. thermometer shows the
	 * anim frames; it is made visible when the move animation starts and hidden on lift.
	 */
	ImageView PrintIcon,thermometer;
	/**
	 * Rebuilt on each ACTION_DOWN to drive the circular bar from 0 to 100; ACTION_UP cancels the
	 * most recent one.
	 */
	ValueAnimator animator;
	private CircleProgressBar mCustomProgressBar4;
	/**
	 * Each press sets both flags to false. Only a lift sets fingerLifted, and only onAnimationEnd
	 * sets fingerHeld back to true.
	 */
	Boolean fingerHeld=true;
	Boolean fingerLifted=false;
	TextView textHeading;
	double counter,checker;
	/**
	 * count and tick pace how long the loop stays active after a press; frame counts loop steps
	 * since the last lift and picks the thermometer image.
	 */
	int count=0,tick=0,frame=0;
	private ProgressDialog dialog;
	/**
	 * Starts true, and count and tick start at 0. At launch the first run sets tick to 20, count
	 * to -1 and frame to 1, showing anim_0, and the second run stops the loop.
	 */
	private Boolean thermometerRunning = true;
	private AdView adview;
	private LinearLayout adLayout;
	/**
	 * Holds the player from the latest playSound call; set to null when that player completes.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * When false, onTouch returns false and the view consumes no events.
	 */
	private Boolean touch_check=true;
	/**
	 * Built on the thread that constructs the activity, the main thread, so the animate runnable
	 * touches views on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		// The banner is built in code and added into the adLayout container, then a default
		// request loads it.
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout=(LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		PrintIcon=(ImageView)findViewById(R.id.print_icon);
		textHeading=(TextView)findViewById(R.id.text_wait);
		thermometer=(ImageView) findViewById(R.id.seekbarImg1);
		mCustomProgressBar4 = (CircleProgressBar)findViewById(R.id.custom_progress4);


		// Starts a 220 ms loop that onDestroy ends and that only does work while
		// thermometerRunning is true.
		animate();

		 // Loaded once and reused by every press; its end listener is the one place a result is
		 // decided.
		 final Animation moveAnim = AnimationUtils.loadAnimation(this, R.anim.move_anim);

		//set animation listener
		moveAnim.setAnimationListener(new AnimationListener(){

		    @Override
		    public void onAnimationStart(Animation animation) {
		    //animation started event
		    	count=4;
				tick=0;
				// Resumes the loop's work after a lift or after it went idle; frame is not reset
				// here, only on lift.
				thermometerRunning = true;
				thermometer.setVisibility(View.VISIBLE);
				
		    }
		    @Override
		    public void onAnimationRepeat(Animation animation) {
		        Toast.makeText(getApplicationContext(),"Repeat Method",Toast.LENGTH_SHORT).show();
		        Log.e("Repeat Method", "Repeat Method");
		    }

		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	Log.e("Animation End", "Animation End");
		    	try {
		    	// The completion listener nulls mediaPlayer, and it may never have been created;
		    	// the catch absorbs that as well as a player that a lift already released.
		    	if(mediaPlayer.isPlaying())
				    mediaPlayer.stop();
		    	} catch (Exception e) {
		    		
		    	}
		       
		       // Only ACTION_UP sets fingerLifted, so fingerHeld turns true here only when the finger
		       // stayed down since the last ACTION_DOWN.
		       if (!fingerLifted) {
		    	   fingerHeld = true;
			}
				//finger was held through the whole scan: show a short "Calculating" dialog, then the result screen
		       if (fingerHeld) {
		    	   ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		    	   new CalculateTask().execute();
		       }
		       
				
				counter=0;
		    }

		});
		
		
		PrintIcon.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (touch_check) {
					// Every action, including UP, first sets the scanning text; the UP case then
					// overwrites it with the prompt.
					PrintIcon.setVisibility(View.VISIBLE);
		            textHeading.setText("Please Wait! \n \n Scanning Your Finger... ");
		            
		            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	// Fills the bar 0 to 100 over 3000 ms. With the default
		            	// accelerate-decelerate interpolator, the midpoint at 1500 ms gives
		            	// exactly 50.
		            	animator = ValueAnimator.ofInt(0, 100);
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						    @Override
						    public void onAnimationUpdate(ValueAnimator animation) {
						        // ofInt produces boxed Integer values, hence the cast.
						        int progress = (Integer) animation.getAnimatedValue();
						        mCustomProgressBar4.setProgress(progress);
						    }
						});
						animator.setDuration(3000);
						animator.start();
						PrintIcon.setImageResource(R.drawable.thumb_1);
						
						// playSound replaces mediaPlayer, so the lift handler and onAnimationEnd
						// act on this press's player.
						playSound(R.raw.scanning);
						
									            
		            	 // ACTION_UP does not stop this animation. It always reaches
		            	 // onAnimationEnd, where fingerLifted decides whether a result is shown.
		            	 PrintIcon.startAnimation(moveAnim);
		            	 fingerLifted=false;
		            	 fingerHeld=false;
		     			
		                break;

		            case MotionEvent.ACTION_UP:
		            {
		            	// cancel leaves the bar at its current value, so the explicit reset to 0
		            	// is what empties it on lift.
		            	mCustomProgressBar4.setProgress(0);
		            	animator.cancel();
		            				            	
		            	Log.e("Action up", "Action up");
		            			 fingerHeld = false;
		            	try{
		            		mediaPlayer.stop();
		            	}
		            	catch(Exception e)
		            	{
		            		
		            	}
		            	// Stops the frame loop and zeroes frame, so the next scan's first step
		            	// sets frame to 1 and starts again at anim_0.
		            	thermometerRunning = false;
						frame=0;
						thermometer.setVisibility(View.INVISIBLE);
						textHeading.setText("Place your Finger");
						PrintIcon.setImageResource(R.drawable.thumb);
		            			 // fingerHeld was set false a few lines up, so this branch always
		            			 // runs and records the lift for onAnimationEnd.
		            			 if (!fingerHeld) {
		            				 fingerLifted=true;
								}
		            			 
		            			 PrintIcon.setImageResource(R.drawable.thumb);
		            	
		            	
		            			 
		            			 
		            }
		                break;
		                
		               default:
		            	   	break;
		            }
		            // Returning true consumes ACTION_DOWN, which the view needs in order to
		            // receive the later ACTION_UP.
		            return true;
				} else {
					return false;
				}
				
				
			}
		});

	
	}
	
	
	/**
	 * Reschedules itself every 220 ms through postDelayed. A press sets count=4 and tick=0. tick
	 * wraps to 20 and count drops every 21 ticks, so count reaches -1 on tick 85 and the loop goes
	 * idle on tick 86, about 18.9 s after the press.
	 */
	private void animate() {
		
		
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (thermometerRunning) {
					tick--;
					// The stop check comes before the frame step, so the run that finds count
					// below zero shows no new frame.
					if (count<0) {
						thermometerRunning = false;
					} else {
						if (tick<0) {
							tick = 20;
							count--;
						}
						
						// frame picks anim_0 to anim_9, one per tick, about 2.2 s in all.
						// Past 10 the last frame stays.
						frame++;
						 Log.e("COUNT ", ""+frame);
						 if (frame==1) {
							thermometer.setImageResource(R.drawable.anim_0);
						} else if (frame==2) {
							thermometer.setImageResource(R.drawable.anim_1);
						}else if (frame==3) {
							thermometer.setImageResource(R.drawable.anim_2);
							
						}else if (frame==4) {
							thermometer.setImageResource(R.drawable.anim_3);
							
						}else if (frame==5) {
							thermometer.setImageResource(R.drawable.anim_4);
							
						}else if (frame==6) {
							thermometer.setImageResource(R.drawable.anim_5);
							
						}else if (frame==7) {
							thermometer.setImageResource(R.drawable.anim_6);
							
						}else if (frame==8) {
							thermometer.setImageResource(R.drawable.anim_7);
							
						}else if (frame==9) {
							thermometer.setImageResource(R.drawable.anim_8);
							
						}else if (frame==10) {
							thermometer.setImageResource(R.drawable.anim_9);
							
						}
						 
						
					}
					
				} 
				
				// Reposting even when idle lets onAnimationStart resume the loop just by setting
				// thermometerRunning, without calling animate again.
				animate();
			}
		}, 220);
		
		
	}
	
	   
 
	@Override
	protected void onStart() {
		super.onStart();
		
		// Puts the idle thumb back each time the activity becomes visible again.
		PrintIcon.setImageResource(R.drawable.thumb);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable on this handler, which ends the animate
		// loop. Without it, the loop would keep reposting after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Shows an indeterminate Calculating dialog, waits one second off the main thread, then
	 * dismisses it and opens SecondActivity. It finishes this activity so Back does not return to
	 * the scan.
	 */
	private class CalculateTask extends AsyncTask<Void, Void, Void> {
		

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MainActivity.this, "",
					"Calculating ...", true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The one-second sleep is the dialog's whole display time; nothing is computed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			
			Intent intent=new Intent(getApplicationContext(), SecondActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void playSound(int sound){
	    try{
	        // MediaPlayer.create returns null when it fails. The following calls then throw, and
	        // the catch leaves the press silent.
	        mediaPlayer = MediaPlayer.create(this, sound);
	        mediaPlayer.seekTo(0);
	        mediaPlayer.start();   
	        // On completion the player is stopped, released and cleared from the field, so later
	        // stop calls meet null inside their try blocks.
	        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {  
	        @Override  
	        public void onCompletion(MediaPlayer mp) { 
	            mp.stop();
	            mp.release();
	            mediaPlayer=null; 
	        } 
	    });  
	    } catch(Exception e){
	       
	    }
	    
	}
	
}
