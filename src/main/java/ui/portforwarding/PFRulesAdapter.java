/*
 * Shows port-forwarding rules in a RecyclerView as header rows and rule rows built from a RuleItem
 * list, with stable ids. A rule row's title is its label, or else its remote alias, or else a
 * user/host/port string. Its footer is the rule description. A progress frame shows live
 * connection state read from SessionManager and NewConnectionFlowQueue. The icon is chosen by rule
 * type from an active or inactive map, and only active rules show a close button. That button
 * reports the row position through PFRuleClickListener.
 */
package ui.portforwarding;

import app.database.ItemEventListener;

import app.recycler.RecyclerAdapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;
import app.host.holders.TitledViewHolder;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.viewitems.PFRuleViewItem;
import com.server.auditor.ssh.client.widget.DashRectangleView;

import app.hostmanager.HostDescriptionFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.transition.TransitionManager;

import kotlin.Unit;
import app.util.StringUtils;

public class PFRulesAdapter extends RecyclerAdapter<BaseItemHolder<PFRulesAdapter.RuleItem>> {
    /**
     * Filled once in the static block and keyed by rule type strings; for a type not in the map
     * the icon is left unchanged.
     */
    private static final Map<String, Integer> activeIcons = new HashMap<>();
    private static final Map<String, Integer> inactiveIcons = new HashMap<>();
    private static class HeaderViewHolder extends TitledViewHolder<RuleItem> {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(RuleItem item, boolean selected) {
            getHeaderView().setText(item.title);
        }
    }

    private static class RuleViewHolder extends BaseSwivelHolder<RuleItem> {
        View closeButton;
        TextView headerView;
        TextView footerView;
        ImageView iconView;
        DashRectangleView progressView;

        RuleViewHolder(View itemView, final PFRuleClickListener listener) {
            super(itemView, listener);
            closeButton = itemView.findViewById(R.id.circle_close_button);
            iconView = itemView.findViewById(R.id.imageView);
            headerView = itemView.findViewById(R.id.header_text);
            footerView = itemView.findViewById(R.id.footer_text);
            progressView = itemView.findViewById(R.id.round_rect_progress);
            closeButton.setOnClickListener(view -> onCloseClicked(listener, view));
        }

        private void onCloseClicked(PFRuleClickListener listener, View view) {
            // getAdapterPosition can be -1 for a holder with no current position; the value is
            // passed on unchecked.
            listener.onCloseRequested(getAdapterPosition());
        }

        /**
         * Finish-animation callback: it ends any running transitions on the row and starts a
         * delayed one, so hiding the progress frame is animated. It returns null where a Kotlin
         * Unit is expected.
         */
        private Unit resetProgress() {
            TransitionManager.endTransitions((ViewGroup)itemView);
            TransitionManager.beginDelayedTransition((ViewGroup)itemView);
            progressView.setVisibility(View.GONE);
            return null;
        }

        @Override
        protected void bindItem(RuleItem item, boolean selected) {
            PFRuleViewItem viewItem = item.viewItem;

            // Hidden first and shown again below only for active rules, because holders are
            // recycled.
            closeButton.setVisibility(View.INVISIBLE);

            // Title precedence: label, then remote alias, then user/host/port built from the
            // rule's SSH properties.
            if (!TextUtils.isEmpty(viewItem.getLabel())) {
                headerView.setText(viewItem.getLabel());
            } else if (!TextUtils.isEmpty(viewItem.getRemoteAlias())) {
                headerView.setText(viewItem.getRemoteAlias());
            } else {
                headerView.setText(
                        StringUtils.formatUserHost(
                                viewItem.getHost(),
                                viewItem.getSafeSshProperties().getUser(),
                                viewItem.getSafeSshProperties().getPort()
                        )
                );
            }

            footerView.setText(viewItem.getDescription());

            Map<String, Integer> icons = inactiveIcons;
            // This may be null, which the check below allows for.
            List<Integer> sessionsIds = SessionManager.getInstance().getPFSessionsIds();
            if (viewItem.isActive()) {
                // The rule id is cast to int to match the Integer session ids.
                if (sessionsIds != null && sessionsIds.contains(((int) viewItem.getId()))) {
                    TerminalSession session = SessionManager
                        .getInstance()
                        .getPFSessionById(viewItem.getId());
                    boolean isInQueue = NewConnectionFlowQueue
                        .INSTANCE
                        .isPortForwardingInQueue(viewItem.getId());
                    // && binds tighter than ||, so indeterminate progress shows when a session
                    // exists but is not connected, or whenever the rule is queued, whether or not
                    // a session exists.
                    if (session != null && !session.isConnected() || isInQueue) {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setIndeterminate(true);
                    } else if (session != null && session.isConnected()) {
                        // Once connected, a still-indeterminate frame plays its finish animation
                        // and resetProgress hides it; otherwise the frame is hidden unless an
                        // animation is still running.
                        if (progressView.isIndeterminate()) {
                            progressView.setOnFinishListener(this::resetProgress);
                            progressView.playFinishAnimation();
                        } else if (!progressView.isAnimating()) {
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Inactive rules never show progress.
                progressView.setVisibility(View.GONE);
            }

            if (viewItem.isActive()) {
                icons = activeIcons;
                closeButton.setVisibility(View.VISIBLE);
            }
            // For example, an active "Local Rule" gets the local active drawable.
            Integer iconId = icons.get(viewItem.getRuleType());
            if (iconId != null) {
                iconView.setImageResource(iconId);
            }
        }
    }

    public static class RuleItem {
        PFRuleViewItem viewItem;
        String title;

        public RuleItem(PFRuleViewItem viewItem) {
            this.viewItem = viewItem;
        }

        public RuleItem(String title) {
            this.title = title;
        }

        public int getItemType() {
            // Rule rows are 1 and headers are -1; onCreateViewHolder makes a rule holder only for
            // 1.
            return viewItem != null ? 1 : -1;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RuleItem)) {
                return false;
            }
            RuleItem other = (RuleItem) obj;
            // Equal only when both are the same type and then the same rule or the same title;
            // hashCode follows the same split.
            return getItemType() == other.getItemType()
                    && (viewItem != null ? viewItem.equals(other.viewItem)
                            : TextUtils.equals(title, other.title));
        }

        @Override
        public int hashCode() {
            if (viewItem != null) {
                return viewItem.hashCode();
            }
            return title != null ? title.hashCode() : 0;
        }
    }

    /**
     * The caller's list, held without copying.
     */
    private final List<RuleItem> items;
    private final PFRuleClickListener listener;
    private HostDescriptionFormatter rowHelper;
    private long animationDuration = 300;

    static {
        activeIcons.put("Dynamic Rule", R.drawable.ic_pf_dynamic_rrect_active);
        activeIcons.put("Local Rule", R.drawable.ic_pf_local_rrect_active);
        activeIcons.put("Remote Rule", R.drawable.ic_pf_remote_rrect_active);

        inactiveIcons.put("Dynamic Rule", R.drawable.ic_pf_dynamic_rrect_inactive);
        inactiveIcons.put("Local Rule", R.drawable.ic_pf_local_rrect_inactive);
        inactiveIcons.put("Remote Rule", R.drawable.ic_pf_remote_rrect_inactive);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public long getItemId(int position) {
        RuleItem item = items.get(position);
        if (item.viewItem != null) {
            return item.viewItem.getId();
        } else if (item.title != null) {
            return item.title.hashCode();
        }
        return super.getItemId(position);
    }

    public PFRulesAdapter(List<RuleItem> items, PFRuleClickListener listener) {
        this.items = items;
        this.listener = listener;
        // Stable ids let RecyclerView keep matching holders to items across full data changes.
        setHasStableIds(true);
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    public BaseItemHolder<RuleItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (rowHelper == null) {
            rowHelper = new HostDescriptionFormatter();
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout constraintLayout = (ConstraintLayout)
            inflater.inflate(R.layout.pf_rules_recycler_item, parent, false);
        View header = inflater.inflate(R.layout.header, parent, false);
        switch (viewType) {
            // Only type 1 gets a rule holder; every other type gets a header.
            case 1:
                return new RuleViewHolder(constraintLayout, listener);
            default:
                return new HeaderViewHolder(header);
        }
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<RuleItem> holder, int position) {
        holder.bind(items.get(position), isSelected(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds close requests, reported with the row's adapter position.
     */
    public interface PFRuleClickListener extends ItemEventListener {
        void onCloseRequested(int position);
    }
}
