/*
 * A header view that forwards calls to its bound children. These are the notification bell
 * (listener, dot type, visibility), the username text, a spacer that sets the header height, and a
 * team-online widget given a team name, online users and a click listener. getBinding throws
 * IllegalStateException if the binding is absent; the constructor sets it before anything else.
 * showOnlineDot only makes the online widget visible, and nothing here hides it again.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.TeamMenuHeaderBinding;

import java.util.List;

public final class TeamMenuHeader extends ConstraintLayout {
    private TeamMenuHeaderBinding binding;

    public TeamMenuHeader(final Context context) {
        this(context, null);
    }

    public TeamMenuHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamMenuHeader(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        binding = TeamMenuHeaderBinding.inflate(LayoutInflater.from(context), this, true);
        // The widget is made clickable before any listener is attached, so it consumes taps even
        // while it has no listener.
        getBinding().teamOnlineView.setClickable(true);
    }

    private TeamMenuHeaderBinding getBinding() {
        TeamMenuHeaderBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    public final void hideBell() {
        final View notificationBell = getBinding().notificationBell;
        notificationBell.setVisibility(android.view.View.GONE);
    }
    
    public final void showBell() {
        final View notificationBell = getBinding().notificationBell;
        notificationBell.setVisibility(android.view.View.VISIBLE);
    }
    
    public final void showOnlineDot() {
        final View teamOnlineView = getBinding().teamOnlineView;
        teamOnlineView.setVisibility(android.view.View.VISIBLE);
    }

    public final void setBellDot(String dotType) {
        getBinding().notificationBell.setBellType(dotType);
    }
    
    public final void setEmail(String email) {
        getBinding().username.setText(email);
    }

    /**
     * Passing the changed params back through setLayoutParams triggers a new layout. The other
     * headers get the same effect from requestLayout.
     */
    public final void setHeaderHeight(int height) {
        final android.view.ViewGroup.LayoutParams layoutParams = getBinding().spacer.getLayoutParams();
        layoutParams.height = height;
        getBinding().spacer.setLayoutParams(layoutParams);
    }

    public final void setOnBellClickListener(android.view.View.OnClickListener listener) {
        getBinding().notificationBell.setOnClickListener(listener);
    }

    public final void setOnTeamClickListener(android.view.View.OnClickListener listener) {
        // Clickable is set again here, so the widget reacts to taps whenever a listener is
        // attached, even if it was turned off after construction.
        getBinding().teamOnlineView.setClickable(true);
        getBinding().teamOnlineView.setOnClickListener(listener);
    }

    public final void setOnlineUsers(List<TeamOnlineWidget.OnlineItem> onlineList) {
        getBinding().teamOnlineView.setOnlineUsers(onlineList);
    }
    
    public final void setTeamName(String name) {
        getBinding().teamOnlineView.setTeamName(name);
    }
}
