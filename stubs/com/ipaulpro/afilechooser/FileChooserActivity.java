/*
 * Stand-in for the file chooser library's activity (the library is not served by the package
 * registry). It lists a folder of the device storage, walks into folders, and on a tap on a file
 * asks for the key passphrase, then hands file and passphrase to the subclass. The app's subclass
 * overrides the callbacks: showChooser() shows the chooser, onFilePicked(file, passphrase) gets the
 * picked file, onPassphraseCancelled() the passphrase prompt was cancelled, onBackFromTopFolder()
 * back was pressed in the top folder, onFileTooBig(message) the file is over the size limit,
 * onFileError(exception) a folder or file could not be read.
 */
package com.ipaulpro.afilechooser;

import android.app.AlertDialog;
import android.os.Environment;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserActivity extends AppCompatActivity {

    /** Key files are a few kilobytes; anything over this is not a key. */
    public static final long MAX_FILE_SIZE = 1024 * 1024;

    private File topDir;
    private File currentDir;
    private ListView listView;

    /** Shows the top folder of the device storage. */
    protected void showChooser() {
        topDir = Environment.getExternalStorageDirectory();
        if (listView == null) {
            listView = new ListView(this);
            setContentView(listView);
        }
        showFolder(topDir);
    }

    protected void onFilePicked(File file, String passphrase) {
    }

    protected void onPassphraseCancelled() {
    }

    protected void onBackFromTopFolder() {
    }

    protected void onFileTooBig(String errorMessage) {
    }

    protected void onFileError(Exception exception) {
    }

    @Override
    public void onBackPressed() {
        if (currentDir == null || currentDir.equals(topDir) || currentDir.getParentFile() == null) {
            onBackFromTopFolder();
        } else {
            showFolder(currentDir.getParentFile());
        }
    }

    private void showFolder(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            onFileError(new IOException("cannot list " + dir));
            return;
        }
        currentDir = dir;
        Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<File> entries = new ArrayList<>(Arrays.asList(children));
        List<String> names = new ArrayList<>();
        for (File entry : entries) {
            names.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryPicked(entries.get(position)));
    }

    private void onEntryPicked(File entry) {
        if (entry.isDirectory()) {
            showFolder(entry);
        } else if (entry.length() > MAX_FILE_SIZE) {
            onFileTooBig("file size " + entry.length() + " over " + MAX_FILE_SIZE);
        } else if (!entry.canRead()) {
            onFileError(new IOException("cannot read " + entry));
        } else {
            askPassphrase(entry);
        }
    }

    private void askPassphrase(File file) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint("Passphrase (empty if none)");
        new AlertDialog.Builder(this)
                .setTitle(file.getName())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String passphrase = input.getText().toString();
                    onFilePicked(file, passphrase.isEmpty() ? null : passphrase);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onPassphraseCancelled())
                .show();
    }
}
