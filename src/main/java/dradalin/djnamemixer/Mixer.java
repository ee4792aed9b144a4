/*
 * Lets the user pick a song and a name clip, then mixes them into one MP3 with ffmpeg. The chosen
 * paths live in the "namemixer" SharedPreferences under "songPath" and "namePath". This activity
 * rereads them in onCreate, onActivityResult, mixer and playSong, and writes only in onDestroy,
 * where it blanks "namePath". mixer reads the song length and the "blank" setting, builds a concat
 * chain of the name clip and cached clips, and runs ffmpeg asynchronously behind a progress
 * dialog, handing results to MixResponseHandler. The activity also plays and pauses the song,
 * shows its bitrate, and manages one interstitial ad that listener classes reach through static
 * helpers.
 */
package dradalin.djnamemixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.Compat;
import unnamed.DeviceNotSupportedException;
import unnamed.DurationSelectedListener;
import unnamed.ExecuteException;
import unnamed.FfmpegRunner;
import unnamed.InterstitialListener;
import unnamed.LoadBinaryHandler;
import unnamed.MixResponseHandler;
import unnamed.ProgressHandler;
import unnamed.ProgressTicker;
import unnamed.SongRegistry;

@SuppressWarnings("deprecation")
public class Mixer extends Activity
{
	
	/**
	 * Path of the selected song, refreshed from the "songPath" preference; songInfo uses it
	 * without rereading the preference.
	 */
	public String songPath;
	public MediaPlayer player = new MediaPlayer();
	/**
	 * Path of the name clip from the "namePath" preference; mixer puts it first in the concat
	 * chain.
	 */
	public String namePath;
	public Spinner durationSpinner;
	public TextView nameView;
	public Animation rotateAnimation;
	public LinearLayout showLayout;
	public SharedPreferences.Editor prefsEditor;
	public Button playPauseButton;
	public ImageView mp3Image;
	public ImageView mixButton;
	/**
	 * File-name part of namePath, shown in nameView.
	 */
	public String mixName;
	public static boolean mixing;
	   public InterstitialAd interstitialAd;
	   public TextView songInfoView;
	   public TextView makeWithTtsView;
	   public String songName;
	   public String concatPath;
/**
 * Argument list of the last mix; each call to mixer replaces it.
 */
public String mixCommand[];

	// Accessors used by the listener classes
	public static SharedPreferences.Editor getPrefsEditor(Mixer mixer) {
		return mixer.prefsEditor;
	}

	public static void showInterstitialFor(Mixer mixer) {
		mixer.showInterstitial();
	}

	public static void loadAdFor(Mixer mixer) {
		mixer.loadAd();
	}

	   /**
	    * Opens the song list for a result. Request code 103 routes the answer to the second branch
	    * of onActivityResult, and overridePendingTransition(0, 0) suppresses the switch animation.
	    */
	   public void addFromSdCard(View v)
	{
		
		Intent it = new Intent(Mixer.this,mp3List2.class);
		it.putExtra("activity", "MainActivity");
		
		startActivityForResult(it, 103);
		overridePendingTransition(0, 0);
	
	}
	/**
	 * Opens CreateName with request code 102; that branch of onActivityResult also refreshes the
	 * label from SongRegistry.nameLabel.
	 */
	public void makeWithTts(View v)
	{
		Intent it = new Intent(Mixer.this,CreateName.class);
		it.putExtra("activity", "Mixer");
		
		startActivityForResult(it, 102);
		overridePendingTransition(0, 0);


	}
	

	/**
	 * Handler for the mix button. The steps run in order: the ffmpeg binary is loaded, the
	 * preferences are read, the concat input and command are built, and the dialog is shown just
	 * before execute starts the asynchronous run.
	 */
	public void mixer(View v)
{
     // The label is static, so resetting it here makes the next onCreate of this activity show
     // "Enter Name" until something sets it again.
     SongRegistry.nameLabel = "Enter Name";
	mp3Image =(ImageView)findViewById(R.id.mp3);
	rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate);
	// The spinning record marks work in progress; the failure catches and the stop button clear
	// it.
	mp3Image.startAnimation(rotateAnimation);
	
	final FfmpegRunner ffmpeg = FfmpegRunner.getInstance(Mixer.this);
	
	try {
		ffmpeg.loadBinary(new LoadBinaryHandler(Mixer.this));
	} catch (DeviceNotSupportedException e1)
	{
		
		mp3Image.clearAnimation();
		
		Toast.makeText(Mixer.this,"Your Device is Not Supported",Toast.LENGTH_LONG).show();
	}
	SharedPreferences pref =getSharedPreferences("namemixer",MODE_PRIVATE);

	// Same cache folder that mp3List fills with the bundled clips; the chain below only uses the
	// clip named 15.
	String cacheDir = Environment.getExternalStorageDirectory()+"/Android/data/dradalin.djnamemixer/cache";
	// The default "No" means no song was chosen, which the check below turns into a prompt instead
	// of a mix.
	songPath = pref.getString("songPath","No");
	namePath = pref.getString("namePath","");
	// "blank" is parsed as an integer, compared with 15, 30, 45 and 60 below and used as a divisor
	// of the song length, so it must hold a nonzero number.
	int dur=Integer.valueOf(pref.getString("blank",""));
	if(songPath.equals("No"))
	{
		Toast.makeText(Mixer.this,"Please Select Song", Toast.LENGTH_LONG).show();
	}
	else
	{
	

		double duration = 150000;
		// The song length comes from a temporary MediaPlayer that is released at once; getDuration
		// gives milliseconds.
		MediaPlayer mp = MediaPlayer.create(Mixer.this, Uri.fromFile(new File(songPath)));
		int mlength=0;
		 	mlength=mp.getDuration();
		mp.release();
		duration = mlength;

		// A length of 0, or -1 when the player can't tell, falls back to 60.
		if (duration < 1) {
			duration = 60;

		}

		long max = (long) duration;



	// Example: a 180000 ms song with dur 30 gives 180000 / 30 = 6000 ms, which is 6 seconds; a
	// result of 0 is replaced by 50 below.
	long pieceSeconds=		TimeUnit.MILLISECONDS.toSeconds(max/dur);
  
        // Copies of the cached 15 clip joined by '|': dur 15 gives one copy, 30 two, 45 three, 60
        // four, and any other value keeps this default of two.
        String unitChain = cacheDir+"/"+15+"|"+cacheDir+"/"+15;
 if(dur==30)
{
	unitChain = cacheDir+"/"+15+"|"+cacheDir+"/"+15;


}

if(dur==15)
{
	unitChain = cacheDir+"/"+15;
}
if(dur==45)
{
unitChain = cacheDir+"/"+15+"|"+cacheDir+"/"+15+"|"+cacheDir+"/"+15;
}
if(dur==60)
{
unitChain = cacheDir+"/"+15+"|"+cacheDir+"/"+15+"|"+cacheDir+"/"+15+"|"+cacheDir+"/"+15;
}

if(pieceSeconds==0)
{
	pieceSeconds=50;
}
	for(int i=1; i<=	pieceSeconds;i++)
	{

		concatPath =namePath+"|"+unitChain+"|";




	}
// The final concat input is the name clip followed by the chain, e.g. for dur 45
// "namePath|cache/15|cache/15|cache/15"; ffmpeg's concat: protocol reads these files back to back
// as one input.
concatPath	=namePath+"|"+unitChain;



		String fname =songPath;
		

		// Takes the text after the last '/' and then drops the extension after the last '.'.
		int slen = fname.lastIndexOf("/") ;

		String fileName = fname.substring(slen+1);

		String baseName = fileName.substring(0, fileName.lastIndexOf("."));

		// The output file name uses at most the first 15 characters of the song's file name
		// without its extension. Example: "MyFavouriteSongs.mp3" becomes "MyFavouriteSong.mp3" in
		// DjNameMixerPlus, and "Short.mp3" stays "Short.mp3".
		int namelen = 15;

		int songlen =baseName.length();

		String shortName=fileName;

		if(songlen > namelen)
		{
			shortName = baseName.substring(0, namelen);
		}
		else
		{

			shortName = baseName;
		}

		

		// The mix goes to DjNameMixerPlus on external storage, the folder mp3List creates; because
		// the command passes -y, a song with the same short name overwrites the earlier mix.
		String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DjNameMixerPlus/"+shortName+".mp3";


		// Input 0 is the song and input 1 the name chain. Both are doubled in volume and mixed,
		// and duration=shortest ends the output with the shorter input. The result is stereo 44.1
		// kHz MP3 at 320 kbps from libmp3lame; -vn drops any picture stream such as cover art, and
		// two metadata tags are written.
		mixCommand=new String[]{"-y","-i",songPath,"-i","concat:"+concatPath,"-filter_complex","[0:a]volume=2.0[a0];[1:a]volume=2.0[a1];[a0][a1]amix=inputs=2:duration=shortest[a]","-map","[a]","-c:a","libmp3lame","-vn","-ac","2","-ar","44100","-ab","320k","-metadata","album=DJ Name Mixer Android App By Sample Studio","-metadata","artist=DJ Name Mixer by Sample Studio",outputPath};
		
        final ProgressDialog progressDialog;

		progressDialog = new ProgressDialog(Mixer.this);
		// A determinate bar from 0 to 100, pinned to the bottom of the screen;
		// setCancelable(false) blocks the back key, so Stop Mixing is the user's only way to close
		// it.
		progressDialog.getWindow().setGravity(Gravity.BOTTOM);

	
     	progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        
        progressDialog.setMax(100);
		progressDialog.setTitle("Mixing Name...");
	    progressDialog.setMessage("File Will Be Save in : /storage/DjNameMixerPlus/");
		progressDialog.setCancelable(false);
		// Stopping dismisses the dialog, halts the animation and kills the running ffmpeg process.
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Stop Mixing",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
			    
				   dialog.dismiss();
				   Toast.makeText(getApplicationContext(), "Mixing Stoped", Toast.LENGTH_LONG).show();
				   mp3Image.clearAnimation();
				   ffmpeg.killRunningProcesses();
				   
				}

			});
				

		// Both helpers receive the same dialog; the ticker runs on a separate thread started here,
		// before the dialog is shown.
		final ProgressHandler handler = new ProgressHandler(Mixer.this, progressDialog);
		
                       new Thread(new ProgressTicker(Mixer.this, progressDialog, handler)).start();


      progressDialog.show();
		
	try
		{
					// Execution is asynchronous. A failure to start closes the dialog and says so.
					// The song length in ms, as read above, is handed to the response handler,
					// presumably to turn ffmpeg progress into a percentage of setMax(100).
					ffmpeg.execute(mixCommand, new MixResponseHandler(Mixer.this, mlength));
		}
		catch(ExecuteException e) 
		{

				e.printStackTrace();
				progressDialog.dismiss();
				mp3Image.clearAnimation();
				Toast.makeText(Mixer.this,"Mixing failed", Toast.LENGTH_LONG).show();
		}

				} 

		
}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK answers are handled: 102 comes from makeWithTts and 103 from
		// addFromSdCard. The returned Intent is not read; both branches reread the preferences
		// instead.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			
			if(requestCode == 102)
			{
				final SharedPreferences pref = getSharedPreferences("namemixer",MODE_PRIVATE);
				prefsEditor = pref.edit();
				 songPath =pref.getString("songPath","");
				namePath = pref.getString("namePath","");
				
				// Keeps only the file name, so "/x/MyNames/dj.mp3" gives "dj.mp3"; a path without
				// '/' stays whole because lastIndexOf returns -1.
				mixName = namePath.substring(namePath.lastIndexOf("/")+1);
				nameView.setText(mixName);
				// Only this branch refreshes the label from SongRegistry.nameLabel.
				makeWithTtsView.setText(SongRegistry.nameLabel);

			}
			if(requestCode == 103)
			{
				final SharedPreferences pref = getSharedPreferences("namemixer",MODE_PRIVATE);
				prefsEditor = pref.edit();
				 songPath =pref.getString("songPath","");
				namePath = pref.getString("namePath","");
				
				mixName = namePath.substring(namePath.lastIndexOf("/")+1);
				nameView.setText(mixName);

			}
			

		}
		
		
	}
	
	@Override
	public void onBackPressed()
	{
		// Back returns to MainActivity by starting it explicitly and finishing this activity.
		super.onBackPressed();
		Intent it = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(it);
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Compat.init runs first, and the fullscreen flags are set before super.onCreate.
		Compat.init(this, "com.aide.ui");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mixer);
		mixButton = (ImageView)findViewById(R.id.mix);
		makeWithTtsView = (TextView)findViewById(R.id.makeWithTts);
		// SongRegistry.nameLabel is static, so a label set earlier in the process carries over to
		// a new instance of this activity.
		if(SongRegistry.nameLabel!=null)
		{
			makeWithTtsView.setText(SongRegistry.nameLabel);
		}
	    interstitialAd = createInterstitial();

	// Load ads into the Interstitial Ad.
	loadAd();
		
		playPauseButton = (Button)findViewById(R.id.btnPlayPause);
		showLayout = (LinearLayout)findViewById(R.id.show);
		mp3Image = (ImageView)findViewById(R.id.mp3);

		// The mix button starts disabled and dimmed; it is enabled below only when a name clip
		// path is stored.
		mixButton.setClickable(false);
		mixButton.setAlpha(0.6f);
		durationSpinner = (Spinner) findViewById(R.id.idSpinner);
		String songLength[] = {"15 Seconds","30 Seconds","45 Seconds","60 Seconds"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,songLength);
		durationSpinner.setAdapter(adapter);
		SharedPreferences pref22 = getSharedPreferences("namemixer",MODE_PRIVATE);
		// The editor is kept in prefsEditor, which getPrefsEditor exposes to listener classes such
		// as the spinner's.
		prefsEditor = pref22.edit();
		durationSpinner.setOnItemSelectedListener(new DurationSelectedListener(this));


		
		
		TextView pick = (TextView)findViewById(R.id.addname);
		songInfoView = (TextView)findViewById(R.id.txt);
		nameView = (TextView)findViewById(R.id.name);
		// Tapping the song line opens the song list without animation and finishes this activity
		// instead of waiting for a result.
		songInfoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i	=new Intent(getApplicationContext(),mp3List2.class);
		    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);            
			        i.putExtra("activity", "MainActivity12");
		   		startActivity(i);
		    	finish();
			    	overridePendingTransition(0, 0);
			}
		});
		
		SharedPreferences pref = getSharedPreferences("namemixer",MODE_PRIVATE);
		
		songPath =pref.getString("songPath","");
		namePath = pref.getString("namePath","");
		
		if(!namePath.isEmpty())
		{
			mixButton.setClickable(true);
			mixButton.setAlpha(1.0f);

		}
		
		// For an empty path both names become empty strings, since lastIndexOf gives -1 and
		// substring(0) returns the whole string.
		songName = songPath.substring(songPath.lastIndexOf("/")+1);
		mixName = namePath.substring(namePath.lastIndexOf("/")+1);
		// Html.fromHtml renders the font tags around the song name.
		songInfoView.setText(Html.fromHtml("<font color=#000000>Song Name :</font> <font color=#000000>" + songName + "</font>"));
		nameView.setText(mixName);
	}

	

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Blanking namePath means the next onCreate leaves the mix button disabled until a new
		// name is chosen; commit writes it synchronously.
		SharedPreferences pref = getSharedPreferences("namemixer",MODE_PRIVATE);
		SharedPreferences.Editor editor =pref.edit();
		editor.putString("namePath","");
		editor.commit();
		// The player is stopped and released here and can't be used afterwards.
		player.stop();
		player.release();
	}

	/**
	 * Each call tries setDataSource and prepare with the stored path and catches all four
	 * exceptions. Once the player holds a source, setDataSource throws IllegalStateException, so
	 * later calls only toggle the track already loaded.
	 */
	@SuppressLint("NewApi")
	public void playSong(View v)
	{
		SharedPreferences pref = getSharedPreferences("namemixer",MODE_PRIVATE);
		String audioPath = pref.getString("songPath","");
		songPath=audioPath;
		try{
			player.setDataSource(audioPath);
			player.prepare();
		}
		catch(IllegalArgumentException exception){}
		catch(IOException exception){}
		catch(IllegalStateException exception){}
		catch(SecurityException exception){}

		// The button shows the next action, play while paused and pause while playing; its
		// drawables are looked up by name at run time.
		if(player.isPlaying()){
			playPauseButton.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/play", null, getPackageName())));
			player.pause();
		}

		else
		{
			player.start();
			playPauseButton.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/pause", null, getPackageName())));
		}
	}
	


	/**
	 * Reads the first track's format with MediaExtractor; if the path can't be opened, it releases
	 * the extractor, asks for a song and returns.
	 */
	@SuppressLint("NewApi")
	public void songInfo(View v)
	{
		MediaExtractor m = new MediaExtractor();
		try {
       m.setDataSource(songPath);
   }
   catch (IOException e) {
   	e.printStackTrace();
   	m.release();
   	Toast.makeText(Mixer.this,"Please Select Song", Toast.LENGTH_LONG).show();
   	return;
   }
                 MediaFormat mf = m.getTrackFormat(0);
		// KEY_BIT_RATE is in bits per second, so 320000 becomes 320 kbps.
		int   bitrate = mf.getInteger(MediaFormat.KEY_BIT_RATE)/1000;
		int   sampleRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		m.release();
		String ss = String.valueOf(bitrate);
                									
									Toast.makeText(getApplicationContext(),ss,Toast.LENGTH_SHORT).show();
									// The title-less dialog closes on back or an outside touch and
									// shows the song name set in onCreate next to the kbps.
									final Dialog menud = new Dialog(Mixer.this);
									menud.requestWindowFeature(Window.FEATURE_NO_TITLE);

									menud.setCancelable(true);
									menud.setContentView(R.layout.song_info);
									menud.setCanceledOnTouchOutside(true);
									TextView IdSongName = (TextView)menud.findViewById(R.id.IdSongName);
									TextView IdKbps = (TextView)menud.findViewById(R.id.IdKbps);
									IdKbps.setText(ss);
									IdSongName.setText(songName);

									menud.show();
	    }
	    
	 /**
	  * Builds a default AdRequest each time; the call in onCreate needs interstitialAd already set
	  * by createInterstitial.
	  */
	 public final void loadAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}            
	 
	 /**
	  * The ad unit id comes from a string resource, and ad events go to InterstitialListener,
	  * which gets this activity.
	  */
	 public final InterstitialAd createInterstitial() {
			InterstitialAd interstitial = new InterstitialAd(Mixer.this);
			interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
			interstitial.setAdListener(new InterstitialListener(this));
			return interstitial;


		}
	 /**
	  * Shows the ad only once it has finished loading; otherwise the call does nothing.
	  */
	 public final void showInterstitial() {
		  if (interstitialAd != null && interstitialAd.isLoaded()) {
			   interstitialAd.show();
			  }
			}    
        
   }
