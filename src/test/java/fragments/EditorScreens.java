package fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import org.robolectric.Robolectric;

/** An activity whose content frame shows this editor, as the main screen shows editors. */
public final class EditorScreens {

    private EditorScreens() {
    }

    public static AppCompatActivity open(Fragment editor) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.TermiusLight);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content_frame);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, editor)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
