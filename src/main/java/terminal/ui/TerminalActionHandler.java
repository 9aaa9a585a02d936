/*
 * Carries out the actions chosen on a terminal text selection: copy to the clipboard, web search,
 * paste and timed typing of text. Every action ends by notifying the optional CopyCallback through
 * finishAction. The copy and search actions also redraw the view and leave copy mode. The
 * clipboard manager is fetched once in the constructor. typeText keeps its Handler and Runnable in
 * fields, so the latest typing job stays reachable from this object.
 */
package terminal.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmenex.terminal.view.TerminalView;
import com.server.auditor.ssh.client.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import selection.SelectionActionListener;

public final class TerminalActionHandler implements SelectionActionListener {
    private Context context;
    private TerminalView terminalView;
    private ClipboardManager clipboardManager;
    private CopyCallback callback;
    private Handler handler;
    private Runnable typingRunnable;

    public TerminalActionHandler(Context context, TerminalView terminalView) {
        this.context = context;
        this.terminalView = terminalView;
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the first clip item as text, or an empty string when there is no clip or it has no
     * items, so callers can call toString without a null check.
     */
    private CharSequence getClipText(ClipData clipData) {
        if (null != clipData && clipData.getItemCount() > 0) {
            ClipData.Item text = clipData.getItemAt(0);
            return text.coerceToText(context);
        } else return "";
    }

    private void finishAction() {
        if (null != callback) {
            callback.onActionDone();
        }
    }

    @Override
    public void onSearchServerFault(int type, String text) {
        // Empty text skips the browser but still falls through to the cleanup below.
        if (!TextUtils.isEmpty(text)) {
            String url = context.getString(R.string.serverfault_search_link, text);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity returns null when no installed app handles the URL, and starting the
            // intent then would throw, so the URL is shown in a dialog instead.
            if (null != intent.resolveActivity(context.getPackageManager())) {
                context.startActivity(intent);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        // Redrawing, notifying and leaving copy mode run for every outcome, including empty text.
        terminalView.postInvalidate();
        finishAction();
        terminalView.setCopyMode(false);
    }

    @Override
    public void onCopy(int type, CharSequence text) {
        // Empty text copies nothing and shows no toast.
        if (!TextUtils.isEmpty(text)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
            Toast.makeText(context, context.getString(R.string.copy_finished),
                    Toast.LENGTH_LONG).show();
        }
        terminalView.postInvalidate();
        finishAction();
        terminalView.setCopyMode(false);
    }

    @Override
    public void onSearchGoogle(int type, String text) {
        if (!TextUtils.isEmpty(text)) {
            // This follows the same flow as onSearchServerFault, with a different URL template;
            // the text fills the string resource's format argument.
            String url = context.getString(R.string.google_search_link, text);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (null != intent.resolveActivity(context.getPackageManager())) {
                context.startActivity(intent);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        terminalView.postInvalidate();
        finishAction();
        terminalView.setCopyMode(false);
    }

    @Override
    public void onPaste() {
        // Copy mode is left only when a clip exists; with an empty clipboard the view stays in
        // copy mode, though the callback still fires.
        if (clipboardManager.hasPrimaryClip()) {
            String text = getClipText(clipboardManager.getPrimaryClip()).toString();
            terminalView.setCopyMode(false);
            terminalView.sendText(text);
        }
        finishAction();
    }

    // Sends the text to the terminal one character at a time with random delays
    public void typeText(final String text) {
        // The clipboard check gates typing, though the characters typed come from the argument,
        // not from the clip.
        if (clipboardManager.hasPrimaryClip()) {
            terminalView.setCopyMode(false);
            // The counter holds the index of the next character to send and is shared across runs
            // of the runnable.
            final AtomicInteger ai = new AtomicInteger();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            handler = new Handler();
            final Random random = new Random();
            typingRunnable = new Runnable() {
                public void run() {
                    if (ai.get() >= text.length())
                        return;
                    // Sends exactly one character: with ai at 3, the call is substring(3, 4) and
                    // ai becomes 4.
                    terminalView.sendText(text.substring(ai.get(), ai.incrementAndGet()));
                    // Reschedules itself after 1 to 100 ms until the last character is sent. For
                    // "ls", "l" goes out after the initial 10 ms, "s" after a random delay, and
                    // then it stops.
                    if (ai.get() < text.length())
                        handler.postDelayed(this, random.nextInt(100) + 1);
                }
            };
            handler.postDelayed(typingRunnable, 10);
        }
        // The callback fires right away, before typing finishes, because characters are sent
        // asynchronously.
        finishAction();
    }

    public void setCallback(CopyCallback callback) {
        this.callback = callback;
    }

    public interface CopyCallback {
        void onActionDone();
    }
}
