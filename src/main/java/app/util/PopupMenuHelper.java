package app.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

/** Shows a menu resource as a popup at an anchor view and hands the picked item to the listener. */
public class PopupMenuHelper {

    private final Context context;

    public PopupMenuHelper(Context context) {
        this.context = context;
    }

    public PopupMenu show(@MenuRes int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
        return popupMenu;
    }
}
