/*
 * Handles taps in an options dialog for a saved song, choosing the action by the tapped label and
 * the song by position. The position indexes SongRegistry.paths: the ringtone and contact actions
 * parse that entry as a Uri, and the message tone action treats it as a file path. The context
 * comes from adapter, and each action that completes dismisses the dialog.
 */
package dradalin.djnamemixer.Adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import dradalin.djnamemixer.R;

import java.io.File;

import unnamed.MyCreationHelper;
import unnamed.SongRegistry;

/**
 * Both public fields must be set before the dialog can be clicked, since onClick reads them
 * without checks.
 */
public class CreationOptionsListener implements DialogInterface.OnClickListener {
    /**
     * Index into SongRegistry.paths, also passed unchanged to MyCreationHelper.playSong.
     */
    public int position;
    public MyCreationHelper adapter;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Matching is on the lowercased label, so the option text must lowercase to exactly one of
        // the four strings below or no action runs, and the dialog stays open.
        String name = MyCreationHelper.getOptions(adapter)[which].toLowerCase();
        switch (name) {
            case "play":
                MyCreationHelper.playSong(adapter, position);
                dialogInterface.dismiss();
                break;
            case "make default ringtone":
                // From Android M on, writing the default ringtone needs the write-settings grant.
                // Without it, the system settings page for this package opens under request code
                // 200 and the dialog stays open. adapter.context must then be an Activity for the
                // cast to work.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(adapter.context)) {
                    Activity activity = (Activity) adapter.context;
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + adapter.context.getPackageName())), 200);
                    break;
                } else {
                    // Each branch ends in its own break, so no case falls through into "assign to
                    // contact".
                    RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_RINGTONE, Uri.parse(SongRegistry.paths.get(position)));
                    Toast.makeText(adapter.context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    break;
                }
            case "assign to contact":
                MyCreationHelper.assignToContact(adapter, Uri.parse(SongRegistry.paths.get(position)));
                dialogInterface.dismiss();
                break;
            case "set as message tone":
                File file = new File(SongRegistry.paths.get(position));
                // The file is inserted as a new MediaStore audio row flagged only as a
                // notification sound. The Uri returned by the insert, not the file path, becomes
                // the default notification sound.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "My Song title");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, "Some Artist");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                Uri newUri = adapter.context.getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(adapter.context, "Ringtone set as message tone successfully", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
                break;
        }
    }
}
