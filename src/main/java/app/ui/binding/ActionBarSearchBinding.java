/*
 * Binds the views of a search action bar layout. bind looks up seven required children under the
 * root by resource id, casts each one to its widget type, and passes them all to the private
 * constructor. That constructor is the only way an instance is made. When a lookup returns null,
 * the chain stops and a NullPointerException names that id's resource. A view that has a matching
 * id but a different class fails at its cast instead. An instance only holds the found views in
 * final fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class ActionBarSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionBarBackButton;

  @NonNull
  public final ConstraintLayout actionBarContentLayout;

  @NonNull
  public final AppCompatImageView actionBarSearchButton;

  @NonNull
  public final AppCompatImageView actionBarSortButton;

  @NonNull
  public final AppCompatTextView actionBarTitle;

  @NonNull
  public final AppCompatEditText searchField;

  @NonNull
  public final ConstraintLayout titleAndSearchBar;

  private ActionBarSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionBarBackButton,
      @NonNull ConstraintLayout actionBarContentLayout,
      @NonNull AppCompatImageView actionBarSearchButton,
      @NonNull AppCompatImageView actionBarSortButton, @NonNull AppCompatTextView actionBarTitle,
      @NonNull AppCompatEditText searchField, @NonNull ConstraintLayout titleAndSearchBar) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarContentLayout = actionBarContentLayout;
    this.actionBarSearchButton = actionBarSearchButton;
    this.actionBarSortButton = actionBarSortButton;
    this.actionBarTitle = actionBarTitle;
    this.searchField = searchField;
    this.titleAndSearchBar = titleAndSearchBar;
  }

  @NonNull
  public static ActionBarSearchBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the message below names
    // exactly the view that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the shared throw after it, while full
    // success returns from inside and never reaches that code.
    missingId: {
      id = R.id.action_bar_back_button;
      // findChildViewById searches beneath rootView rather than matching rootView itself, and
      // yields null when nothing under it carries the id.
      AppCompatImageView actionBarBackButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButton == null) {
        break missingId;
      }

      id = R.id.action_bar_content_layout;
      ConstraintLayout actionBarContentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBarContentLayout == null) {
        break missingId;
      }

      id = R.id.action_bar_search_button;
      AppCompatImageView actionBarSearchButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBarSearchButton == null) {
        break missingId;
      }

      id = R.id.action_bar_sort_button;
      AppCompatImageView actionBarSortButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBarSortButton == null) {
        break missingId;
      }

      // This id constant comes from the Stetho library's R class rather than the app's own, and
      // whichever view under the root carries it is the one cast to AppCompatTextView.
      id = com.facebook.stetho.R.id.action_bar_title;
      AppCompatTextView actionBarTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.search_field;
      AppCompatEditText searchField = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.title_and_search_bar;
      ConstraintLayout titleAndSearchBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleAndSearchBar == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root that is not a
      // ConstraintLayout fails with ClassCastException at this point rather than with the
      // missing-id message.
      return new ActionBarSearchBinding((ConstraintLayout) rootView, actionBarBackButton,
          actionBarContentLayout, actionBarSearchButton, actionBarSortButton, actionBarTitle,
          searchField, titleAndSearchBar);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
