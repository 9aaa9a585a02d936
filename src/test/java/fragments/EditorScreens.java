/*
 * Builds a bare AppCompatActivity whose vertical layout puts a Toolbar above a FrameLayout with
 * the content_frame id, and installs the toolbar as the support action bar. The editor goes into
 * that frame in a back-stack transaction. The main looper is then idled so the fragment's view
 * exists when open returns.
 */
package fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import org.robolectric.Robolectric;

/** An activity whose toolbar and content frame show this editor, as the main screen shows editors. */
public final class EditorScreens {

    private EditorScreens() {
    }

    public static AppCompatActivity open(Fragment editor) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set before any view is built, since views read theme attributes when they are
        // constructed.
        activity.setTheme(R.style.TermiusLight);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        screen.addView(toolbar);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content_frame);
        // Height 0 with weight 1 makes the frame fill whatever height the toolbar leaves.
        screen.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(screen);
        activity.setSupportActionBar(toolbar);
        // The back-stack entry lets a screen that later replaces the editor pop back to it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, editor)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
