package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import dradalin.djnamemixer.ListFiles;

import java.io.IOException;

/**
 * The work behind a creation's options: the labels, playing it on ListFiles' player, and setting
 * it as a picked contact's ringtone.
 */
public class MyCreationHelper {
    /**
     * Request code that ListFiles matches on its result before calling setContactRingtone.
     */
    public static final int PICK_CONTACT = 300;
    /** The song waiting for the contact pick to come back. */
    public static Uri pendingSong;

    public Context context;

    public MyCreationHelper(Context context) {
        this.context = context;
    }

    public static String[] getOptions(MyCreationHelper helper) {
        // Each label must lowercase to a case in CreationOptionsListener's switch. Renaming one
        // here needs the same change there.
        return new String[]{"Play", "Make default ringtone", "Assign to contact", "Set as message tone"};
    }

    public static void playSong(MyCreationHelper helper, int position) {
        ListFiles listFiles = (ListFiles) helper.context;
        try {
            // reset lets a player that is already prepared or playing take a new source.
            listFiles.player.reset();
            listFiles.player.setDataSource(SongRegistry.paths.get(position));
            // prepare runs synchronously on the calling thread.
            listFiles.player.prepare();
            listFiles.player.start();
        } catch (IOException e) {
            Toast.makeText(listFiles, "Cannot play this song", Toast.LENGTH_SHORT).show();
        }
    }

    public static void assignToContact(MyCreationHelper helper, Uri song) {
        // Held statically because the pick comes back in a later callback. A second pick before
        // then replaces it.
        pendingSong = song;
        ((Activity) helper.context).startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    /** Called by ListFiles when the contact pick comes back. */
    public static void setContactRingtone(Context context, Uri contact) {
        ContentValues values = new ContentValues();
        // pendingSong must already have been set by assignToContact.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, pendingSong.toString());
        context.getContentResolver().update(contact, values, null, null);
        Toast.makeText(context, "Ringtone assigned to contact", Toast.LENGTH_SHORT).show();
    }
}
