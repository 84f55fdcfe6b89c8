/*
 * Binds the fragment_home layout to fifteen typed child views, including four ConstraintLayout
 * tiles that each pair with a large and a small TextView. The only inflate overload takes a parent
 * and an attach flag, inflates the layout and passes the root to bind. bind resolves each child by
 * id in declaration order and builds the binding only when every one is present. A missing view
 * ends the lookup at once with a NullPointerException naming that view's resource. As a result,
 * every public field of a constructed binding refers to a real view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class HomeFragmentBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts it to ConstraintLayout, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Declared as a TextView even though it is named as a button, so click handling is attached to a
   * TextView.
   */
  @NonNull
  public final TextView helpButton;

  @NonNull
  public final ImageView homeRifleTileInfoButton;

  @NonNull
  public final TextView joinGameLargeText;

  @NonNull
  public final TextView joinGameSmallText;

  /**
   * One of four tile containers, held here next to its large and small text views so callers can
   * change the tile and its labels separately.
   */
  @NonNull
  public final ConstraintLayout joinGameTile;

  @NonNull
  public final TextView linkGunLargeText;

  @NonNull
  public final TextView linkGunSmallText;

  @NonNull
  public final ConstraintLayout linkGunTile;

  @NonNull
  public final ImageView mantizLogo;

  @NonNull
  public final TextView notifyPermsLargeText;

  @NonNull
  public final TextView notifyPermsSmallText;

  @NonNull
  public final ConstraintLayout notifyPermsTile;

  @NonNull
  public final TextView rejoinGameLargeText;

  @NonNull
  public final TextView rejoinGameSmallText;

  @NonNull
  public final ConstraintLayout rejoinGameTile;

  /**
   * Reached only from bind after all fifteen lookups succeed. The arguments follow the same order
   * as the fields, and mixing up two arguments of the same type would swap views without any
   * error.
   */
  private HomeFragmentBinding(@NonNull ConstraintLayout root, @NonNull TextView helpButton,
      @NonNull ImageView homeRifleTileInfoButton, @NonNull TextView joinGameLargeText,
      @NonNull TextView joinGameSmallText, @NonNull ConstraintLayout joinGameTile,
      @NonNull TextView linkGunLargeText, @NonNull TextView linkGunSmallText,
      @NonNull ConstraintLayout linkGunTile, @NonNull ImageView mantizLogo,
      @NonNull TextView notifyPermsLargeText, @NonNull TextView notifyPermsSmallText,
      @NonNull ConstraintLayout notifyPermsTile, @NonNull TextView rejoinGameLargeText,
      @NonNull TextView rejoinGameSmallText, @NonNull ConstraintLayout rejoinGameTile) {
    this.root = root;
    this.helpButton = helpButton;
    this.homeRifleTileInfoButton = homeRifleTileInfoButton;
    this.joinGameLargeText = joinGameLargeText;
    this.joinGameSmallText = joinGameSmallText;
    this.joinGameTile = joinGameTile;
    this.linkGunLargeText = linkGunLargeText;
    this.linkGunSmallText = linkGunSmallText;
    this.linkGunTile = linkGunTile;
    this.mantizLogo = mantizLogo;
    this.notifyPermsLargeText = notifyPermsLargeText;
    this.notifyPermsSmallText = notifyPermsSmallText;
    this.notifyPermsTile = notifyPermsTile;
    this.rejoinGameLargeText = rejoinGameLargeText;
    this.rejoinGameSmallText = rejoinGameSmallText;
    this.rejoinGameTile = rejoinGameTile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The layout is inflated with attachToRoot false so that parent only supplies layout params.
   * Attachment is done by hand below and needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the view may already have been added to parent, so a missing child
    // throws with the root left attached.
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Breaking out of this labeled block skips the return and goes straight to the error path. At
    // that point id holds the resource of the first view that was not found, and the remaining
    // lookups are skipped.
    missingId: {
      id = AppResources.id.helpButton;
      TextView helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = AppResources.id.homeRifleTileInfoButton;
      ImageView homeRifleTileInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (homeRifleTileInfoButton == null) {
        break missingId;
      }

      id = AppResources.id.joinGameLargeText;
      TextView joinGameLargeText = ViewBindings.findChildViewById(rootView, id);
      if (joinGameLargeText == null) {
        break missingId;
      }

      id = AppResources.id.joinGameSmallText;
      TextView joinGameSmallText = ViewBindings.findChildViewById(rootView, id);
      if (joinGameSmallText == null) {
        break missingId;
      }

      id = AppResources.id.joinGameTile;
      ConstraintLayout joinGameTile = ViewBindings.findChildViewById(rootView, id);
      if (joinGameTile == null) {
        break missingId;
      }

      id = AppResources.id.linkGunLargeText;
      TextView linkGunLargeText = ViewBindings.findChildViewById(rootView, id);
      if (linkGunLargeText == null) {
        break missingId;
      }

      id = AppResources.id.linkGunSmallText;
      TextView linkGunSmallText = ViewBindings.findChildViewById(rootView, id);
      if (linkGunSmallText == null) {
        break missingId;
      }

      id = AppResources.id.linkGunTile;
      ConstraintLayout linkGunTile = ViewBindings.findChildViewById(rootView, id);
      if (linkGunTile == null) {
        break missingId;
      }

      id = AppResources.id.mantizLogo;
      ImageView mantizLogo = ViewBindings.findChildViewById(rootView, id);
      if (mantizLogo == null) {
        break missingId;
      }

      id = AppResources.id.notifyPermsLargeText;
      TextView notifyPermsLargeText = ViewBindings.findChildViewById(rootView, id);
      if (notifyPermsLargeText == null) {
        break missingId;
      }

      id = AppResources.id.notifyPermsSmallText;
      TextView notifyPermsSmallText = ViewBindings.findChildViewById(rootView, id);
      if (notifyPermsSmallText == null) {
        break missingId;
      }

      id = AppResources.id.notifyPermsTile;
      ConstraintLayout notifyPermsTile = ViewBindings.findChildViewById(rootView, id);
      if (notifyPermsTile == null) {
        break missingId;
      }

      id = AppResources.id.rejoinGameLargeText;
      TextView rejoinGameLargeText = ViewBindings.findChildViewById(rootView, id);
      if (rejoinGameLargeText == null) {
        break missingId;
      }

      id = AppResources.id.rejoinGameSmallText;
      TextView rejoinGameSmallText = ViewBindings.findChildViewById(rootView, id);
      if (rejoinGameSmallText == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all fifteen views exist under
      // rootView.
      id = AppResources.id.rejoinGameTile;
      ConstraintLayout rejoinGameTile = ViewBindings.findChildViewById(rootView, id);
      if (rejoinGameTile == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; if the root is another class,
      // this throws a ClassCastException instead of the missing-view error.
      return new HomeFragmentBinding((ConstraintLayout) rootView, helpButton,
          homeRifleTileInfoButton, joinGameLargeText, joinGameSmallText, joinGameTile,
          linkGunLargeText, linkGunSmallText, linkGunTile, mantizLogo, notifyPermsLargeText,
          notifyPermsSmallText, notifyPermsTile, rejoinGameLargeText, rejoinGameSmallText,
          rejoinGameTile);
    }
    // Converts the failing id to its package:type/name string so the message points to the exact
    // view, for example the rejoinGameTile entry when that tile is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
