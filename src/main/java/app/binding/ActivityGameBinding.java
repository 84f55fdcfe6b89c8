/*
 * Binds the game screen layout, whose root is a DrawerLayout, to typed fields for the map, its
 * status labels, five log lines, the notification box with its labels, and the timer and control
 * views. inflate builds the tree from AppResources.layout.activity_game and passes it to bind.
 * bind looks up each required child in a fixed order and stops with a NullPointerException naming
 * the first missing ID. Only when every lookup succeeds does it call the private constructor,
 * which stores the root twice, as rootView and as drawerLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.telleza.mantiz.AppResources;

public final class ActivityGameBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; getRoot returns it typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView centerMapBTN;

  /**
   * Not a child lookup but the root itself, assigned in bind by casting, so it is never a separate
   * view in the hierarchy.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView gameLog1;

  @NonNull
  public final TextView gameLog2;

  @NonNull
  public final TextView gameLog3;

  @NonNull
  public final TextView gameLog4;

  @NonNull
  public final TextView gameLog5;

  /**
   * The binding only locates this MapView. Nothing here creates the map or forwards activity
   * lifecycle calls to it, which the Google Maps SDK requires of the host.
   */
  @NonNull
  public final MapView googleMapView;

  @NonNull
  public final TextView mapUIAmmo;

  @NonNull
  public final TextView mapUIBlast;

  @NonNull
  public final TextView mapUIShield;

  @NonNull
  public final TextView mapUIVisibility;

  @NonNull
  public final ImageView menuLBL;

  @NonNull
  public final ConstraintLayout notificationBox;

  @NonNull
  public final TextView notificationBoxBotLBL;

  @NonNull
  public final TextView notificationBoxLargeLBL;

  @NonNull
  public final TextView notificationBoxTopLBL;

  @NonNull
  public final Button reconnectRifleBTN;

  @NonNull
  public final TextView timerLBL;

  /**
   * Takes the root and the drawerLayout argument separately, although bind passes the same
   * DrawerLayout for both. Argument order must match the field list exactly: most parameters share
   * the TextView type, so a swapped pair would still compile.
   */
  private ActivityGameBinding(@NonNull DrawerLayout rootView, @NonNull ImageView centerMapBTN,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView gameLog1, @NonNull TextView gameLog2,
      @NonNull TextView gameLog3, @NonNull TextView gameLog4, @NonNull TextView gameLog5,
      @NonNull MapView googleMapView, @NonNull TextView mapUIAmmo, @NonNull TextView mapUIBlast,
      @NonNull TextView mapUIShield, @NonNull TextView mapUIVisibility, @NonNull ImageView menuLBL,
      @NonNull ConstraintLayout notificationBox, @NonNull TextView notificationBoxBotLBL,
      @NonNull TextView notificationBoxLargeLBL, @NonNull TextView notificationBoxTopLBL,
      @NonNull Button reconnectRifleBTN, @NonNull TextView timerLBL) {
    this.rootView = rootView;
    this.centerMapBTN = centerMapBTN;
    this.drawerLayout = drawerLayout;
    this.gameLog1 = gameLog1;
    this.gameLog2 = gameLog2;
    this.gameLog3 = gameLog3;
    this.gameLog4 = gameLog4;
    this.gameLog5 = gameLog5;
    this.googleMapView = googleMapView;
    this.mapUIAmmo = mapUIAmmo;
    this.mapUIBlast = mapUIBlast;
    this.mapUIShield = mapUIShield;
    this.mapUIVisibility = mapUIVisibility;
    this.menuLBL = menuLBL;
    this.notificationBox = notificationBox;
    this.notificationBoxBotLBL = notificationBoxBotLBL;
    this.notificationBoxLargeLBL = notificationBoxLargeLBL;
    this.notificationBoxTopLBL = notificationBoxTopLBL;
    this.reconnectRifleBTN = reconnectRifleBTN;
    this.timerLBL = timerLBL;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. When attachToParent is true the
    // root is added below instead, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block past the return. Because id is reassigned
    // before every lookup, the error path names the first view not found. For example, if gameLog1
    // through gameLog5 are present but googleMapView is absent, the break leaves id equal to
    // AppResources.id.googleMapView.
    missingId: {
      id = AppResources.id.centerMapBTN;
      ImageView centerMapBTN = ViewBindings.findChildViewById(rootView, id);
      if (centerMapBTN == null) {
        break missingId;
      }

      // The root is cast rather than looked up because ViewBindings.findChildViewById searches
      // only below the given view, never the view itself. The cast runs after the centerMapBTN
      // check, so a missing centerMapBTN is reported before a wrong root type could throw
      // ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = AppResources.id.gameLog1;
      TextView gameLog1 = ViewBindings.findChildViewById(rootView, id);
      if (gameLog1 == null) {
        break missingId;
      }

      id = AppResources.id.gameLog2;
      TextView gameLog2 = ViewBindings.findChildViewById(rootView, id);
      if (gameLog2 == null) {
        break missingId;
      }

      id = AppResources.id.gameLog3;
      TextView gameLog3 = ViewBindings.findChildViewById(rootView, id);
      if (gameLog3 == null) {
        break missingId;
      }

      id = AppResources.id.gameLog4;
      TextView gameLog4 = ViewBindings.findChildViewById(rootView, id);
      if (gameLog4 == null) {
        break missingId;
      }

      id = AppResources.id.gameLog5;
      TextView gameLog5 = ViewBindings.findChildViewById(rootView, id);
      if (gameLog5 == null) {
        break missingId;
      }

      id = AppResources.id.googleMapView;
      // Each lookup assumes the view with that ID has the declared type. A mismatch throws
      // ClassCastException instead of the missing-view error.
      MapView googleMapView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapView == null) {
        break missingId;
      }

      id = AppResources.id.mapUIAmmo;
      TextView mapUIAmmo = ViewBindings.findChildViewById(rootView, id);
      if (mapUIAmmo == null) {
        break missingId;
      }

      id = AppResources.id.mapUIBlast;
      TextView mapUIBlast = ViewBindings.findChildViewById(rootView, id);
      if (mapUIBlast == null) {
        break missingId;
      }

      id = AppResources.id.mapUIShield;
      TextView mapUIShield = ViewBindings.findChildViewById(rootView, id);
      if (mapUIShield == null) {
        break missingId;
      }

      id = AppResources.id.mapUIVisibility;
      TextView mapUIVisibility = ViewBindings.findChildViewById(rootView, id);
      if (mapUIVisibility == null) {
        break missingId;
      }

      id = AppResources.id.menuLBL;
      ImageView menuLBL = ViewBindings.findChildViewById(rootView, id);
      if (menuLBL == null) {
        break missingId;
      }

      id = AppResources.id.notificationBox;
      // notificationBox is itself a ViewGroup, but the labels after it are searched from the root,
      // not from inside this box, so they are found wherever they sit in the tree.
      ConstraintLayout notificationBox = ViewBindings.findChildViewById(rootView, id);
      if (notificationBox == null) {
        break missingId;
      }

      id = AppResources.id.notificationBoxBotLBL;
      TextView notificationBoxBotLBL = ViewBindings.findChildViewById(rootView, id);
      if (notificationBoxBotLBL == null) {
        break missingId;
      }

      id = AppResources.id.notificationBoxLargeLBL;
      TextView notificationBoxLargeLBL = ViewBindings.findChildViewById(rootView, id);
      if (notificationBoxLargeLBL == null) {
        break missingId;
      }

      id = AppResources.id.notificationBoxTopLBL;
      TextView notificationBoxTopLBL = ViewBindings.findChildViewById(rootView, id);
      if (notificationBoxTopLBL == null) {
        break missingId;
      }

      id = AppResources.id.reconnectRifleBTN;
      Button reconnectRifleBTN = ViewBindings.findChildViewById(rootView, id);
      if (reconnectRifleBTN == null) {
        break missingId;
      }

      id = AppResources.id.timerLBL;
      TextView timerLBL = ViewBindings.findChildViewById(rootView, id);
      if (timerLBL == null) {
        break missingId;
      }

      // rootView is cast again here, yielding the same object already held in drawerLayout.
      return new ActivityGameBinding((DrawerLayout) rootView, centerMapBTN, drawerLayout, gameLog1,
          gameLog2, gameLog3, gameLog4, gameLog5, googleMapView, mapUIAmmo, mapUIBlast, mapUIShield,
          mapUIVisibility, menuLBL, notificationBox, notificationBoxBotLBL, notificationBoxLargeLBL,
          notificationBoxTopLBL, reconnectRifleBTN, timerLBL);
    }
    // Reached only through a break; getResourceName renders the ID as package:type/entry text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
