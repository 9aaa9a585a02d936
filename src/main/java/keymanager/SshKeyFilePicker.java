/*
 * Opens the SSH key chooser activity for a result, first checking that external storage is mounted
 * and showing a long toast instead if it is not.
 */
package keymanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.keymanager.SshKeyChooserActivity;

/**
 * Class that implements feature for picking files/folders from SD card
 */

public class SshKeyFilePicker {
    private Context context;
    private final Fragment fragment;

    /**
     * A null context is rejected; a null fragment is allowed and makes the context itself start
     * the chooser.
     */
    public SshKeyFilePicker(Context context, Fragment fragment){
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else {
            this.context = context;
            this.fragment = fragment;
        }
    }

    public void launchKeyChooser(){

        if (!isSdCardMounted()) {
            Toast toast = Toast.makeText(context, context.getString(R.string.sd_card_not_available), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        Intent fileChooserIntent = new Intent(context, SshKeyChooserActivity.class);
        fileChooserIntent.setAction(Intent.ACTION_MAIN);
        // Without a fragment the context must be an Activity, or the cast throws; both branches
        // use request code 12, so the result arrives at whichever component started the chooser.
        if (fragment == null) {
            ((Activity) context).startActivityForResult(fileChooserIntent, 12);
        } else {
            fragment.startActivityForResult(fileChooserIntent, 12);
        }
    }

    private boolean isSdCardMounted(){
        String sdCardStatus = Environment.getExternalStorageState();
        return sdCardStatus.equals(Environment.MEDIA_MOUNTED);
    }
}
