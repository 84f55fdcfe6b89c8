/*
 * Binds the login layout to typed fields. inflate builds the tree and bind looks up five child
 * views by id, throwing a NullPointerException that names the first missing one. registerView is
 * not found by id: bind takes it by casting the root, so registerView and getRoot return the same
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Button registerBTN;

  @NonNull
  public final TextView registerInputHeaderLBL;

  @NonNull
  public final EditText registerNameInput;

  /**
   * The same object as rootView, because bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout registerView;

  @NonNull
  public final TextView registerVersionCopyrightLbl;

  private LoginActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView2,
      @NonNull Button registerBTN, @NonNull TextView registerInputHeaderLBL,
      @NonNull EditText registerNameInput, @NonNull ConstraintLayout registerView,
      @NonNull TextView registerVersionCopyrightLbl) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.registerBTN = registerBTN;
    this.registerInputHeaderLBL = registerInputHeaderLBL;
    this.registerNameInput = registerNameInput;
    this.registerView = registerView;
    this.registerVersionCopyrightLbl = registerVersionCopyrightLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is done below so that bind
    // gets the layout root and not the parent.
    View root = inflater.inflate(AppResources.layout.activity_login, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root is taken by cast, not by id lookup. The cast comes after the imageView2 lookup,
      // so a root that is not a ConstraintLayout reports a missing imageView2 if that view is
      // absent, and otherwise fails here with ClassCastException.
      ConstraintLayout registerView = (ConstraintLayout) rootView;

      id = AppResources.id.registerBTN;
      Button registerBTN = ViewBindings.findChildViewById(rootView, id);
      if (registerBTN == null) {
        break missingId;
      }

      id = AppResources.id.registerInputHeaderLBL;
      TextView registerInputHeaderLBL = ViewBindings.findChildViewById(rootView, id);
      if (registerInputHeaderLBL == null) {
        break missingId;
      }

      id = AppResources.id.registerNameInput;
      EditText registerNameInput = ViewBindings.findChildViewById(rootView, id);
      if (registerNameInput == null) {
        break missingId;
      }

      id = AppResources.id.registerVersionCopyrightLbl;
      TextView registerVersionCopyrightLbl = ViewBindings.findChildViewById(rootView, id);
      if (registerVersionCopyrightLbl == null) {
        break missingId;
      }

      return new LoginActivityBinding((ConstraintLayout) rootView, imageView2, registerBTN,
          registerInputHeaderLBL, registerNameInput, registerView, registerVersionCopyrightLbl);
    }
    // id is the resource whose lookup just returned null, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
