package icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Gives the icon an item of a list shows. */
public interface IconProvider {
    Drawable getIcon(Context context);
}
