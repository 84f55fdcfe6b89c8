/*
 * Turns the lobby layout into a holder of typed references to its views. inflate builds the view
 * tree from the layout resource and passes its root to bind. bind looks up each required child by
 * id in a fixed order and hands them all to the private constructor, so callers that already have
 * a tree can call bind directly. The result is immutable: the named views are public final fields
 * and the root is reached through getRoot. If any required id is absent, bind throws instead of
 * returning a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class LobbyActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which declares the ConstraintLayout type rather
   * than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LobbyPlayerLBL;

  @NonNull
  public final ImageView QRCodeIMG;

  @NonNull
  public final TextView activateAtTxt;

  @NonNull
  public final TextView ammoAmountTxt;

  @NonNull
  public final TextView countdownTtx;

  @NonNull
  public final TextView gameCodeLBL;

  @NonNull
  public final TableLayout gameInfoTable;

  @NonNull
  public final TextView gameTimeTXT;

  @NonNull
  public final TextView gameTypeTXT;

  @NonNull
  public final Guideline guideQRLeft;

  @NonNull
  public final Guideline guideQRRight;

  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final RecyclerView playerList;

  @NonNull
  public final Guideline qrTopGuide;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final TextView safezoneTxt;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView;

  /**
   * When a ViewStub is inflated it removes itself from its parent, so afterwards this field points
   * at a view that is no longer in the tree; the inflated view is the one ViewStub.inflate
   * returns.
   */
  @NonNull
  public final ViewStub viewStub;

  /**
   * Private, so an instance can come only from bind, which has already null-checked every
   * argument; the constructor does no checks of its own.
   */
  private LobbyActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView LobbyPlayerLBL,
      @NonNull ImageView QRCodeIMG, @NonNull TextView activateAtTxt, @NonNull TextView ammoAmountTxt,
      @NonNull TextView countdownTtx, @NonNull TextView gameCodeLBL, @NonNull TableLayout gameInfoTable,
      @NonNull TextView gameTimeTXT, @NonNull TextView gameTypeTXT, @NonNull Guideline guideQRLeft,
      @NonNull Guideline guideQRRight, @NonNull Guideline leftGuide, @NonNull RecyclerView playerList,
      @NonNull Guideline qrTopGuide, @NonNull Guideline rightGuide, @NonNull TextView safezoneTxt,
      @NonNull ScrollView scrollView2, @NonNull TextView textView, @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.LobbyPlayerLBL = LobbyPlayerLBL;
    this.QRCodeIMG = QRCodeIMG;
    this.activateAtTxt = activateAtTxt;
    this.ammoAmountTxt = ammoAmountTxt;
    this.countdownTtx = countdownTtx;
    this.gameCodeLBL = gameCodeLBL;
    this.gameInfoTable = gameInfoTable;
    this.gameTimeTXT = gameTimeTXT;
    this.gameTypeTXT = gameTypeTXT;
    this.guideQRLeft = guideQRLeft;
    this.guideQRRight = guideQRRight;
    this.leftGuide = leftGuide;
    this.playerList = playerList;
    this.qrTopGuide = qrTopGuide;
    this.rightGuide = rightGuide;
    this.safezoneTxt = safezoneTxt;
    this.scrollView2 = scrollView2;
    this.textView = textView;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LobbyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LobbyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given. The parent only supplies
    // layout params, and attaching is done by the addView below, so bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(AppResources.layout.activity_lobby, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LobbyActivityBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.LobbyPlayerLBL;
      TextView LobbyPlayerLBL = ViewBindings.findChildViewById(rootView, id);
      if (LobbyPlayerLBL == null) {
        break missingId;
      }

      id = AppResources.id.QRCodeIMG;
      ImageView QRCodeIMG = ViewBindings.findChildViewById(rootView, id);
      if (QRCodeIMG == null) {
        break missingId;
      }

      id = AppResources.id.activateAtTxt;
      TextView activateAtTxt = ViewBindings.findChildViewById(rootView, id);
      if (activateAtTxt == null) {
        break missingId;
      }

      id = AppResources.id.ammoAmountTxt;
      TextView ammoAmountTxt = ViewBindings.findChildViewById(rootView, id);
      if (ammoAmountTxt == null) {
        break missingId;
      }

      id = AppResources.id.countdownTtx;
      TextView countdownTtx = ViewBindings.findChildViewById(rootView, id);
      if (countdownTtx == null) {
        break missingId;
      }

      id = AppResources.id.gameCodeLBL;
      TextView gameCodeLBL = ViewBindings.findChildViewById(rootView, id);
      if (gameCodeLBL == null) {
        break missingId;
      }

      id = AppResources.id.gameInfoTable;
      TableLayout gameInfoTable = ViewBindings.findChildViewById(rootView, id);
      if (gameInfoTable == null) {
        break missingId;
      }

      id = AppResources.id.gameTimeTXT;
      TextView gameTimeTXT = ViewBindings.findChildViewById(rootView, id);
      if (gameTimeTXT == null) {
        break missingId;
      }

      id = AppResources.id.gameTypeTXT;
      TextView gameTypeTXT = ViewBindings.findChildViewById(rootView, id);
      if (gameTypeTXT == null) {
        break missingId;
      }

      id = AppResources.id.guideQRLeft;
      Guideline guideQRLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideQRLeft == null) {
        break missingId;
      }

      id = AppResources.id.guideQRRight;
      Guideline guideQRRight = ViewBindings.findChildViewById(rootView, id);
      if (guideQRRight == null) {
        break missingId;
      }

      id = AppResources.id.leftGuide;
      Guideline leftGuide = ViewBindings.findChildViewById(rootView, id);
      if (leftGuide == null) {
        break missingId;
      }

      id = AppResources.id.playerList;
      RecyclerView playerList = ViewBindings.findChildViewById(rootView, id);
      if (playerList == null) {
        break missingId;
      }

      id = AppResources.id.qrTopGuide;
      Guideline qrTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (qrTopGuide == null) {
        break missingId;
      }

      id = AppResources.id.rightGuide;
      Guideline rightGuide = ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = AppResources.id.safezoneTxt;
      TextView safezoneTxt = ViewBindings.findChildViewById(rootView, id);
      if (safezoneTxt == null) {
        break missingId;
      }

      id = AppResources.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = AppResources.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = AppResources.id.viewStub;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every lookup has succeeded. A root of another
      // type with all children present fails here with ClassCastException, not with the
      // missing-view error.
      return new LobbyActivityBinding((ConstraintLayout) rootView, LobbyPlayerLBL, QRCodeIMG,
          activateAtTxt, ammoAmountTxt, countdownTtx, gameCodeLBL, gameInfoTable, gameTimeTXT,
          gameTypeTXT, guideQRLeft, guideQRRight, leftGuide, playerList, qrTopGuide, rightGuide,
          safezoneTxt, scrollView2, textView, viewStub);
    }
    // Reachable only through a break, so id holds the resource whose lookup returned null;
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
