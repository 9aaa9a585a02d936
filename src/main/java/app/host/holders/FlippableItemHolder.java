/*
 * Base holder for rows whose icon flips to a checker when the row is selected. Taps on the flip
 * area, and taps and long presses on the content area, go to an ItemEventListener along with a
 * callback from createFlipListener. When the listener calls that callback, a ProxyAnimation runs
 * between the icon and the checker on their parent. bind shows the icon or the checker at once,
 * and cancels any running flip when the row is not selected.
 */
package app.host.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import animation.ProxyAnimation;

import com.server.auditor.ssh.client.R;

import app.database.ItemEventListener;
import app.database.SelectionListener;

public abstract class FlippableItemHolder<T> extends BaseItemHolder<T> {

    private View checkerView;
    private boolean flipped;
    private TextView footerView;
    private TextView headerView;
    private ImageView iconView;
    private View progressView;
    /**
     * Last animation started by startFlipAnimation; it is kept so setFlipped(false) can cancel it.
     */
    private ProxyAnimation flipAnimation;

    public FlippableItemHolder(View itemView, ItemEventListener interactListener) {
        super(itemView);
        setHeaderView((TextView) itemView.findViewById(R.id.header_text));
        setFooterView((TextView) itemView.findViewById(R.id.footer_text));
        setIconView((ImageView) itemView.findViewById(R.id.icon_image));
        setCheckerView(itemView.findViewById(R.id.checkerImage));
        progressView = itemView.findViewById(R.id.gridProgressView);
        // Click handlers are attached only when the layout has checkLayoutFlipAnimation; such a
        // layout must also contain clickable_layout, which is used without a null check.
        if (itemView.findViewById(R.id.checkLayoutFlipAnimation) != null) {
            itemView.findViewById(R.id.checkLayoutFlipAnimation).setOnClickListener(v -> onFlipClicked(interactListener, v));
            View clickableLayout = itemView.findViewById(R.id.clickable_layout);
            clickableLayout.setOnClickListener(v -> onContentClicked(interactListener, v));
            clickableLayout.setOnLongClickListener(v -> onContentLongClicked(interactListener, v));
        }
    }

    private void startFlipAnimation(View iconView, View checkerView, boolean flipped, long duration) {
        // A new animation replaces the reference to any earlier one. It runs on the icon's parent,
        // so the icon must sit inside a ViewGroup.
        flipAnimation = new ProxyAnimation(iconView, checkerView);
        flipAnimation.setDuration(duration);
        setFlipped(flipped);
        ((ViewGroup) iconView.getParent()).startAnimation(flipAnimation);
    }

    private void onFlipClicked(ItemEventListener interactListener, View view) {
        int position = getAdapterPosition();
        if (interactListener != null && position != -1) {
            // A tap on the flip area is reported as a long click, not a plain click.
            interactListener.onItemLongClick(position, createFlipListener(getIconView(), getCheckerView()));
        }
    }

    private void onContentClicked(ItemEventListener interactListener, View view) {
        int position = getAdapterPosition();
        if (interactListener != null && position >= 0) {
            interactListener.onItemClick(getAdapterPosition(), createFlipListener(getIconView(), getCheckerView()));
        }
    }

    private boolean onContentLongClicked(ItemEventListener interactListener, View view) {
        int position = getAdapterPosition();
        if (interactListener != null && position != -1) {
            // No touch point is passed to onItemDrag here, and the listener's result decides
            // whether the long press is consumed.
            return interactListener.onItemDrag(position, null, createFlipListener(getIconView(), getCheckerView()));
        } else {
            return false;
        }
    }

    @Override
    public final void bind(T item, boolean isSelected) {
        // bindContent runs first, then the selection state is applied; because bind is final,
        // subclasses cannot change that order. Both the icon and checker views must exist here.
        bindContent(item, isSelected);
        setFlipped(isSelected);
        if (isSelected) {
            getIconView().setVisibility(View.GONE);
            getCheckerView().setVisibility(View.VISIBLE);
        } else {
            getIconView().setVisibility(View.VISIBLE);
            getCheckerView().setVisibility(View.GONE);
        }
    }

    public void setFlipped(boolean flipped) {
        if (!flipped && flipAnimation != null) {
            // Deselecting stops a flip still in progress, so the instant visibility set by bind is
            // not followed by a running animation.
            flipAnimation.cancel();
        }
        this.flipped = flipped;
    }

    SelectionListener createFlipListener(View iconView, View checkerView) {
        // The views are captured when the listener is created, so the callback animates the views
        // the holder had at that moment.
        return (isFlipped, duration) -> startFlipAnimation(iconView, checkerView, isFlipped, duration);
    }

    protected abstract void bindContent(T item, boolean isSelected);

    public View getCheckerView() {
        return checkerView;
    }

    public TextView getFooterView() {
        return footerView;
    }

    public TextView getHeaderView() {
        return headerView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setCheckerView(View checkerView) {
        this.checkerView = checkerView;
    }

    public void setFooterView(TextView footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(TextView headerView) {
        this.headerView = headerView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }
}
