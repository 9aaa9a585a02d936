/*
 * Wraps the views of the history details fragment layout: a ScrollView root and 27 required
 * children. Twelve of the children are LinearLayout fields, each paired with a TextView of the
 * same prefix. The rest are TextViews without a matching LinearLayout field (alias, status and the
 * environment variables label). A caller either uses inflate, which inflates the layout and hands
 * its root to bind, or calls bind on a root it already has. bind looks each child up by id through
 * ViewFinder.find, then either constructs the binding with all of them or throws an exception that
 * names the first one it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.ViewFinder;

import com.server.auditor.ssh.client.R;

/**
 * Binding class for {@code history_details_fragment} layout file.
 */
public final class HistoryDetailsBinding {

    /**
     * Private and exposed through getRoot. It is the view handed to bind, cast to ScrollView, so
     * the binding holds no root it did not receive.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * First of the 27 lookups in bind. If the layout lacks alias_value, the error names this id
     * before any other is checked.
     */
    @NonNull
    public final TextView aliasValue;

    /**
     * Each field ending in Layout is a LinearLayout held beside the Value TextView with the same
     * prefix. Both are required, so a layout that keeps a value view but drops its container still
     * makes bind throw.
     */
    @NonNull
    public final LinearLayout connectionTimeLayout;

    /**
     * Third lookup. It runs only after connection_time_layout was found, so a missing container
     * hides whether this view is present.
     */
    @NonNull
    public final TextView connectionTimeValue;

    /**
     * The only field with a Label suffix. The environment variables row takes three lookups
     * (label, layout, value), where the other paired rows take two.
     */
    @NonNull
    public final TextView environmentVariablesLabel;

    @NonNull
    public final LinearLayout environmentVariablesLayout;

    @NonNull
    public final TextView environmentVariablesValue;

    /**
     * Seventh and eighth lookups are this layout and errorMessageValue. If either is missing,
     * lookups one to six have succeeded and the remaining ones are skipped.
     */
    @NonNull
    public final LinearLayout errorMessageLayout;

    @NonNull
    public final TextView errorMessageValue;

    /**
     * Ninth lookup. Host address, local properties path and mosh command each follow the
     * container-then-value order, because the ids sort that way.
     */
    @NonNull
    public final LinearLayout hostAddressLayout;

    @NonNull
    public final TextView hostAddressValue;

    @NonNull
    public final LinearLayout localPropertiesPathLayout;

    @NonNull
    public final TextView localPropertiesPathValue;

    /**
     * Thirteenth lookup. Its value, moshCommandValue, is the fourteenth.
     */
    @NonNull
    public final LinearLayout moshCommandLayout;

    @NonNull
    public final TextView moshCommandValue;

    /**
     * The container id is password_layout, but the value id is password_mutated_value. The two
     * prefixes differ, so renaming one id requires editing its own lookup and field separately.
     */
    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final TextView passwordMutatedValue;

    /**
     * Seventeenth lookup. portValue follows as the eighteenth, and both must exist for bind to
     * reach the protocol rows.
     */
    @NonNull
    public final LinearLayout portLayout;

    @NonNull
    public final TextView portValue;

    @NonNull
    public final LinearLayout protocolNameLayout;

    @NonNull
    public final TextView protocolNameValue;

    /**
     * Twenty-first lookup. proxyValue is the twenty-second.
     */
    @NonNull
    public final LinearLayout proxyLayout;

    @NonNull
    public final TextView proxyValue;

    /**
     * Twenty-third lookup. relativeDateValue follows, and then the unpaired statusValue.
     */
    @NonNull
    public final LinearLayout relativeDateLayout;

    @NonNull
    public final TextView relativeDateValue;

    /**
     * A TextView with no LinearLayout looked up next to it. It is checked alone, as the
     * twenty-fifth lookup, between the relative date pair and the username pair.
     */
    @NonNull
    public final TextView statusValue;

    @NonNull
    public final LinearLayout usernameLayout;

    /**
     * The last lookup in bind. When it succeeds, all 27 children are known to be non-null, and
     * only the root cast can still fail.
     */
    @NonNull
    public final TextView usernameValue;

    /**
     * Takes the root and then the 27 children in field order. Many arguments share a type, so
     * swapping two TextView or two LinearLayout arguments would still compile and would store the
     * wrong views. The call in bind must keep exactly this order.
     */
    private HistoryDetailsBinding(@NonNull ScrollView rootView, @NonNull TextView aliasValue,
                                  @NonNull LinearLayout connectionTimeLayout,
                                  @NonNull TextView connectionTimeValue,
                                  @NonNull TextView environmentVariablesLabel,
                                  @NonNull LinearLayout environmentVariablesLayout,
                                  @NonNull TextView environmentVariablesValue,
                                  @NonNull LinearLayout errorMessageLayout,
                                  @NonNull TextView errorMessageValue,
                                  @NonNull LinearLayout hostAddressLayout,
                                  @NonNull TextView hostAddressValue,
                                  @NonNull LinearLayout localPropertiesPathLayout,
                                  @NonNull TextView localPropertiesPathValue,
                                  @NonNull LinearLayout moshCommandLayout,
                                  @NonNull TextView moshCommandValue,
                                  @NonNull LinearLayout passwordLayout,
                                  @NonNull TextView passwordMutatedValue,
                                  @NonNull LinearLayout portLayout, @NonNull TextView portValue,
                                  @NonNull LinearLayout protocolNameLayout,
                                  @NonNull TextView protocolNameValue,
                                  @NonNull LinearLayout proxyLayout,
                                  @NonNull TextView proxyValue,
                                  @NonNull LinearLayout relativeDateLayout,
                                  @NonNull TextView relativeDateValue, @NonNull TextView statusValue,
                                  @NonNull LinearLayout usernameLayout,
                                  @NonNull TextView usernameValue) {
        this.rootView = rootView;
        this.aliasValue = aliasValue;
        this.connectionTimeLayout = connectionTimeLayout;
        this.connectionTimeValue = connectionTimeValue;
        this.environmentVariablesLabel = environmentVariablesLabel;
        this.environmentVariablesLayout = environmentVariablesLayout;
        this.environmentVariablesValue = environmentVariablesValue;
        this.errorMessageLayout = errorMessageLayout;
        this.errorMessageValue = errorMessageValue;
        this.hostAddressLayout = hostAddressLayout;
        this.hostAddressValue = hostAddressValue;
        this.localPropertiesPathLayout = localPropertiesPathLayout;
        this.localPropertiesPathValue = localPropertiesPathValue;
        this.moshCommandLayout = moshCommandLayout;
        this.moshCommandValue = moshCommandValue;
        this.passwordLayout = passwordLayout;
        this.passwordMutatedValue = passwordMutatedValue;
        this.portLayout = portLayout;
        this.portValue = portValue;
        this.protocolNameLayout = protocolNameLayout;
        this.protocolNameValue = protocolNameValue;
        this.proxyLayout = proxyLayout;
        this.proxyValue = proxyValue;
        this.relativeDateLayout = relativeDateLayout;
        this.relativeDateValue = relativeDateValue;
        this.statusValue = statusValue;
        this.usernameLayout = usernameLayout;
        this.usernameValue = usernameValue;
    }

    /**
     * Returns the ScrollView root. After inflate with attachToParent false, this is the view the
     * caller must add to a hierarchy itself.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates history_details_fragment and binds the result. The parent is passed so the inflated
     * root gets layout params generated for that parent type, but attaching is done separately
     * below. When attachToParent is true, the root is added with addView, so a true flag requires
     * a non-null parent.
     */
    @NonNull
    public static HistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // attachToRoot is false, so inflate returns the new root itself. With true, inflate would
        // return parent, and bind would then search parent and try to cast it to ScrollView.
        View root = inflater.inflate(R.layout.history_details_fragment, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so it is already a child of parent when bind
            // looks up its children.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a root that has already been inflated. It returns a fully populated binding or
     * throws NullPointerException, and it never returns null.
     */
    @NonNull
    public static HistoryDetailsBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up. A failed check at any depth skips straight to
        // the throw below, carrying this value, so the message names the first absent id in field
        // order. For example, if connection_time_layout is present but connection_time_value is
        // missing, the message names connection_time_value even if username_value is missing as
        // well.
        @IdRes int missingId;
        missingId = R.id.alias_value;
        // A view that has this id but is not a TextView fails the cast with ClassCastException
        // here, before the null check. A wrong type is therefore reported differently from a
        // missing id.
        TextView aliasValue = (TextView) ViewFinder.find(rootView, R.id.alias_value);
        if (aliasValue != null) {
            missingId = R.id.connection_time_layout;
            LinearLayout connectionTimeLayout =
                    (LinearLayout) ViewFinder.find(rootView, R.id.connection_time_layout);
            if (connectionTimeLayout != null) {
                missingId = R.id.connection_time_value;
                TextView connectionTimeValue =
                        (TextView) ViewFinder.find(rootView, R.id.connection_time_value);
                if (connectionTimeValue != null) {
                    missingId = R.id.environment_variables_label;
                    // The label is checked before its layout and value because the ids sort that
                    // way. If the label is missing, the fourth lookup fails and the environment
                    // variables layout is never searched.
                    TextView environmentVariablesLabel = (TextView) ViewFinder.find(rootView,
                            R.id.environment_variables_label);
                    if (environmentVariablesLabel != null) {
                        missingId = R.id.environment_variables_layout;
                        LinearLayout environmentVariablesLayout =
                                (LinearLayout) ViewFinder.find(rootView,
                                        R.id.environment_variables_layout);
                        if (environmentVariablesLayout != null) {
                            missingId = R.id.environment_variables_value;
                            TextView environmentVariablesValue =
                                    (TextView) ViewFinder.find(rootView,
                                            R.id.environment_variables_value);
                            if (environmentVariablesValue != null) {
                                // Seventh lookup. Reaching it means the alias, connection time and
                                // environment variables views (six in all) were found.
                                missingId = R.id.error_message_layout;
                                LinearLayout errorMessageLayout =
                                        (LinearLayout) ViewFinder.find(rootView,
                                                R.id.error_message_layout);
                                if (errorMessageLayout != null) {
                                    missingId = R.id.error_message_value;
                                    TextView errorMessageValue =
                                            (TextView) ViewFinder.find(rootView,
                                                    R.id.error_message_value);
                                    if (errorMessageValue != null) {
                                        missingId = R.id.host_address_layout;
                                        LinearLayout hostAddressLayout =
                                                (LinearLayout) ViewFinder.find(rootView,
                                                        R.id.host_address_layout);
                                        if (hostAddressLayout != null) {
                                            missingId = R.id.host_address_value;
                                            TextView hostAddressValue =
                                                    (TextView) ViewFinder.find(rootView,
                                                            R.id.host_address_value);
                                            if (hostAddressValue != null) {
                                                // Eleventh lookup. A failure here leaves missingId
                                                // at local_properties_path_layout, and the sixteen
                                                // later ids stay unchecked.
                                                missingId = R.id.local_properties_path_layout;
                                                LinearLayout localPropertiesPathLayout =
                                                        (LinearLayout) ViewFinder.find(rootView,
                                                                R.id.local_properties_path_layout);
                                                if (localPropertiesPathLayout != null) {
                                                    missingId = R.id.local_properties_path_value;
                                                    TextView localPropertiesPathValue =
                                                            (TextView) ViewFinder.find(rootView,
                                                                    R.id.local_properties_path_value);
                                                    if (localPropertiesPathValue != null) {
                                                        missingId = R.id.mosh_command_layout;
                                                        LinearLayout moshCommandLayout =
                                                                (LinearLayout) ViewFinder.find(rootView,
                                                                        R.id.mosh_command_layout);
                                                        if (moshCommandLayout != null) {
                                                            missingId = R.id.mosh_command_value;
                                                            TextView moshCommandValue =
                                                                    (TextView) ViewFinder.find(rootView,
                                                                            R.id.mosh_command_value);
                                                            if (moshCommandValue != null) {
                                                                // Fifteenth lookup. The password row is the only
                                                                // pair whose value id does not end in the same
                                                                // prefix as its layout id.
                                                                missingId = R.id.password_layout;
                                                                LinearLayout passwordLayout =
                                                                        (LinearLayout) ViewFinder.find(rootView,
                                                                                R.id.password_layout);
                                                                if (passwordLayout != null) {
                                                                    // Sixteenth lookup. The cast to TextView applies
                                                                    // here as it does for every other value view.
                                                                    missingId = R.id.password_mutated_value;
                                                                    TextView passwordMutatedValue =
                                                                            (TextView) ViewFinder.find(rootView,
                                                                                    R.id.password_mutated_value);
                                                                    if (passwordMutatedValue != null) {
                                                                        missingId = R.id.port_layout;
                                                                        LinearLayout portLayout =
                                                                                (LinearLayout) ViewFinder.find(rootView,
                                                                                        R.id.port_layout);
                                                                        if (portLayout != null) {
                                                                            missingId = R.id.port_value;
                                                                            TextView portValue =
                                                                                    (TextView) ViewFinder.find(rootView,
                                                                                            R.id.port_value);
                                                                            if (portValue != null) {
                                                                                // Nineteenth lookup, the protocol name container.
                                                                                // protocol_name_value follows as the twentieth.
                                                                                missingId = R.id.protocol_name_layout;
                                                                                LinearLayout protocolNameLayout =
                                                                                        (LinearLayout) ViewFinder.find(rootView,
                                                                                                R.id.protocol_name_layout);
                                                                                if (protocolNameLayout != null) {
                                                                                    missingId = R.id.protocol_name_value;
                                                                                    TextView protocolNameValue =
                                                                                            (TextView) ViewFinder.find(rootView,
                                                                                                    R.id.protocol_name_value);
                                                                                    if (protocolNameValue != null) {
                                                                                        missingId = R.id.proxy_layout;
                                                                                        LinearLayout proxyLayout =
                                                                                                (LinearLayout) ViewFinder.find(rootView,
                                                                                                        R.id.proxy_layout);
                                                                                        if (proxyLayout != null) {
                                                                                            missingId = R.id.proxy_value;
                                                                                            TextView proxyValue =
                                                                                                    (TextView) ViewFinder.find(rootView,
                                                                                                            R.id.proxy_value);
                                                                                            if (proxyValue != null) {
                                                                                                // Twenty-third lookup. The checks now near the end
                                                                                                // of the chain, and only five ids remain after this
                                                                                                // one.
                                                                                                missingId = R.id.relative_date_layout;
                                                                                                LinearLayout relativeDateLayout =
                                                                                                        (LinearLayout) ViewFinder.find(rootView,
                                                                                                                R.id.relative_date_layout);
                                                                                                if (relativeDateLayout != null) {
                                                                                                    missingId = R.id.relative_date_value;
                                                                                                    TextView relativeDateValue =
                                                                                                            (TextView) ViewFinder.find(rootView,
                                                                                                                    R.id.relative_date_value);
                                                                                                    if (relativeDateValue != null) {
                                                                                                        // status_value is checked alone, with no layout
                                                                                                        // lookup before it, as the twenty-fifth step.
                                                                                                        missingId = R.id.status_value;
                                                                                                        TextView statusValue =
                                                                                                                (TextView) ViewFinder.find(rootView,
                                                                                                                        R.id.status_value);
                                                                                                        if (statusValue != null) {
                                                                                                            missingId = R.id.username_layout;
                                                                                                            LinearLayout usernameLayout =
                                                                                                                    (LinearLayout) ViewFinder.find(rootView,
                                                                                                                            R.id.username_layout);
                                                                                                            if (usernameLayout != null) {
                                                                                                                // Twenty-seventh and final lookup. Setting missingId
                                                                                                                // here means a missing username value is reported by
                                                                                                                // name, like every earlier view.
                                                                                                                missingId = R.id.username_value;
                                                                                                                TextView usernameValue =
                                                                                                                        (TextView) ViewFinder.find(rootView,
                                                                                                                                R.id.username_value);
                                                                                                                if (usernameValue != null) {
                                                                                                                    // Reached only after all 27 checks pass. The
                                                                                                                    // ScrollView cast here is the one place a wrong root
                                                                                                                    // type can fail, and it fails with
                                                                                                                    // ClassCastException rather than the missing-view
                                                                                                                    // message.
                                                                                                                    return new HistoryDetailsBinding(
                                                                                                                            (ScrollView) rootView,
                                                                                                                            aliasValue,
                                                                                                                            connectionTimeLayout,
                                                                                                                            connectionTimeValue,
                                                                                                                            environmentVariablesLabel,
                                                                                                                            environmentVariablesLayout,
                                                                                                                            environmentVariablesValue,
                                                                                                                            errorMessageLayout,
                                                                                                                            errorMessageValue,
                                                                                                                            hostAddressLayout,
                                                                                                                            hostAddressValue,
                                                                                                                            localPropertiesPathLayout,
                                                                                                                            localPropertiesPathValue,
                                                                                                                            moshCommandLayout,
                                                                                                                            moshCommandValue,
                                                                                                                            passwordLayout,
                                                                                                                            passwordMutatedValue,
                                                                                                                            portLayout,
                                                                                                                            portValue,
                                                                                                                            protocolNameLayout,
                                                                                                                            protocolNameValue,
                                                                                                                            proxyLayout,
                                                                                                                            proxyValue,
                                                                                                                            relativeDateLayout,
                                                                                                                            relativeDateValue,
                                                                                                                            statusValue,
                                                                                                                            usernameLayout,
                                                                                                                            usernameValue);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only when the innermost return was not reached. getResourceName resolves the int id
        // through rootView's Resources into a readable package:type/entry name for the message.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        // Thrown with the name, not returned as null, so no caller can hold a binding whose
        // NonNull fields are empty.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
