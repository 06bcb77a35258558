/*
 * Runs a letter-grid word game for one level at a time, loaded from numbered raw resources. The
 * characters file fills a GridView with one cell per byte, and the results file supplies answer
 * words, each shown as a yellow TextView in LinearLayout1. Dragging a finger over cells appends
 * their letters to the header label, and on release the label is matched against the answers. A
 * match scores points, animates the used cells and removes that answer's view. When no answer
 * views remain, nextLevel loads the next pair of files and saves level and score in
 * SharedPreferences, and when userlevel is a multiple of 3 above 1 an interstitial ad is shown
 * first. The touch listener, nextLevel and the ad callbacks all share the lists, userlevel and
 * score fields, so nextLevel must reset them before the next drag.
 */
package squad.app.wordgame;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

	public class Main extends Activity {

	/**
	 * One cell per entry of listLevel; its child views are hit-tested directly in the touch
	 * listener.
	 */
	private GridView grid;
	private TextView txtLevel;
	/**
	 * Rebuilt for each level, one view per line of the results file, tagged with that line so it
	 * can be found and removed when the word is found.
	 */
	private TextView[] answerViews;
	LinearLayout linearLayout1;
	int x1,y1,x2,y2;
	private TextView txtScore;
	/**
	 * Adapter data for the grid: one single-character string per byte read from the characters
	 * file.
	 */
	private List<String> listLevel;
	/**
	 * Raw lines of the results file; they are trimmed only when compared with the dragged word.
	 */
	private List<String> listResults;
	/**
	 * Indices of the grid children touched during the current drag, in touch order; they are used
	 * for the match animation and cleared on every release.
	 */
	private List<Integer> history;
	/**
	 * Words already scored in this level, so the same word cannot score twice; nextLevel clears
	 * it.
	 */
	private List <String> listCompleted;
	/**
	 * txtSelectedCharacter is the cell appended last, so that staying inside one cell during a
	 * drag adds its letter only once; txtLabel collects the dragged letters.
	 */
	private TextView txtSelectedCharacter,txtLabel;	  
	/**
	 * Drives resource names by reflection, e.g. level 7 reads R.raw.level7, R.raw.result7 and
	 * R.string.level_up_7.
	 */
	private int userlevel= 0; 
	private SoundPool sounds;
	private int soundExplosion, soundLevelUp;
	// Keeps track of Score
	int score;
	
	// Ads to show interstitial ads
	private AdView mAdView;
	InterstitialAd mInterstitialAd;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	       // Up to 10 simultaneous streams on the music stream; the IDs returned by load are what
	       // play takes later.
	       this.sounds = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
	       this.soundExplosion = this.sounds.load(this.getBaseContext(), R.raw.sound, 1);
	       this.soundLevelUp = this.sounds.load(this.getBaseContext(), R.raw.levelup, 1);
	       setContentView(R.layout.activity_main);
	       
	       // Show banner ads
	       if (this.isNetworkConnected()) {
	        // Look up the AdView as a resource and load a request.
	        mAdView = this.findViewById(R.id.adView);
	        // mAdView is only assigned when a network is present, so it stays null offline, which
	        // is why the lifecycle methods test it before use.
	        AdRequest adRequest = new AdRequest.Builder()
	                                            .build();
	    	     mAdView.loadAd(adRequest);
	       }  
	    	   
	       
	       txtScore = findViewById(R.id.txtScore);
	       SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	       // The second argument is the default, so a first run starts at level 0 with score 0.
	       userlevel = settings.getInt("level",userlevel);
	       score = settings.getInt("score",score);
	       txtScore.setText(Integer.toString(score));
	       int levelfile=0;
	       int resultsfile=0;
	       try {
			   // If either field is missing the exception is printed and the ID stays 0, which
			   // later makes openRawResource fail.
			   levelfile = R.raw.class.getField("level"+ userlevel).getInt(null);
			   resultsfile = R.raw.class.getField("result"+ userlevel).getInt(null);
			} catch (Exception e) {
			    // Atleast here we know what didn't work
			    System.out.println("Error " +e.getMessage());
			}

	       // At level 50 or above no grid is built; the closing dialog shows the level_up_ message
	       // for this level instead.
	       if (userlevel >= 50) {
	    	   	int levelUpMsg;
				try {
					levelUpMsg = R.string.class.getField("level_up_" + userlevel).getInt(null);				
		    	    final FragmentTransaction ft = getFragmentManager().beginTransaction();
		    	    final LevelCompleted levelCompleted = new LevelCompleted(levelUpMsg);
		    	    levelCompleted.show(ft, "txn_tag");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}	
	       } else {
		       txtLabel = findViewById(R.id.txtHeader);
		       listLevel =new ArrayList<String>();
		       listResults = new ArrayList<String>();
		       history= new ArrayList<Integer>();
		       listCompleted = new ArrayList<String>();
		       
		       // Each line of the results file becomes one answer, kept untrimmed.
		       try
				{
					//Read result file
			          InputStream is = this.getResources().openRawResource(resultsfile);
			          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			          if ( is!=null ) 
				        {
				          String str;

				          while (( str = reader.readLine()) != null) 
				          {
				            listResults.add(str);
				            
				          }   
				        } 
				        is.close(); 
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		       linearLayout1= findViewById(R.id.LinearLayout1);
		       txtLevel = findViewById(R.id.txtCurrentLevel);
		       txtLevel.setText("Round 1: Level " + userlevel + "/50");
		       // The two spaces on each side of the text only pad the display; the tag keeps the
		       // bare line for findViewWithTag.
		       answerViews = new TextView[listResults.size()];
		       for (int i=0;i< listResults.size();i++)
		       {
		    	   answerViews[i]= new TextView(this); 
		    	   answerViews[i].setText("  "+listResults.get(i) + "  " );
		    	   answerViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		    	   answerViews[i].setTag(listResults.get(i));
		    	   answerViews[i].setLines(2);
		    	   answerViews[i].setTextColor(Color.YELLOW);
		    	   answerViews[i].setGravity(Gravity.CENTER_VERTICAL);
		    	   answerViews[i].setTypeface(null,Typeface.BOLD);
		    	   linearLayout1.addView(answerViews[i]);
		    	   	
		      }
		       grid = findViewById(R.id.grdCharacterMatrix);
		       
		       
		       // Reads byte by byte while available() reports data, so every byte in the file,
		       // including any line-break bytes, becomes a grid cell.
		       InputStream input = this.getResources().openRawResource(levelfile);
			  	try {
					while (input.available()>0)
					{
						char character= (char) input.read();                 
						listLevel.add(String.valueOf(character));
					}
					input.close();
			 	} catch (IOException e) {
					e.printStackTrace();
			 	}	
		       
			 	ArrayAdapter<String> adp= new ArrayAdapter<String>(this, R.layout.list_item,listLevel);    
			 	
					// Cell colour cycles with the level modulo 9, e.g. level 12 gives 12 mod 9 = 3
					// and the pink layout; levels with remainder 0 keep the default layout set
					// above.
					if (userlevel == 0 || userlevel == 9 || userlevel == 18 || userlevel == 27 || userlevel == 36 || userlevel == 45)
					    {
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item, listLevel);
					    }
					if (userlevel == 1 || userlevel == 10 || userlevel == 19 || userlevel == 28 || userlevel == 37 || userlevel == 46)
				 	    {
					 	adp = new ArrayAdapter<String>(this, R.layout.list_item_orange, listLevel);
				 	    }
					if (userlevel == 2 || userlevel == 11 || userlevel == 20 || userlevel == 29 || userlevel == 38 || userlevel == 47)
				 	    {
					 	adp = new ArrayAdapter<String>(this, R.layout.list_item_green, listLevel);
				 	    }
					if (userlevel == 3 || userlevel == 12 || userlevel == 21 || userlevel == 30 || userlevel == 39 || userlevel == 48)
					    {
					 	adp = new ArrayAdapter<String>(this, R.layout.list_item_pink, listLevel);
					    }
					if (userlevel == 4 || userlevel == 13 || userlevel == 22 || userlevel == 31 || userlevel == 40 || userlevel == 49)
					    {
						adp = new ArrayAdapter<String>(this, R.layout.list_item_purple, listLevel);
					    }
					if (userlevel == 5 || userlevel == 14 || userlevel == 23 || userlevel == 32 || userlevel == 41 || userlevel == 50)
					    {
					 	adp = new ArrayAdapter<String>(this, R.layout.list_item_gray, listLevel);
					    }
					if (userlevel == 6 || userlevel == 15 || userlevel == 24 || userlevel == 33 || userlevel == 42 )
					    {
					 	adp = new ArrayAdapter<String>(this, R.layout.list_item_brown, listLevel);
					    }
					if (userlevel == 7 || userlevel == 16 || userlevel == 25 || userlevel == 34 || userlevel == 43)
					    {
						adp = new ArrayAdapter<String>(this, R.layout.list_item_red, listLevel);
					    }
					if (userlevel == 8 || userlevel == 17 || userlevel == 26 || userlevel == 35 || userlevel == 44)
					    {
						adp= new ArrayAdapter<String>(this, R.layout.list_item_blue, listLevel);
					    }
					grid.setAdapter(adp);
					
					   // Returning true from every event keeps the whole gesture (down, moves, up)
					   // coming to this listener.
					   grid.setOnTouchListener(new OnTouchListener() {
					
					        @Override
					        public boolean onTouch(View v, MotionEvent me) {
					    
					            // get action
					           int action = me.getActionMasked();
					            
						    	// MotionEvent coordinates are relative to the grid, the same frame
						    	// as each child's getLeft/getTop, so they can be compared
						    	// directly.
						    	int x = (int) me.getX();
								int y = (int) me.getY();
								
					            // On release the accumulated label is compared with each trimmed
					            // answer.
					            if (action == MotionEvent.ACTION_UP) {
					            	x2= (int) me.getX();
									y2=(int)me.getY();
									for(int i=0;i< listResults.size();i++)
								     {
								    		  
									    	String word= listResults.get(i).trim();
									    	
											
						                     String selected= txtLabel.getText().toString();
						                     if(selected.equals(word))
						                     {
						                     	
							                		//If the formed word is already in listCompleted, it was used before.
							                		if (listCompleted.contains(word))
							                		{
							                			// An already found word ends the search without
							                			// scoring; the drag state is still reset below.
							                			break;
							                		}
							                		//Add that result to listCompleted
							                		listCompleted.add(word);
							                		//Increase score
							                		score=score + (1 * word.length());
							                		txtScore.setText(Integer.toString(score));
							                		//Animate the characters that formed the word
							                		for(int j=0;j< history.size();j++)
						                		    {
						                		    	// These indices were recorded from the same
						                		    	// getChildAt loop in ACTION_MOVE, so they address
						                		    	// the same child views.
						                		    	View view = grid.getChildAt(history.get(j));
						                		    	if (view instanceof TextView) {
						                		    		TextView eachCharacter = (TextView) view;
						                		    		ObjectAnimator animation = ObjectAnimator.ofFloat(eachCharacter, "rotationY", 0.0f, 360f);
						                		    		// The dark colour stays on the cell after the spin,
						                		    		// marking its letter as used.
						                		    		eachCharacter.setTextColor(Color.parseColor("#FF181818"));
						                		    		animation.setDuration(1800);
						                		    		animation.setInterpolator(new AccelerateDecelerateInterpolator());
						                		    		animation.start();
						                		    		// Plays once per animated cell; the loop argument
						                		    		// repeats the sound word.length() extra times, e.g.
						                		    		// 3 more for a three-letter word, at 1.5 times
						                		    		// normal speed.
						                		    		sounds.play(soundExplosion,5,5,1,word.length(),1.5f);
						                		    	}
						                		    	
						                		    }
							                		// Removing the tagged view is what drives level
							                		// completion: the level counts as done when
							                		// LinearLayout1 has no children left, which assumes
							                		// it holds only answer views.
							                		TextView txt=linearLayout1.findViewWithTag(word);
							                		if(txt!=null)
							                		txt.setText("");
							                		linearLayout1.removeView(txt);
							                		//If all words in list are done, then increase level
							                		if (linearLayout1.getChildCount()==0)
							                		{
							                			//Show Toast when level is completed
 									                    int nextLevelID = 0;
 									                    // If any lookup below fails these stay 0 and the
 									                    // exception is only printed.
 									                    int nextResultID = 0;
 									                    int successMessage = 0;
 									                    
							                	    	try {
							                	    		successMessage = R.string.class.getField("level_up_" + userlevel).getInt(null);
							                	    		nextLevelID = R.raw.class.getField("level"+ (userlevel + 1)).getInt(null);
							                	    		nextResultID = R.raw.class.getField("result"+ (userlevel + 1)).getInt(null);
							                	    		
							                			} catch (Exception e1) {
							                			    // Atleast here we know what didn't work
							                			    System.out.println("Error " + e1.getMessage());
							                			}
							                	    	// The Toast is given the string resource ID, not
							                	    	// text.
							                	    	Toast.makeText(getBaseContext(),successMessage,Toast.LENGTH_SHORT).show();
							                	    	
							                	    	// If user is finished, show the alert dialog
							                	    	if (userlevel < 50) 
							                	    	{
								                	    	// Level-up sound plays once at normal rate.
								                	    	sounds.play(soundLevelUp, 1, 1, 1, 0, 1);								                    										                    	    
								                	    	
								                	    	// After every 3 levels, show full-screen add.
								                	    	if (userlevel > 1 && userlevel % 3 == 0 ) {
								                	    		if (isNetworkConnected())
								                	    			showInterstitialAd(nextLevelID, nextResultID);	
								                	    		else
						                                    		nextLevel(nextLevelID, nextResultID);									                	    		 							                 	    				
								                	    	} else {
								                	    		nextLevel(nextLevelID, nextResultID);								                	    		 							                 	    		
								                	    	}
						                	    		} 
							                	    	else 
							                	    	{
							                	    		// From level 50 on, the closing dialog is shown
							                	    		// instead of a next level being loaded.
							                	    		final FragmentTransaction ft = getFragmentManager().beginTransaction();
											                final LevelCompleted levelCompleted = new LevelCompleted(successMessage);
											                levelCompleted.show(ft, "txn_tag");
							                	    	}						                	    
						                    }
							                		// nextLevel may have loaded the next level's answers, so the search ends here.
							                		break;
							                	    	
						                	 
					                     }
									    	
								     }
									// Reset after every release, matched or not, so the next drag
									// starts with an empty word.
									history.clear();	
									// Cleared so the first cell of the next drag is not skipped as
									// a repeat of the last one.
									txtSelectedCharacter=null;
									txtLabel.setText("");
					            }
					            
							
							// Each move hit-tests every visible cell; a cell is appended only when
							// it differs from the last one, so dragging C, A, then back to C gives
							// "CAC".
							if (action == MotionEvent.ACTION_MOVE)
							{
								for (int i = 0; i<grid.getChildCount();i++) {
									View view = grid.getChildAt(i);
					            	if (view instanceof TextView) {
					            		TextView eachCharacter = (TextView) view;
					            		if (isPointWithin(x, y, eachCharacter.getLeft(), eachCharacter.getRight(), eachCharacter.getTop(), eachCharacter.getBottom())) {
					            			if (eachCharacter!= txtSelectedCharacter)
											{
												txtSelectedCharacter=eachCharacter;
												txtLabel.append(txtSelectedCharacter.getText());
												history.add(i);
											}
					            		}
					            	}
								}
							}
							// Down coordinates are stored in the fields; hit-testing uses the
							// per-event x and y.
							if (action == MotionEvent.ACTION_DOWN) {
								x1 = (int) me.getX();
								y1 = (int) me.getY();
							}
							
							return true;
					}
					});  
			    }	   
	  }	  
	  
 	/**
 	 * Pause the banner before the activity pauses; it is null when no network was present at
 	 * start.
 	 */
 	@Override
	public void onPause() {
	    if (mAdView != null) {
	      mAdView.pause();
	    }
	    super.onPause();
	  }
	 
	  @Override
	  public void onResume() {
	    // The banner resumes only after the activity has resumed.
	    super.onResume();
	    if (mAdView != null) {
	      mAdView.resume();
	    }
	  }
	 
	  /** Called before the activity is destroyed. */
	  @Override
	  public void onDestroy() {
	    // Destroy the AdView.
	    if (mAdView != null) {
	      // The banner is released before the activity is torn down.
	      mAdView.destroy();
	    }
	    super.onDestroy();
	  }
	  
	/**
	 * Bounds are inclusive on every side, and the arguments are the x range then the y range, e.g.
	 * (10, 5, 0, 10, 0, 20) returns true.
	 */
	static boolean isPointWithin(int x, int y, int x1, int x2, int y1, int y2)
		{

		      if(x<=x2&&x>=x1&&y<=y2&&y>=y1){

		          return true;
		      }
		      else
		      return false;
		}
	 
	  /**
	   * Converts density-independent pixels to pixels and truncates, e.g. 15 dp at density 2.0
	   * gives 30.
	   */
	  public static int getPixelsFromDPs(Activity activity, int dps){

	       Resources r = activity.getResources();

	       int  px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());

	       return px;

	   }
	  
	  /**
	   * Both arguments are resource IDs the caller resolved for userlevel + 1; the steps clear the
	   * old level, load the new grid, advance and save the level, then rebuild the answers.
	   */
	  public void nextLevel(int levelfile, int resultsfile)
		  {
		       	// Cleared so the new level's words can score even if they repeat earlier ones.
		       	listCompleted.clear();
		       	listLevel.clear();
			       InputStream input = this.getResources().openRawResource(levelfile);
			  	try {
					while (input.available()>0)
					{
						char character= (char) input.read();                 
						listLevel.add(String.valueOf(character));
					}
					input.close();
			 	} catch (IOException e) {
					e.printStackTrace();
			 	}	
			    
					ArrayAdapter<String> adp= new ArrayAdapter<String>(this, R.layout.list_item,listLevel);    
					
				   	// Incremented before the colour choice below, so the colour matches the new
				   	// level.
				   	userlevel= userlevel+1;
			    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			    	SharedPreferences.Editor editor = settings.edit();
				    editor.putInt("level", userlevel);
				    editor.putInt("score", score);
				    // commit writes synchronously, so the new level and score are on disk before
				    // the new answers are shown.
				    editor.commit();
					
				    	
				   	// Same modulo-9 colour cycle as in onCreate.
				   	if (userlevel == 0 || userlevel == 9 || userlevel == 18 || userlevel == 27 || userlevel == 36 || userlevel == 45)
					    	{
				    		adp = new ArrayAdapter<String>(this, R.layout.list_item, listLevel);
					    	}
				   	if (userlevel == 1 || userlevel == 10 || userlevel == 19 || userlevel == 28 || userlevel == 37 || userlevel == 46)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_orange, listLevel);
				    	}
				   	if (userlevel == 2 || userlevel == 11 || userlevel == 20 || userlevel == 29 || userlevel == 38 || userlevel == 47)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_green, listLevel);
				    	}
				   	if (userlevel == 3 || userlevel == 12 || userlevel == 21 || userlevel == 30 || userlevel == 39 || userlevel == 48)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_pink, listLevel);
				    	}
				   	if (userlevel == 4 || userlevel == 13 || userlevel == 22 || userlevel == 31 || userlevel == 40 || userlevel == 49)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_purple, listLevel);
				    	}
				   	if (userlevel == 5 || userlevel == 14 || userlevel == 23 || userlevel == 32 || userlevel == 41 || userlevel == 50)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_gray, listLevel);
				    	}
				   	if (userlevel == 6 || userlevel == 15 || userlevel == 24 || userlevel == 33 || userlevel == 42)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_brown, listLevel);
				    	}
				   	if (userlevel == 7 || userlevel == 16 || userlevel == 25 || userlevel == 34 || userlevel == 43)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_red, listLevel);
				    	}
				   	if (userlevel == 8 || userlevel == 17 || userlevel == 26 || userlevel == 35 || userlevel == 44)
				    	{
				 		adp = new ArrayAdapter<String>(this, R.layout.list_item_blue, listLevel);
				    	}
					// The new adapter creates fresh cells, so the dark colour of used letters does
					// not carry over.
					grid.setAdapter(adp);
						// Cleared before reloading so only the new level's answers are matched.
						listResults.clear();
					
					try
					{
						//Read result file
				          InputStream is = this.getResources().openRawResource(resultsfile);
				          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				          if ( is!=null ) 
					        {
					          String str;

					          while (( str = reader.readLine()) != null) 
					          {
					           listResults.add(str);
					            
					          }   
					        } 
					        is.close(); 
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				       // nextLevel runs only after the last answer view was removed, so the new
				       // views go into an empty layout.
				       linearLayout1= findViewById(R.id.LinearLayout1);
				       answerViews = new TextView[listResults.size()];
				       for (int i=0;i< listResults.size();i++)
				       {
				    	   answerViews[i]= new TextView(this); 
				    	   answerViews[i].setText("  "+listResults.get(i) + "  " );
				    	   answerViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				    	   answerViews[i].setTag(listResults.get(i));
				    	   answerViews[i].setLines(2);
				    	   answerViews[i].setTextColor(Color.YELLOW);
				    	   answerViews[i].setGravity(Gravity.CENTER_VERTICAL);
				    	   answerViews[i].setTypeface(null,Typeface.BOLD);
				    	   linearLayout1.addView(answerViews[i]);
				       }
				       // Header is updated after the increment, so it shows the new level number.
				       txtLevel.setText("Round 1: Level " + userlevel + "/50");
	
		  }
	  
	  /**
	   * The level advances from onAdClosed, so moving to the next level waits until the
	   * interstitial is dismissed, or from onAdFailedToLoad when no ad comes.
	   */
	  private void showInterstitialAd(final int lfile, final int rfile) {
		  // A new ad object is built for each call.
		  mInterstitialAd = new InterstitialAd(this);
			
		  // Set the ad unit ID for the InterstitialAd.
		  mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));    
		  
		  // Create ad request.
		  AdRequest adRequest = new AdRequest.Builder().build();
		  // Begin loading your interstitial.
		  mInterstitialAd.loadAd(adRequest);
		  
		  // A loaded ad is shown at once, so the player sees it right after finishing the level.
		  mInterstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdLoaded() {
		          showInterstitial();
		      }
		      @Override
		      public void onAdClosed() {
		          nextLevel(lfile, rfile);
		      }
		      @Override
		      public void onAdFailedToLoad(int errorCode) {
		          nextLevel(lfile, rfile);
		      }
		  });
	  }

	  private void showInterstitial() {
		  // Guards show() against an ad that is not loaded.
		  if (mInterstitialAd.isLoaded()) {
			  mInterstitialAd.show();
		  }
	  }	  
	  
	  
	  /**
	   * True when any active network exists; it does not test whether the network actually reaches
	   * the ad servers.
	   */
	  private boolean isNetworkConnected() 
	    {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	        // Get details on the currently active default data network
	        return cm.getActiveNetworkInfo() != null;
	    }	  
	  
	  
	  /**
	   * The lint check is suppressed because of the non-default constructor. The message is also
	   * stored in fragment arguments, so a re-created dialog keeps it.
	   */
	  @SuppressLint("ValidFragment")
	public static class LevelCompleted extends DialogFragment {
		  /**
		   * Holds a string resource ID, not the text itself.
		   */
		  private int message;
		  
			 @Override
			 public void onCreate(Bundle savedInstanceState) {
				 
				 super.onCreate(savedInstanceState);
			     message = getArguments().getInt("message");
			     // Applies the dialog theme before the dialog is created.
			     setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
			 }

			 /**
			  * Used when the framework re-creates the fragment; onCreate then reads the message
			  * from the restored arguments.
			  */
			 public LevelCompleted()
			 {
				 
			 }
			 
			/**
			 * Stores the ID both in the field and in the arguments bundle.
			 */
			public LevelCompleted(int message) {
				this.message = message;
				Bundle args = new Bundle();
				args.putInt("message", message);
				setArguments(args);
			}
			
			@Override
			public void onStart() {
			   super.onStart();

			    // safety check
			    Dialog d = this.getDialog();
			    if (d != null) {
			        // Set in onStart because the dialog window exists by then; MATCH_PARENT on
			        // both sides makes the dialog fill the screen.
			        int width = ViewGroup.LayoutParams.MATCH_PARENT;
			        int height = ViewGroup.LayoutParams.MATCH_PARENT;
			        d.getWindow().setLayout(width, height);
			    }
			}
			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
					 View root = inflater.inflate(R.layout.my_fragment,
							 container, false);
					 
					 TextView textViewMessage = root.findViewById(
							 R.id.label);
					// setText(int) resolves message as a string resource.
					textViewMessage.setText(message);
					textViewMessage.setTextColor(Color.RED);
					
					Button button = root.findViewById(
							 R.id.button1);
					// Opens the app's store listing with the market scheme, and on
					// ActivityNotFoundException falls back to the web address in a browser.
					button.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					
					public void onClick(View v) {

					try {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.studio.app")));

					} catch (ActivityNotFoundException anfe) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.studio.app")));

					}

					}
					});		 
				return root;
			}

			 /**
			  * Dismisses the dialog.
			  */
			 public void next(View view) {
				 dismiss();
			 }
	  }
	  
	  /**
	   * Shared by onCreate and nextLevel so both read and write the same level and score keys.
	   */
	  public static final String PREFS_NAME = "MyPrefsFile";	  
	}
