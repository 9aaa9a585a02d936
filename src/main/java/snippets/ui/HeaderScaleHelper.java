/*
 * Holds a view and animates its scale between 1.0 and 1.2 around the view's center, keeping the
 * current scale so that only those two transitions run. The header text is read once, when the
 * helper is built.
 */
package snippets.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderScaleHelper {
    private String headerText;
    private long itemId;

    private float scale;
    private View view;
    public static final Companion companion = new Companion(null);

    public HeaderScaleHelper(View view, long itemId) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.scale = 1.0f;
        this.view = view;
        this.itemId = itemId;
        // If the view has no header_text child, headerText stays null.
        TextView header = view.findViewById(R.id.header_text);
        if (header != null) {
            this.headerText = header.getText().toString();
        }
    }

    public final View getView() {
        return this.view;
    }

    public final void setScale(float newScale) {
        ScaleAnimation scaleAnimation;
        // Exact float comparisons mean only 1.0 to 1.2 and 1.2 to 1.0 animate. Any other request,
        // such as 1.0 to 1.0 or 1.0 to 1.5, leaves the stored scale and the view unchanged.
        if ((this.scale == 1.0f) && (newScale == 1.2f)) {
            // Pivots relative to the view itself, so the 0.5 pivots sit on the view's center.
            scaleAnimation = new ScaleAnimation(this.scale, 1.2f, this.scale, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            if ((this.scale == 1.2f) && (newScale == 1.0f)) {
                scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                scaleAnimation = null;
            }
        }
        if (scaleAnimation != null) {
            // Fill-after keeps the end scale on the view once the 200 ms animation finishes.
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(200L);
            // The new scale is stored before starting, so the next call compares against the
            // target rather than the animating value.
            this.scale = newScale;
            this.view.startAnimation(scaleAnimation);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
