/*
 * Lets the user pick a key file, parses it into an SshKeyDBModel and returns it to the caller as
 * the "ssh_key_extra" parcelable with RESULT_OK. A parse failure shows a toast and reopens the
 * chooser. A cancelled passphrase, backing out of the top folder, a file that is too big or a file
 * error all close the activity. On start and stop it posts events to the shared holder so that a
 * background timer is stopped while this screen is visible and started when the app goes to the
 * background from it.
 */
package com.server.auditor.ssh.client.keymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ipaulpro.afilechooser.FileChooserActivity;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.File;

import app.util.SharedInstanceHolder;
import logging.Logger;
import events.StartBackgroundTimerEvent;
import events.StopBackgroundTimerEvent;

public class SshKeyChooserActivity extends FileChooserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // The chooser is opened only for ACTION_MAIN. Any other action leaves it closed.
        if (Intent.ACTION_MAIN.equals(action)) {
            showChooser();
        }
    }
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // The timer event is posted only when the shared backgroundState reports that this stop
        // sends the app to the background. Any other stop posts nothing.
        if (SshBaseFragmentActivity.backgroundState.isGoingToBackground(this)) {
            postTimeoutEvent();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start stops the timer, which pairs with the start event posted from onStop.
        postStartEvent();
    }

    public void postStartEvent() {
        SharedInstanceHolder.getInstance().post(new StopBackgroundTimerEvent());
    }

    public void postTimeoutEvent() {
        // The "timeClosing" preference is stored as text and multiplied by 1000: "5" gives 5000
        // and the default "-1" gives -1000. Text that is not an integer makes parseInt throw
        // NumberFormatException.
        int timeoutMinute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("timeClosing", "-1"));
        long timeoutMilisecond = timeoutMinute * 1000L;
        SharedInstanceHolder.getInstance().post(new StartBackgroundTimerEvent(timeoutMilisecond));
    }

    private void importKey(String filePath, String passphrase) {
        SshKeyDBModel sshKeyDBModel;
        try {
            // Any exception from parsing, whatever its cause, is reported as an invalid key.
            sshKeyDBModel = new SshKeyParser().parse(filePath, passphrase);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_invalid_key), Toast.LENGTH_LONG).show();
            // After a parse failure the activity does not finish; it shows the toast and calls
            // showChooser().
            showChooser();
            return;
        }

        Intent result = new Intent();
        Bundle bundle = new Bundle();
        // "ssh_key_extra" is the same extra name that SshKeyExpActivity reads its key from.
        bundle.putParcelable("ssh_key_extra", sshKeyDBModel);
        result.putExtras(bundle);

        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onFilePicked(File file, String passphrase) {
        // A null file is ignored and the chooser stays open.
        if (file != null) {
            importKey(file.getAbsolutePath(), passphrase);
        }
    }

    @Override
    protected void onPassphraseCancelled() {
        finish();
    }

    @Override
    protected void onBackFromTopFolder() {
        finish();
    }

    @Override
    protected void onFileTooBig(String errorMessage) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise. finish follows either way.
        runOnUiThread(this::showFileSizeError);
        finish();
    }

    @Override
    protected void onFileError(Exception exception) {
        // The exception goes to the crash reporter before the user sees the generic file error.
        Logger.CrashReporter.logException(exception);
        runOnUiThread(this::showFileError);
        finish();
    }

    private void showFileError() {
        Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_LONG).show();
    }

    private void showFileSizeError() {
        Toast.makeText(this, getString(R.string.incorrect_file_size), Toast.LENGTH_SHORT).show();
    }
}
