/*
 * Binds the views of a storage-location picker whose root is a ConstraintLayout. The picker has
 * one button, five text entries, three plain divider views, two margin guidelines and a ViewPager
 * field. bind requires all thirteen children, checks them in a fixed order and throws on the first
 * absent one. inflate creates the tree from the layout resource and passes its root to bind, which
 * is the only place instances are built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class LocalStoragePickerBinding {
    /**
     * This field holds the view passed to bind, cast to ConstraintLayout only after all child
     * lookups succeed.
     */
    private final ConstraintLayout rootView;

    /**
     * The field is typed ViewPager, so bind casts the bottom_background view to that class. A
     * layout using another view type under this id fails with ClassCastException, not the
     * missing-view error.
     */
    public final ViewPager bottomBackground;

    /**
     * The dividers are plain View fields, so their lookups need no cast and any view type under
     * these ids is accepted.
     */
    public final View bottomDivider;

    public final AppCompatTextView defaultDirectoryLabel;

    public final Guideline endMarginGuide;

    public final View firstDivider;

    /**
     * openLastPickedTree, openSecondLastPickedTree and openThirdLastPickedTree are three
     * separately bound required views. bind throws if any one of them is absent.
     */
    public final AppCompatTextView openLastPickedTree;

    public final AppCompatTextView openPrivateDirectory;

    public final AppCompatTextView openSecondLastPickedTree;

    public final AppCompatTextView openThirdLastPickedTree;

    public final MaterialButton pickDirectoryTree;

    public final AppCompatTextView recentDirectoriesLabel;

    public final View secondDivider;

    public final Guideline startMarginGuide;

    /**
     * The constructor is private; every argument it receives has been checked as non-null by bind.
     */
    private LocalStoragePickerBinding(
            ConstraintLayout rootView,
            ViewPager bottomBackground,
            View bottomDivider,
            AppCompatTextView defaultDirectoryLabel,
            Guideline endMarginGuide,
            View firstDivider,
            AppCompatTextView openLastPickedTree,
            AppCompatTextView openPrivateDirectory,
            AppCompatTextView openSecondLastPickedTree,
            AppCompatTextView openThirdLastPickedTree,
            MaterialButton pickDirectoryTree,
            AppCompatTextView recentDirectoriesLabel,
            View secondDivider,
            Guideline startMarginGuide) {
        this.rootView = rootView;
        this.bottomBackground = bottomBackground;
        this.bottomDivider = bottomDivider;
        this.defaultDirectoryLabel = defaultDirectoryLabel;
        this.endMarginGuide = endMarginGuide;
        this.firstDivider = firstDivider;
        this.openLastPickedTree = openLastPickedTree;
        this.openPrivateDirectory = openPrivateDirectory;
        this.openSecondLastPickedTree = openSecondLastPickedTree;
        this.openThirdLastPickedTree = openThirdLastPickedTree;
        this.pickDirectoryTree = pickDirectoryTree;
        this.recentDirectoriesLabel = recentDirectoriesLabel;
        this.secondDivider = secondDivider;
        this.startMarginGuide = startMarginGuide;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Before each lookup, id is set to the id being tried, so when a lookup yields null the break
     * carries that id out of the block. For example, a layout lacking only second_divider passes
     * the first eleven checks and then fails, naming second_divider.
     */
    public static LocalStoragePickerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_background;
            ViewPager bottomBackground = (ViewPager) ViewFinder.find(rootView, id);
            if (bottomBackground == null) {
                break missingId;
            }

            id = R.id.bottom_divider;
            View bottomDivider = ViewFinder.find(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.default_directory_label;
            AppCompatTextView defaultDirectoryLabel = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (defaultDirectoryLabel == null) {
                break missingId;
            }

            id = R.id.end_margin_guide;
            Guideline endMarginGuide = (Guideline) ViewFinder.find(rootView, id);
            if (endMarginGuide == null) {
                break missingId;
            }

            id = R.id.first_divider;
            View firstDivider = ViewFinder.find(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = R.id.open_last_picked_tree;
            AppCompatTextView openLastPickedTree = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (openLastPickedTree == null) {
                break missingId;
            }

            id = R.id.open_private_directory;
            AppCompatTextView openPrivateDirectory = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (openPrivateDirectory == null) {
                break missingId;
            }

            id = R.id.open_second_last_picked_tree;
            AppCompatTextView openSecondLastPickedTree = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (openSecondLastPickedTree == null) {
                break missingId;
            }

            id = R.id.open_third_last_picked_tree;
            AppCompatTextView openThirdLastPickedTree = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (openThirdLastPickedTree == null) {
                break missingId;
            }

            id = R.id.pick_directory_tree;
            MaterialButton pickDirectoryTree = (MaterialButton) ViewFinder.find(rootView, id);
            if (pickDirectoryTree == null) {
                break missingId;
            }

            id = R.id.recent_directories_label;
            AppCompatTextView recentDirectoriesLabel = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (recentDirectoriesLabel == null) {
                break missingId;
            }

            id = R.id.second_divider;
            View secondDivider = ViewFinder.find(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = R.id.start_margin_guide;
            Guideline startMarginGuide = (Guideline) ViewFinder.find(rootView, id);
            if (startMarginGuide == null) {
                break missingId;
            }

            // The root cast happens here, after all thirteen children were found. A root of the
            // wrong type is therefore reported only when no child is missing.
            return new LocalStoragePickerBinding((ConstraintLayout) rootView, bottomBackground,
                bottomDivider, defaultDirectoryLabel, endMarginGuide, firstDivider,
                openLastPickedTree, openPrivateDirectory, openSecondLastPickedTree,
                openThirdLastPickedTree, pickDirectoryTree, recentDirectoriesLabel, secondDivider,
                startMarginGuide);
        }
        // getResourceName converts the int id into its resource name so the exception message
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LocalStoragePickerBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Inflating with attachment disabled returns the layout's own root rather than root, and
        // bind needs that view. The manual addView below then makes a non-null root necessary
        // whenever attachToRoot is true.
        View view = inflater.inflate(R.layout.local_storage_picker, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }
}
