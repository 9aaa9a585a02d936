/*
 * Shows a horizontal path bar of group headers, from a root header down to the open group, inside
 * the container. setCurrentGroup drives it. With no group and outside rootMode it takes the bar
 * out and clears the path; otherwise buildPath walks parent links to fill pathIds root first, and
 * render rebuilds the headers from those ids. render also records each header with its group id in
 * pathItems, which findPathItem, navigateUp and the selection methods use afterwards. A
 * LayoutTransition set on the container animates the bar coming in and going out.
 */
package app.database;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import viewholders.ConnectionViewHolder;

import pathview.PathDirection;

import app.util.ThemeUtils;

public class GroupPathView {
    private ArrayList<PathDirection> pathItems = new ArrayList<>();
    private final Context context;
    private final ViewGroup container;
    private final View scrollView;
    private LinearLayout itemsLayout;
    private View.OnClickListener clickListener;
    private final View.OnDragListener dragListener;

    /**
     * Group ids of the current path, root-most first; empty when no group is open.
     */
    private final LinkedList<Long> pathIds = new LinkedList<>();

    private final GroupDBAdapter groupAdapter;
    private boolean rootMode = false;


    public GroupPathView(Context context, ViewGroup container, View.OnClickListener clickListener,
                         View.OnDragListener dragListener) {
        this.context = context;
        this.container = container;

        // With container as root, the layout is attached to it and container itself is returned,
        // so the lookups below search the whole container.
        View view = View.inflate(context, R.layout.path_view, container);

        this.itemsLayout = (LinearLayout) view.findViewById(R.id.path_items_lin_lay);
        this.scrollView = view.findViewById(R.id.host_group_path_horizontal_ScrollView);
        this.scrollView.setVisibility(View.VISIBLE);
        this.clickListener = clickListener;
        this.dragListener = dragListener;


        groupAdapter = AppComponent.getInstance().getGroupDBAdapter();

        // The transition is installed from a posted task, so it is not yet on the container when
        // this constructor returns.
        scrollView.post(() -> setupTransitions(container));
    }


    /* --------------  Path building  -------------- */

    // build items list with group ids
    private void buildPath(Long currentGroupModelId) {
        // Cleared first, so a null id leaves an empty path.
        pathIds.clear();

        Long groupModelId = currentGroupModelId;

        if (groupModelId == null) {
            return;
        }

        // Example: for group 12 whose parent is 4, whose parent is null, pathIds ends as [4, 12].
        // A parent id with no stored model stops the walk, so the path then begins at the last
        // group that was found.
        while (groupModelId != null) {
            GroupDBModel model = groupAdapter.getItemByLocalId(groupModelId);
            if (model != null) {
                pathIds.add(0, groupModelId);
                groupModelId = model.getParentGroupId();
            } else {
                groupModelId = null;
            }
        }

    }

    private void addPathItem(View itemHeader, long id) {
        PathDirection pathItem = new PathDirection(itemHeader, id);
        pathItems.add(pathItem);
    }


    private View createSeparator() {
        // Separators use the header layout but are not clickable and never enter pathItems, so
        // findPathItem returns null for them.
        View separator = View.inflate(context, R.layout.item_header_groups_path, null);
        separator.setClickable(false);
        TextView textView = (TextView) separator.findViewById(R.id.header_text);
        textView.setText("\u276F");
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor));

        // The context must be an Activity, or the cast on the next line fails.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Ten density-independent pixels turned into pixels: at density 2.0 this gives 20 px above
        // and below.
        int padding = (int) (10 * displayMetrics.density);
        textView.setPadding(0, padding, 0, padding);
        return separator;
    }

    private View createHeader(GroupDBModel model, boolean isLast) {
        // Header parameters:
        // model - group's model (null for the root header)
        View header = View.inflate(context, R.layout.item_header_groups_path, null);
        // The root header reads all_hosts normally and root_groups in rootMode. A group with an
        // empty title falls back to default_string and keeps the layout's own typeface and color.
        if (model == null) {
            if (!rootMode) {
                TextView t = (TextView) header.findViewById(R.id.header_text);
                t.setText(R.string.all_hosts);
                t.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor));
            } else {
                TextView t = (TextView) header.findViewById(R.id.header_text);
                t.setText(R.string.root_groups);
                t.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor));
            }
        } else {
            if (TextUtils.isEmpty(model.getTitle())) {
                ((TextView) header.findViewById(R.id.header_text)).setText(R.string.default_string);
            } else {
                TextView t = (TextView) header.findViewById(R.id.header_text);
                t.setText(model.getTitle());
                t.setTypeface(null, Typeface.NORMAL);
                t.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor));
            }
        }
        ConnectionViewHolder viewHolder = new ConnectionViewHolder();
        // All headers share one click listener and one drag listener. The ConnectionViewHolder tag
        // carries idInDatabase for group headers and keeps its default for the root.
        header.setOnClickListener(clickListener);
        header.setOnDragListener(dragListener);
        if (model != null) {
            viewHolder.idInDatabase = model.getIdInDatabase();
        }
        header.setTag(viewHolder);
        return header;
    }

    private void render() {
        List<GroupDBModel> groupsPath = collectPathModels();
        if (context == null) {
            return;
        }

        if (itemsLayout != null) {
            // Children go in as the root header, then a separator and a header for each group, so
            // the header of group i sits at index 2i + 2; navigateUp depends on this spacing.
            itemsLayout.removeAllViews();
            pathItems.clear();

            View rootHeader = createHeader(null, groupsPath.size() < 1);
            itemsLayout.addView(rootHeader);
            // The root header is kept in pathItems with id -1.
            addPathItem(rootHeader, -1);
            int size = groupsPath.size();
            for (int i = 0; i < size; i++) {
                GroupDBModel model = groupsPath.get(i);

                View header = createHeader(model, i == size - 1);
                itemsLayout.addView(createSeparator());
                itemsLayout.addView(header);
                addPathItem(header, model.getIdInDatabase());
                // and scroll to right
                ObjectAnimator.ofInt(scrollView, "scrollX", itemsLayout.getWidth()).start();
            }

            // Puts the bar back at the top of the container after setCurrentGroup removed it. A bar
            // still in its disappearing animation keeps its parent until the transition is ended.
            if (scrollView.getParent() != null && container.indexOfChild(scrollView) < 0) {
                container.endViewTransition(scrollView);
            }
            // After endViewTransition or a plain removal the bar has no parent, so it is added at
            // index 0 above the other children. A bar that is still a child is left in place.
            if (scrollView.getParent() == null) {
                container.addView(scrollView, 0);
            }
        }
    }



    /**
     * Fetches fresh models on every render, one per id in pathIds and in the same root-first
     * order.
     */
    private List<GroupDBModel> collectPathModels() {
        List<GroupDBModel> models = new ArrayList<>();
        for (long id : pathIds) {
            GroupDBModel groupDBModel = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(id);
            models.add(groupDBModel);
        }

        return models;

    }


    /** Animation **/

    private void applyLayoutTransition(ViewGroup container) {
        // On appearing, the bar fades from half to full opacity over 300 ms while its height
        // scales from 0 to 1; disappearing runs the same pair backwards.
        LayoutTransition transitioner = new LayoutTransition();

        final AnimatorSet addPathItemAnim = new AnimatorSet();
        addPathItemAnim.setDuration(300)
                .playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 0.5f, 1.0f),
                        ObjectAnimator.ofFloat(scrollView, "scaleY", 0f, 1f));
        transitioner.setAnimator(LayoutTransition.APPEARING, addPathItemAnim);

        final AnimatorSet removePathItemAnim = new AnimatorSet();
        removePathItemAnim.setDuration(300)
                .playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0.5f),
                        ObjectAnimator.ofFloat(scrollView, "scaleY", 1.0f, 0f));
        removePathItemAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the bar has collapsed, its header views are dropped as well, unless a group
                // was opened meanwhile (re-adding the bar ends this animation).
                if (itemsLayout != null && pathIds.isEmpty()) {
                    itemsLayout.removeAllViews();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, removePathItemAnim);

        // Both start delays are 0, so the bar animates as soon as it is added or removed.
        transitioner.setStartDelay(LayoutTransition.APPEARING, 0);
        transitioner.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        container.setLayoutTransition(transitioner);
    }

    public PathDirection findPathItem(View view) {
        // Matches the header view by reference, so any view outside the current path, such as a
        // separator, gives null.
        for (PathDirection item : pathItems) {
            if (item.getView() == view) {
                return item;
            }
        }
        return null;
    }

    public boolean navigateUp() {
        // Returns true when nothing is clicked: no open group, or fewer than three children.
        // Otherwise it clicks the header two slots before the last child, which is the parent of
        // the current group. With two groups open the children are root, sep, A, sep, B, so A at
        // index 2 is clicked and false is returned.
        if (pathIds.size() == 0) {
            return true;
        }
        if (itemsLayout.getChildCount() >= 3) {
            itemsLayout.getChildAt(itemsLayout.getChildCount() - 3).performClick();
        } else {
            return true;
        }

        return false;
    }

    public void refreshSelection() {
        for (PathDirection item : pathItems) {
            item.setState(PathDirection.STATE_DEFAULT);
        }
    }

    public void deselectItem(PathDirection item) {
        item.setState(PathDirection.STATE_DEFAULT);
    }

    public void selectItem(PathDirection item) {
        item.setState(PathDirection.STATE_SELECTED);
    }

    public void setCurrentGroup(Long currentGroupId) {
        // The -1 comparison unboxes the Long after the null check. Outside rootMode a null or -1
        // id leaves only the cleared path and the removed bar. In rootMode the call goes on, and
        // render shows just the root header.
        if (currentGroupId == null || currentGroupId == -1) {
            if (itemsLayout != null && scrollView.getParent() != null && !rootMode) {
                container.removeView(scrollView);
            }
            pathIds.clear();
            if (!rootMode) {
                return;
            }
        }
        buildPath(currentGroupId);
        render();
    }

    private void setupTransitions(ViewGroup container) {
        applyLayoutTransition(container);
    }
}
