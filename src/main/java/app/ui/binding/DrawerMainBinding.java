/*
 * Binds the views of the drawer_main layout, whose root must be a DrawerLayout, into one object of
 * typed references. Both inflate overloads end in bind. bind looks up each child by id in a fixed
 * order, stops at the first one missing and throws with its resource name, and otherwise builds
 * the instance. Every field is required, so a returned binding has no null fields. The root itself
 * fills both rootView and drawerLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.PremiumPlanNavPromotion;
import com.server.auditor.ssh.client.widget.fab.CoordinatorFloatingActionButton;
import com.server.auditor.ssh.client.widget.fab.CoordinatorFloatingActionMenu;

public final class DrawerMainBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Holds the same object as the root; it is not looked up by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The button and the menu are separate ids, and each is checked on its own.
   */
  @NonNull
  public final CoordinatorFloatingActionButton floatingActionButton;

  @NonNull
  public final CoordinatorFloatingActionMenu floatingActionMenu;

  @NonNull
  public final CoordinatorLayout mainContentCoordinatorLayout;

  @NonNull
  public final LinearLayout navMenuContainer;

  /**
   * navView, navViewBottom and parentNavView share a type but come from three distinct ids, each
   * looked up and checked separately.
   */
  @NonNull
  public final NavigationView navView;

  @NonNull
  public final NavigationView navViewBottom;

  @NonNull
  public final PremiumPlanNavPromotion navigationPromo;

  @NonNull
  public final NavigationView parentNavView;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final FrameLayout toolbarFrame;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * Private; bind passes the same root object for both rootView and drawerLayout.
   */
  private DrawerMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout,
      @NonNull CoordinatorFloatingActionButton floatingActionButton,
      @NonNull CoordinatorFloatingActionMenu floatingActionMenu,
      @NonNull CoordinatorLayout mainContentCoordinatorLayout,
      @NonNull LinearLayout navMenuContainer, @NonNull NavigationView navView,
      @NonNull NavigationView navViewBottom, @NonNull PremiumPlanNavPromotion navigationPromo,
      @NonNull NavigationView parentNavView, @NonNull View toolbarDivider,
      @NonNull FrameLayout toolbarFrame, @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.floatingActionButton = floatingActionButton;
    this.floatingActionMenu = floatingActionMenu;
    this.mainContentCoordinatorLayout = mainContentCoordinatorLayout;
    this.navMenuContainer = navMenuContainer;
    this.navView = navView;
    this.navViewBottom = navViewBottom;
    this.navigationPromo = navigationPromo;
    this.parentNavView = parentNavView;
    this.toolbarDivider = toolbarDivider;
    this.toolbarFrame = toolbarFrame;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout_ attributes on the root element produce no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params without
    // attaching it; attachToParent true then needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.drawer_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so at a break it holds the id that failed. For example,
    // with content_frame present but floating_action_button absent, id is floating_action_button
    // when the break runs, and that name goes into the message.
    missingId: {
      id = R.id.content_frame;
      @NonNull
      FrameLayout contentFrame = BindingHelpers.ViewFinder.find(rootView, R.id.content_frame);
      if (contentFrame == null) {
        break missingId;
      }

      // The cast runs only after content_frame was found; a root of the wrong type then throws
      // ClassCastException here, not a missing-id error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.floating_action_button;
      @NonNull
      CoordinatorFloatingActionButton floatingActionButton = BindingHelpers.ViewFinder.find(rootView, R.id.floating_action_button);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.floating_action_menu;
      @NonNull
      CoordinatorFloatingActionMenu floatingActionMenu = BindingHelpers.ViewFinder.find(rootView, R.id.floating_action_menu);
      if (floatingActionMenu == null) {
        break missingId;
      }

      id = R.id.main_content_coordinator_layout;
      @NonNull
      CoordinatorLayout mainContentCoordinatorLayout = BindingHelpers.ViewFinder.find(rootView, R.id.main_content_coordinator_layout);
      if (mainContentCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.nav_menu_container;
      @NonNull
      LinearLayout navMenuContainer = BindingHelpers.ViewFinder.find(rootView, R.id.nav_menu_container);
      if (navMenuContainer == null) {
        break missingId;
      }

      id = R.id.nav_view;
      @NonNull
      NavigationView navView = BindingHelpers.ViewFinder.find(rootView, R.id.nav_view);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nav_view_bottom;
      @NonNull
      NavigationView navViewBottom = BindingHelpers.ViewFinder.find(rootView, R.id.nav_view_bottom);
      if (navViewBottom == null) {
        break missingId;
      }

      id = R.id.navigation_promo;
      @NonNull
      PremiumPlanNavPromotion navigationPromo = BindingHelpers.ViewFinder.find(rootView, R.id.navigation_promo);
      if (navigationPromo == null) {
        break missingId;
      }

      id = R.id.parent_nav_view;
      @NonNull
      NavigationView parentNavView = BindingHelpers.ViewFinder.find(rootView, R.id.parent_nav_view);
      if (parentNavView == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      @NonNull
      View toolbarDivider = BindingHelpers.ViewFinder.find(rootView, R.id.toolbar_divider);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.toolbar_frame;
      @NonNull
      FrameLayout toolbarFrame = BindingHelpers.ViewFinder.find(rootView, R.id.toolbar_frame);
      if (toolbarFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      @NonNull
      RelativeLayout toolbarLayout = BindingHelpers.ViewFinder.find(rootView, R.id.toolbar_layout);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, yielding the same object already stored
      // in drawerLayout.
      return new DrawerMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          floatingActionButton, floatingActionMenu, mainContentCoordinatorLayout, navMenuContainer,
          navView, navViewBottom, navigationPromo, parentNavView, toolbarDivider, toolbarFrame,
          toolbarLayout);
    }
    // Reached only through a break; getResourceName gives the package:type/entry name of the id
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
