package ui.portforwarding;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;

import animation.HelpImageAnimator;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.databinding.PortForwardingRuleViewModel;
import com.server.auditor.ssh.client.widget.UnsyncedBottomSheet;

import app.database.BaseHostsFragment;

import dalvorio.HostPickerView;

import validation.TextFieldValidator;
import validation.Validator;

import app.mvp.CountProvider;

import java.net.URI;

import app.util.ThemeUtils;
import app.util.ConnectionUris;
import app.util.PopupMenuHelper;
import app.editmodel.BaseSaveableFragment;

public class PortForwardingRuleEditFragment extends BaseSaveableFragment implements CountProvider {
    private static final Integer ZERO_PORT = 0;

    /**
     * Every insertion is replaced by its digits only, so pasting "80 80a" inserts "8080". Input
     * with no digits inserts nothing. This filter runs before the length filter, so only digits
     * count toward the limit.
     */
    private final InputFilter digitsFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder str = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) && !Character.isWhitespace(c))
                str.append(c);
        }
        return str.toString();
    };

    /**
     * Five digits cap a port at 99999. That keeps Integer.parseInt in the watcher and validators
     * from overflowing, and the 65535 bound is checked in the validators.
     */
    private final InputFilter maxLengthFilter = new InputFilter.LengthFilter(5);

    private MaterialEditText localPortField;
    private MaterialEditText remotePortField;
    private MaterialEditText hostField;
    private MaterialEditText boundAddressField;
    private MaterialEditText labelField;

    private HostPickerView hostPicker;
    private TextFieldValidator localPortValidator;
    private TextFieldValidator remotePortValidator;
    private TextFieldValidator hostValidator;
    private TextFieldValidator boundAddressValidator;
    private TextFieldValidator labelValidator;

    private TextView ruleTypeText;
    private TextInputLayout hostnameLayout;
    private TextView localHostText;
    private LinearLayout destinationPortLayout;

    private View ruleTypeTitle;

    private ImageView advancedText;
    private View ruleTypeLayout;

    private LinearLayout boundAddressLayout;

    private LinearLayout parentLayout;
    private LinearLayout underHelpLayout;
    private View ruleLabelLayout;
    private View ruleLabelTitle;
    private SimpleDraweeView boundAddressHelpImage;
    private SimpleDraweeView helpImage;
    private View ruleTypeAboutView;

    private PopupMenuHelper popupMenuHelper;

    private PortForwardingRuleViewModel viewModel;
    private RuleDBModel ruleModel;

    public static PortForwardingRuleEditFragment newInstance(@Nullable RuleDBModel ruleModel) {
        PortForwardingRuleEditFragment fragment = new PortForwardingRuleEditFragment();
        if (ruleModel != null) {
            Bundle b = new Bundle();
            b.putParcelable("bundle_pf_key", ruleModel);
            fragment.setArguments(b);
        }
        return fragment;
    }

    private String getBoundAddressText() {
        Editable editable = boundAddressField.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    private String getHostText() {
        Editable editable = hostField.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    private String getLabelText() {
        Editable editable = labelField.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    /**
     * No trim is needed because the digits filter lets no whitespace into the port fields.
     */
    private String getLocalPortText() {
        Editable editable = localPortField.getText();
        return editable != null ? editable.toString() : "";
    }

    private String getRemotePortText() {
        Editable editable = remotePortField.getText();
        return editable != null ? editable.toString() : "";
    }

    /**
     * A null or empty host becomes the loopback address, so a saved rule always has a host and a
     * bound address.
     */
    private String defaultLoopbackIfEmpty(String host) {
        return !TextUtils.isEmpty(host) ? host : "127.0.0.1";
    }

    /**
     * Null, zero and negative ports are all stored as 0. For example, a Dynamic rule with no
     * destination port gets remote port 0.
     */
    private int portOrZero(Integer port) {
        return port != null && port > 0 ? port : ZERO_PORT;
    }

    /**
     * Any type other than "Remote Rule" or "Dynamic Rule" gets the local image. A null ruleType
     * throws, as a switch on a null String does.
     */
    public static void setHelpImageForRuleType(SimpleDraweeView helpImage, String ruleType) {
        switch (ruleType) {
            case "Remote Rule": {
                int imageResource = ThemeUtils.getThemeAttrResourceId(helpImage.getContext(), R.attr.pf_help_remote_image);
                helpImage.setActualImageResource(imageResource);
                break;
            }
            case "Dynamic Rule": {
                int imageResource = ThemeUtils.getThemeAttrResourceId(helpImage.getContext(), R.attr.pf_help_dynamic_image);
                helpImage.setActualImageResource(imageResource);
                break;
            }
            default: {
                int imageResource = ThemeUtils.getThemeAttrResourceId(helpImage.getContext(), R.attr.pf_help_local_image);
                helpImage.setActualImageResource(imageResource);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from this fragment's ViewModelProvider, so it is retained across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(PortForwardingRuleViewModel.class);
        if (getArguments() != null && getArguments().containsKey("bundle_pf_key")) {
            ruleModel = (RuleDBModel) getArguments().getParcelable("bundle_pf_key");
            viewModel.initFromModel(ruleModel);
        }
        // The picker is created here so it exists before onCreateView attaches it.
        initHostPicker();
    }

    /**
     * This must run after the picker is attached. If no host has the stored local id, the picker
     * is left without a selection.
     */
    private void applyStoredHost() {
        if (viewModel.getHostId() != null) {
            Host host = AppComponent.getInstance()
                    .getHostsRepository()
                    .getHostById(viewModel.getHostId());

            if (host != null) {
                hostPicker.selectHost(host);
            }
        }
    }

    private void initHostPicker() {
        hostPicker = new HostPickerView(
                getActivity(),
                getParentFragmentManager(),
                R.id.content_frame,
                BaseHostsFragment.SelectionMode.PortForwarding,
                this::onHostSelected
        );
    }

    private void onHostSelected(@Nullable Host host) {
        if (host != null) {
            viewModel.setHostId(host.getId());
        } else {
            viewModel.setHostId(null);
        }
        // The options menu is rebuilt so it reflects the new host choice.
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Help image heights come from the window width, so visible help images are hidden on rotation
     * rather than kept at a height computed for the old width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (boundAddressHelpImage.isShown()) {
            boundAddressHelpImage.setVisibility(View.GONE);
        }
        if (helpImage.isShown()) {
            helpImage.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.port_forwarding_create_fragment, container, false);

        hostPicker.attachTo((ViewGroup) view.findViewById(R.id.host_picker_root));
        applyStoredHost();

        // Views and edit fields must be bound before updateFormFields, which writes to both.
        bindViews(view);
        bindHelpClick();
        bindEditFields(view);
        // Changing the rule type through the view model re-runs updateFormFields to show or hide
        // the type-specific fields.
        viewModel.getRuleLiveData().observe(getViewLifecycleOwner(), this::onRuleChanged);
        updateFormFields();

        return initBackgroundFeature(view, R.layout.base_scroll_fragment_with_bg,
                R.dimen.layout_util_no_top_margin
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            menuInflater.inflate(R.menu.unsynced_menu, menu);
        }
        ThemeUtils.tintMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unsynced_data) {
            String entityStringRepresentation = String.format(getString(R.string.unsynced_title), "rule");
            UnsyncedBottomSheet dialog = new UnsyncedBottomSheet(entityStringRepresentation, item);
            dialog.show(requireActivity().getSupportFragmentManager(), "UnsyncedBottomSheetDialogTag");
            item.setIcon(R.drawable.ic_unsynced_attention);
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void bindViews(View view) {
        popupMenuHelper = new PopupMenuHelper(getContext());
        ruleLabelLayout = view.findViewById(R.id.rule_label_layout);
        ruleLabelTitle = view.findViewById(R.id.rule_label_title);
        ruleTypeLayout = view.findViewById(R.id.rule_type_layout);
        ruleTypeTitle = view.findViewById(R.id.rule_type_title);
        boundAddressLayout = view.findViewById(R.id.bound_address_layout);
        underHelpLayout = view.findViewById(R.id.pf_under_help);
        parentLayout = view.findViewById(R.id.pf_parent_layout);
        boundAddressHelpImage = view.findViewById(R.id.pf_help_bound_address_image_view);
        helpImage = view.findViewById(R.id.pf_help_image_view);
        ruleTypeAboutView = view.findViewById(R.id.pf_rule_type_about);
        destinationPortLayout = view.findViewById(R.id.layoutDestinationPort);
        hostnameLayout = view.findViewById(R.id.hostname_input_layout);
        localHostText = view.findViewById(R.id.tvLocalHost);
        ruleTypeText = view.findViewById(R.id.rule_type_value);
        advancedText = view.findViewById(R.id.advanced_text_view);
        advancedText.setOnClickListener(this::onAdvancedClicked);
        ruleTypeLayout.setOnClickListener(createRuleTypeClickListener());
    }

    private void onAdvancedClicked(View view) {
        toggleBoundAddressHelp();
    }

    private void bindEditFields(View view) {
        localPortField = view.findViewById(R.id.editForLPort);
        remotePortField = view.findViewById(R.id.editForRPort);
        hostField = view.findViewById(R.id.editForHost);
        boundAddressField = view.findViewById(R.id.editForBoundAddress);
        labelField = view.findViewById(R.id.editForLabel);

        localPortValidator = new TextFieldValidator(localPortField);
        remotePortValidator = new TextFieldValidator(remotePortField);
        hostValidator = new TextFieldValidator(hostField);
        boundAddressValidator = new TextFieldValidator(boundAddressField);
        labelValidator = new TextFieldValidator(labelField);
    }

    private void bindHelpClick() {
        ruleTypeAboutView.setOnClickListener(v -> onHelpClicked(v));
    }

    private void onHelpClicked(View view) {
        toggleHelpImage();
    }

    @Override
    public void initEditor() {
        localPortField.setFilters(new InputFilter[]{digitsFilter, maxLengthFilter});
        remotePortField.setFilters(new InputFilter[]{digitsFilter, maxLengthFilter});

        localPortField.addTextChangedListener(new RuleFieldWatcher(localPortField));
        remotePortField.addTextChangedListener(new RuleFieldWatcher(remotePortField));
        hostField.addTextChangedListener(new RuleFieldWatcher(hostField));
        boundAddressField.addTextChangedListener(new RuleFieldWatcher(boundAddressField));
        labelField.addTextChangedListener(new RuleFieldWatcher(labelField));
    }

    /**
     * Each field is validated before being combined with the previous result. This keeps && from
     * skipping later fields, so every invalid field shows its error at once. Within a field, the
     * required check comes first, so a field shows only one error. Dynamic rules skip the host and
     * destination port. Remote rules skip the bound address.
     */
    private boolean isFormValid() {
        if (viewModel.getHostId() == null) {
            showToast(R.string.toast_incorrect_chosen_host);
            return false;
        }

        final Validator<String> isNotEmptyText = text -> isNotEmptyText(text);
        final Validator<String> isPortInRange = text -> isPortInRange(text);

        boolean isHostValid = viewModel.getRuleType().equals("Dynamic Rule") ||
                (hostValidator.validateWithResource(R.string.required_field, isNotEmptyText) &&
                        hostValidator.validateWithResource(R.string.error_incorrect_format, text -> isValidSshHost(text)));

        boolean localPortValid = (localPortValidator.validateWithResource(R.string.required_field, isNotEmptyText) &&
                localPortValidator.validateWithResource(R.string.error_incorrect_port, isPortInRange)) && isHostValid;

        boolean remotePortValid = localPortValid;
        if (!viewModel.getRuleType().equals("Dynamic Rule")) {
            remotePortValid = (remotePortValidator.validateWithResource(R.string.required_field, isNotEmptyText) &&
                    remotePortValidator.validateWithResource(R.string.error_incorrect_port, isPortInRange)) && localPortValid;
        }

        if (viewModel.getRuleType().equals("Remote Rule")) {
            return remotePortValid;
        }
        return boundAddressValidator.validateWithResource(
                R.string.error_incorrect_format, text -> isBoundAddressValid(text)) && remotePortValid;
    }

    /**
     * This uses the same rules as isFormValid but reports no toast. It backs isSaveDisabled and
     * runs whenever the menu is rebuilt.
     */
    private boolean isFormValidQuietly() {
        if (viewModel.getHostId() == null) {
            return false;
        }

        final Validator<String> isNotEmptyText = text -> isFieldFilled(text);
        final Validator<String> isPortInRange = text -> isPortValueValid(text);

        // The host is checked here, but its result does not affect the return value
        if (!viewModel.getRuleType().equals("Dynamic Rule") && hostValidator.validate(isNotEmptyText)) {
            hostValidator.validate(text -> isSshHostValid(text));
        }

        boolean localPortValid = localPortValidator.validate(isNotEmptyText) &&
                localPortValidator.validate(isPortInRange);

        boolean remotePortValid = localPortValid;
        if (!viewModel.getRuleType().equals("Dynamic Rule")) {
            remotePortValid = (remotePortValidator.validate(isNotEmptyText) &&
                    remotePortValidator.validate(isPortInRange)) && localPortValid;
        }

        if (viewModel.getRuleType().equals("Remote Rule")) {
            return remotePortValid;
        }
        return boundAddressValidator.validate(
                text -> isBoundAddressAcceptable(text)) && remotePortValid;
    }

    private static boolean isNotEmptyText(String text) {
        return !TextUtils.isEmpty(text);
    }

    private static boolean isFieldFilled(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Empty text passes here because emptiness is reported by the required-field check. Only the
     * range 1 to 65535 is enforced.
     */
    private static boolean isPortInRange(String text) {
        return TextUtils.isEmpty(text) || (Integer.parseInt(text) >= 1 && Integer.parseInt(text) <= 65535);
    }

    private static boolean isPortValueValid(String text) {
        return TextUtils.isEmpty(text) || Integer.parseInt(text) <= 65535;
    }

    /**
     * The address is read from the view model, which the field watcher keeps in step with the
     * field. Empty falls back to the loopback address. "*" is accepted even if no URI can be built
     * from it.
     */
    private boolean isBoundAddressValid(String text) {
        String address = defaultLoopbackIfEmpty(viewModel.getBoundAddress());
        URI boundAddressUri = ConnectionUris.createSshUri("root", address, 22);
        return "*".equals(address) || boundAddressUri != null;
    }

    private boolean isBoundAddressAcceptable(String text) {
        String address = defaultLoopbackIfEmpty(viewModel.getBoundAddress());
        URI boundAddressUri = ConnectionUris.createSshUri("root", address, 22);
        return "*".equals(address) || boundAddressUri != null;
    }

    /**
     * The user and port are fixed, so only the host decides whether a URI can be built.
     */
    private static boolean isValidSshHost(String host) {
        return ConnectionUris.createSshUri("root", host, 22) != null;
    }

    private static boolean isSshHostValid(String host) {
        return ConnectionUris.createSshUri("root", host, 22) != null;
    }

    @Override
    protected void saveHost() {
        try {
            if (!isFormValid()) {
                return;
            }

            // For a new rule, an id below 1 from postItem is treated as a constraint failure and
            // reported as a duplicate rule.
            if (ruleModel == null) {
                RuleDBModel newModel = buildRuleModel();
                long id = AppComponent.getInstance().getRuleApiAdapter().postItem(newModel);
                if (id < 1) {
                    throw new SQLiteConstraintException();
                } else {
                    newModel.setIdInDatabase(id);
                    ruleModel = newModel;
                }
                AppComponent.getInstance().getSyncServiceHelper().startFullSync();
                getParentFragmentManager().popBackStack();
            } else {
                ruleModel = buildRuleModel();
                long itemDbId = ruleModel.getIdInDatabase();
                // A running session for this rule is disconnected before the rule is updated, so
                // it does not keep running with the old settings.
                for (Integer id : SessionManager.getInstance().getPFSessionsIds()) {
                    if (id == itemDbId) {
                        SessionManager.getInstance().disconnectPFSession(itemDbId);
                    }
                }

                // As with postItem, a result below 1 from putItem is reported as a duplicate rule.
                long result = AppComponent.getInstance().getRuleApiAdapter().putItem(ruleModel);
                if (result < 1) {
                    throw new SQLiteConstraintException();
                }

                AppComponent.getInstance().getSyncServiceHelper().startFullSync();
                getParentFragmentManager().popBackStack();
            }
        } catch (SQLiteConstraintException e) {
            showToast(R.string.toast_this_rule_has_already_existed);
        }
    }

    /**
     * When editing, the existing model is updated in place so its database id is kept. For Dynamic
     * rules, the stored host and remote port are left as they were. getHostId() is non-null here
     * because isFormValid rejected a missing host.
     */
    private RuleDBModel buildRuleModel() {
        int localPort = portOrZero(viewModel.getLocalPort());
        int remotePort = portOrZero(viewModel.getRemotePort());
        String host = defaultLoopbackIfEmpty(viewModel.getHost());
        String boundAddress = defaultLoopbackIfEmpty(viewModel.getBoundAddress());
        String label = viewModel.getLabel();

        if (ruleModel != null) {
            ruleModel.setType(viewModel.getRuleType());
            ruleModel.setHostId(viewModel.getHostId());
            ruleModel.setLocalPort(localPort);

            if (!viewModel.getRuleType().equals("Dynamic Rule")) {
                ruleModel.setHost(host);
                ruleModel.setRemotePort(remotePort);
            }
            ruleModel.setBoundAddress(boundAddress);
            ruleModel.setLabel(label);

            return ruleModel;
        }

        // For a new rule, the defaulted host and bound address are written back to the view model
        // so toDBModel stores them instead of empty values.
        viewModel.setHost(host);
        viewModel.setBoundAddress(boundAddress);
        return viewModel.toDBModel();
    }

    private void onRuleChanged(String newRuleType) {
        updateFormFields();
    }

    private void updateFormFields() {
        String type = viewModel.getRuleType();
        setHelpImageForRuleType(helpImage, type);

        ruleTypeText.setText(viewModel.getRuleType());

        // Dynamic rules have only a local port, so they hide the destination host and port and
        // relabel the local side.
        int localPortHintId = type.equals("Dynamic Rule")
                ? R.string.hint_pf_dynamic_local : R.string.hint_local_port;
        localPortField.setHint(getString(localPortHintId));

        int localPortLabelId = type.equals("Dynamic Rule")
                ? R.string.port : R.string.port_from;
        localPortField.setFloatingLabelText(getString(localPortLabelId));

        localPortField.setText(viewModel.getLocalPortAsString());

        hostnameLayout.setVisibility(type.equals("Dynamic Rule") ? View.GONE : View.VISIBLE);
        hostnameLayout.getEditText().setText(viewModel.getHost());

        int localHostLabelId = type.equals("Dynamic Rule")
                ? R.string.dynamic_host : R.string.host_from;
        localHostText.setText(getString(localHostLabelId));

        destinationPortLayout.setVisibility(type.equals("Dynamic Rule") ? View.GONE : View.VISIBLE);
        remotePortField.setHint(getString(R.string.hint_dest_port));
        remotePortField.setFloatingLabelText(getString(R.string.port_to));
        remotePortField.setText(viewModel.getRemotePortAsString());

        boundAddressField.setText(viewModel.getBoundAddress());
        labelField.setText(viewModel.getLabel());
    }

    private void showToast(@StringRes int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    private View.OnClickListener createRuleTypeClickListener() {
        return view -> showRuleTypeMenu(view);
    }

    private PopupMenu.OnMenuItemClickListener createMenuItemListener() {
        return menuItem -> onRuleTypeSelected(menuItem);
    }

    private void showRuleTypeMenu(View view) {
        popupMenuHelper.show(R.menu.pf_rule_type_popup_menu,
                ruleTypeTitle, createMenuItemListener());
    }

    /**
     * Unknown item ids leave the type unchanged. The click is always reported as handled.
     */
    private boolean onRuleTypeSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.local_rule_type) {
            viewModel.setRuleType("Local Rule");
            setHelpImageForRuleType(helpImage, "Local Rule");
        } else if (itemId == R.id.remote_rule_type) {
            viewModel.setRuleType("Remote Rule");
            setHelpImageForRuleType(helpImage, "Remote Rule");
        } else if (itemId == R.id.dynamic_rule_type) {
            viewModel.setRuleType("Dynamic Rule");
            setHelpImageForRuleType(helpImage, "Dynamic Rule");
        }
        return true;
    }

    /**
     * The height is set now and once more just before the next draw. The pre-draw listener removes
     * itself so it does not run every frame.
     */
    public void toggleBoundAddressHelp() {
        boundAddressHelpImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        boundAddressHelpImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        resizeHelpView(boundAddressHelpImage, 430.0F);
                        return true;
                    }
                });

        // The returned height is the size the animator expands to or collapses from. Whether the
        // image is shown decides the direction.
        int width = resizeHelpView(boundAddressHelpImage, 430.0F);
        if (boundAddressHelpImage.isShown()) {
            HelpImageAnimator.collapse(boundAddressHelpImage, boundAddressLayout, parentLayout, width, 500);
        } else {
            HelpImageAnimator.expand(boundAddressHelpImage, boundAddressLayout, parentLayout, width, 500);
        }
    }

    /**
     * The height scales with the visible window width, at percent/1200 of it. For example, 430 on
     * a 1080 px window gives 387 px. On a tablet with density 2, the width is 1100 px, giving 394
     * px. The width always matches the parent.
     */
    private int resizeHelpView(View view, float percent) {
        Rect rectangle = new Rect();
        Window window = requireActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // On tablets the width is capped at 550dp
        int screenWidth = getResources().getBoolean(R.bool.isTablet) ? (int) (550 * getResources().getDisplayMetrics().density) : rectangle.right;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = (int) (percent * (screenWidth / 1200.0F));
        params.height = height;
        view.setLayoutParams(params);
        return height;
    }

    /**
     * The expand path re-sizes once more before the next draw. The pre-draw listener is registered
     * only when expanding.
     */
    public void toggleHelpImage() {
        int width = resizeHelpView(helpImage, 800.0F);
        if (helpImage.isShown()) {
            HelpImageAnimator.collapse(helpImage, underHelpLayout, parentLayout, width, 500);
        } else {
            HelpImageAnimator.expand(helpImage, underHelpLayout, parentLayout, width, 500);
            helpImage.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            helpImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            resizeHelpView(helpImage, 800.0F);
                            return true;
                        }
                    });
        }
    }

    /**
     * This returns the title string resource, create or edit, depending on whether a rule was
     * passed in.
     */
    @Override
    public int count() {
        return ruleModel == null ? R.string.create_new_rule : R.string.edit_pf_rule;
    }

    @Override
    public boolean isSaveDisabled() {
        return !isFormValidQuietly();
    }

    private class RuleFieldWatcher implements TextWatcher {
        private final View anchorView;

        private RuleFieldWatcher(View view) {
            this.anchorView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Every keystroke rebuilds the menu so the save state follows the form. A cleared port
         * field keeps the last port stored in the view model. Parsing is safe because the filters
         * allow at most five digits.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            requireActivity().invalidateOptionsMenu();
            if (anchorView == localPortField) {
                if (!TextUtils.isEmpty(localPortField.getText())) {
                    viewModel.setLocalPort(Integer.parseInt(getLocalPortText()));
                }
            } else if (anchorView == remotePortField) {
                if (!TextUtils.isEmpty(remotePortField.getText())) {
                    viewModel.setRemotePort(Integer.parseInt(getRemotePortText()));
                }
            } else if (anchorView == hostField) {
                viewModel.setHost(getHostText());
            } else if (anchorView == boundAddressField) {
                viewModel.setBoundAddress(getBoundAddressText());
            } else if (anchorView == labelField) {
                viewModel.setLabel(getLabelText());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
