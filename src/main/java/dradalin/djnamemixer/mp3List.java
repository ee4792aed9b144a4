/*
 * Prepares the app's folders and cached audio clips, then lists the device's MP3 songs. onCreate
 * creates DjNameMixerPlus, its MyNames subfolder and the cache folder on external storage, copies
 * the bundled assets "30" and "15" into the cache when they are missing, and queries MediaStore
 * for music. Each song whose path ends in .mp3 and still exists becomes a map of title, artist,
 * formatted duration and path, shown through SongListAdapter. The list scrolls to a position saved
 * in the "appthreedplayer" preferences, and taps go to SongClickListener, which reads the tapped
 * entry and shows a loading dialog.
 */
package dradalin.djnamemixer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SongListAdapter;
import unnamed.Compat;

public class mp3List extends ListActivity
{
	/**
	 * Receives the return value of each HashMap.put in onCreate, which is null for a key that is
	 * new to the map.
	 */
	public Object previousEntry;
	public ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String,String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Same start-up order as Mixer: Compat.init first, fullscreen flags before super.onCreate,
		// and the title feature removed before setContentView.
		Compat.init(this, "com.aide.ui");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp3list);

		// mkdirs also creates any missing parent folders.
		File cDir = new File(Environment.getExternalStorageDirectory()+File.separator+"DjNameMixerPlus/");
		if (!cDir.exists()) {
			cDir.mkdirs();
		}
		
		File my= new File(Environment.getExternalStorageDirectory()+File.separator+"DjNameMixerPlus/"+"MyNames");
		if (!my.exists()) {
			my.mkdirs();
		}
		
		// Same cache path that Mixer uses for its concat chain.
		File cache = new File(Environment.getExternalStorageDirectory()+File.separator+"Android/data/dradalin.djnamemixer/cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		
		
	// The assets "30" and "15" are copied into the cache once. An existing file is never
	// refreshed. A failed copy deletes its partial file, so the next start copies it again.
	File inputAudio30= new File(Environment.getExternalStorageDirectory()+File.separator+"Android/data/dradalin.djnamemixer/cache/30");

						if (!inputAudio30.exists()) 
{

								try {
									InputStream in = this.getAssets().open("30");
									File myFile = new File(Environment.getExternalStorageDirectory() + File.separator+"Android/data/dradalin.djnamemixer/cache/30");
									FileOutputStream fos = new FileOutputStream(myFile);
									byte[] buf = new byte[1024];
									int len;
									// read returns -1 at the end of the asset, which ends the
									// loop; each pass writes only the len bytes actually read.
									while ((len = in.read(buf)) > 0) {
										 
										fos.write(buf, 0, len);
									}

									fos.close();
									in.close();

								}   catch (IOException ex) { inputAudio30.delete(); }

								}



			 File inputAudio= new File(Environment.getExternalStorageDirectory()+File.separator+"Android/data/dradalin.djnamemixer/cache/15");

						// Mixer's concat chain reads this clip from the cache, so it has to be in
						// place before a mix.
						if (!inputAudio.exists()) {

							try {
								InputStream in = this.getAssets().open("15");
								File myFile = new File(Environment.getExternalStorageDirectory() + File.separator+"Android/data/dradalin.djnamemixer/cache/15");
								FileOutputStream fos = new FileOutputStream(myFile);
								byte[] buf = new byte[1024];
								int len;
								while ((len = in.read(buf)) > 0) {

									fos.write(buf, 0, len);
								}

								fos.close();
								in.close();

							}
							catch (IOException ex) {
								inputAudio.delete();



							}

						}


		   
		final ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String,String>>();
		

				ContentResolver cr = getContentResolver();

				Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// Only rows flagged as music, sorted by title from A to Z; the null projection
				// fetches every column.
				String selection = MediaStore.Audio.Media.IS_MUSIC +"!= 0";
				String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
				Cursor cur = cr.query(uri, null, selection, null, sortOrder);
				if(cur != null){
					if(cur.getCount() > 0){

						while(cur.moveToNext()){



							String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
							String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
							String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
							String duration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
							String title = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
							final File f = new File(data.toString());
							// Only existing files whose path ends in lower-case ".mp3" are kept,
							// so MediaStore rows for deleted files are skipped.
							if(data.endsWith(".mp3") && f.exists())
							{
								int slen = data.lastIndexOf("/");
								String drop= data.substring(slen+1);

								HashMap<String,String> song = new HashMap<String,String>();
								
								
								// "id" is always empty; SongClickListener reads the path back
								// under "songPath".
								previousEntry = song.put("id","");
								previousEntry = song.put("title",title);
								previousEntry = song.put("artist",artist);
								// A DURATION the scanner left null is shown as 0:00.
								previousEntry = song.put("duration",""+ formatDuration(duration == null ? 0 : Integer.parseInt(duration))+ "");
								previousEntry = song.put("songPath",data.toString());

								// Adding each song to SongList
								songList.add(song);
							}
						}
					}
				}
				if(cur != null) cur.close();
		
		this.setListAdapter(new SongListAdapter(this, songList));

		final  SharedPreferences applicationpreference = getApplicationContext().getSharedPreferences("appthreedplayer", MODE_PRIVATE);
		SharedPreferences.Editor editor = applicationpreference.edit();
		// Restores the list position stored under "playsongid", defaulting to the top.
		int savedPosition =  applicationpreference.getInt("playsongid", 0);
		final ListView listView = getListView();
		listView.setSelection(savedPosition);
		// The listener holds the same list the adapter shows, so a clicked position indexes
		// straight into it.
		listView.setOnItemClickListener(new SongClickListener(this, songList));

	}


	/**
	 * Splits milliseconds into hours, minutes and seconds. Example: 3723000 gives 1 h, 2 min and 3
	 * s and returns "1:2:03", while 185000 returns "3:05". Minutes are never zero-padded, because
	 * minutes*0+minutes is just minutes, and the hour part appears only when it is nonzero.
	 */
	public static String formatDuration(long milliSeconds) {
		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		String h = (hours > 0) ? hours + ":" : "";
		String m =(minutes < 10) ?(minutes*0)+(minutes)+ "" : minutes+"";
		String s = (seconds < 10) ? "0" + seconds : "" + seconds;

		return h + m + ":" + s;
	}

	// Shows a loading dialog when a song in the list is clicked
	class SongClickListener implements AdapterView.OnItemClickListener 
	{
		/**
		 * Owning activity, used as the context of the loading dialog.
		 */
		public final mp3List  activity;
		/**
		 * Raw list of song maps, the same one the adapter shows.
		 */
		public final ArrayList songList;

		public SongClickListener(mp3List mainAppActivity, ArrayList songList) 
		{
			this.activity = mainAppActivity;
			this.songList = songList;

		}
		@Override
		public void onItemClick(final AdapterView<?> l, View v, final int position, final long id)
		{
			// Looks up the tapped song's map by position and reads its path, then shows a Loading
			// dialog on the activity.
			HashMap<String,String> cs = (HashMap<String, String>) songList.get(position);
			String songPath = cs.get("songPath");
			 ProgressDialog.show(activity, "Loading", "Wait");

	}

	}
	}
