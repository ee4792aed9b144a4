/*
 * Static helpers shared by the tests: device shadows, storage permissions, following started
 * activities, running the main looper, and making and measuring real MP3s with the ffmpeg and
 * ffprobe programs. The fake MediaLibrary provider keeps its rows in static fields, so
 * mediaLibrary resets them before registering the provider each time. idle and idleFor run only
 * main-looper tasks, while await adds real sleeps so background threads can progress between
 * checks.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Sets the host up as a device would be, and follows the app from screen to screen.
 */
public final class Host {
    private Host() {
    }

    /** Media has a length, US English speech is installed. */
    public static void device() {
        // Every data source gets a duration of 10000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Marks Locale.US as available, so a language check for US English in the speech shadow
        // succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen that the given one started, checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The started intent is passed on, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Moves the main looper's clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so await returns at once if it already holds;
        // each round sleeps 20 ms of real time for background threads, then runs 20 ms of looper
        // time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idleFor(20);
        }
    }

    public static String run(String... command) throws IOException, InterruptedException {
        // stderr is merged into stdout, so one stream carries all the output and any error text
        // becomes the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot block on a full pipe; a
        // non-zero exit code fails the test with that output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    /** Writes a real MP3 of a tone. */
    public static File tone(File file, int seconds) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        // Writes a 440 Hz sine tone of the given length at 48 kHz and 64 kbit/s; -y overwrites a
        // file that already exists.
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ar", "48000", "-b:a", "64k", file.getPath());
        return file;
    }

    public static double seconds(File mp3) throws IOException, InterruptedException {
        // ffprobe prints only the container duration as a bare number in seconds, which run trims
        // before it is parsed.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", mp3.getPath()));
    }

    /** The device's media library, holding the given songs of 10 s each. */
    public static void mediaLibrary(File... songs) {
        MediaLibrary.songs.clear();
        // 10000 ms matches the length from device() and is shown as "0:10" in the song list.
        MediaLibrary.duration = 10000;
        MediaLibrary.unavailable = false;
        for (File song : songs) {
            MediaLibrary.songs.add(song.getPath());
        }
        // Registered under MediaStore.AUTHORITY, so the app's media-store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    public static class MediaLibrary extends ContentProvider {
        static final List<String> songs = new ArrayList<String>();
        /** Each song's DURATION value; null as for a file the scanner could not read. */
        static Integer duration;
        /** Set when the store answers with no cursor, as with storage unavailable. */
        static boolean unavailable;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null cursor is returned here instead of an empty one.
            if (unavailable) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DURATION});
            // Only URIs with an "external" path segment get rows; any other query gets an empty
            // cursor.
            if (uri.getPathSegments().contains("external")) {
                for (String song : songs) {
                    // _ID comes from indexOf, so a path listed twice gets its first index both
                    // times; the title is the file name.
                    cursor.addRow(new Object[]{songs.indexOf(song), song, new File(song).getName(), "Album", "Artist", duration});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new path and returns the URI with its list index as the id, which
            // matches the _ID that query gives for a path listed once.
            songs.add(values.getAsString(MediaStore.Audio.Media.DATA));
            return ContentUris.withAppendedId(uri, songs.size() - 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void initSpeech(CreateName createName) {
        // Calls the listener that the activity gave its TextToSpeech with SUCCESS, as an engine
        // does once it is ready, so speech code that waits for init can run.
        shadowOf(createName.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
}
