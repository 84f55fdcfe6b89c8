/*
 * Gives typed access to the eight named child views of the fragment_rifle_pairing layout,
 * including an EditText, a ProgressBar and two buttons. inflate creates the view tree without
 * attaching it, adds the root to parent when asked, and passes it to bind. bind resolves each
 * child by id in declaration order and builds the binding only if all eight exist. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class RiflePairingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView bigTitle;

  @NonNull
  public final Button cancelBtRifleConnect;

  @NonNull
  public final ProgressBar connectionIndicator;

  @NonNull
  public final Button continueBtConnectRifle;

  /**
   * Editable text field whose current contents callers read through this reference. The binding
   * keeps no copy of the text.
   */
  @NonNull
  public final EditText desiredRifle;

  /**
   * Typed as LinearLayout, so the view under this id must be that class or a subclass for callers
   * to use it as one.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView pairState;

  @NonNull
  public final TextView smallDescription;

  /**
   * Only bind calls this, after all eight lookups succeed. Each argument is stored unchanged in
   * the field with the matching name.
   */
  private RiflePairingBinding(@NonNull ConstraintLayout root, @NonNull TextView bigTitle,
      @NonNull Button cancelBtRifleConnect, @NonNull ProgressBar connectionIndicator,
      @NonNull Button continueBtConnectRifle, @NonNull EditText desiredRifle,
      @NonNull LinearLayout linearLayout2, @NonNull TextView pairState,
      @NonNull TextView smallDescription) {
    this.root = root;
    this.bigTitle = bigTitle;
    this.cancelBtRifleConnect = cancelBtRifleConnect;
    this.connectionIndicator = connectionIndicator;
    this.continueBtConnectRifle = continueBtConnectRifle;
    this.desiredRifle = desiredRifle;
    this.linearLayout2 = linearLayout2;
    this.pairState = pairState;
    this.smallDescription = smallDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RiflePairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent so the root gets suitable layout params, but attachment is
    // deferred to the explicit addView below, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(AppResources.layout.fragment_rifle_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static RiflePairingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any break from this labeled block skips the return and jumps to the error path, where id
    // still holds the lookup that failed. Views after the first missing one are never looked up.
    missingId: {
      id = AppResources.id.bigTitle;
      TextView bigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bigTitle == null) {
        break missingId;
      }

      id = AppResources.id.cancelBtRifleConnect;
      Button cancelBtRifleConnect = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtRifleConnect == null) {
        break missingId;
      }

      id = AppResources.id.connectionIndicator;
      ProgressBar connectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectionIndicator == null) {
        break missingId;
      }

      id = AppResources.id.continueBtConnectRifle;
      Button continueBtConnectRifle = ViewBindings.findChildViewById(rootView, id);
      if (continueBtConnectRifle == null) {
        break missingId;
      }

      id = AppResources.id.desiredRifle;
      EditText desiredRifle = ViewBindings.findChildViewById(rootView, id);
      if (desiredRifle == null) {
        break missingId;
      }

      id = AppResources.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = AppResources.id.pairState;
      TextView pairState = ViewBindings.findChildViewById(rootView, id);
      if (pairState == null) {
        break missingId;
      }

      id = AppResources.id.smallDescription;
      TextView smallDescription = ViewBindings.findChildViewById(rootView, id);
      if (smallDescription == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; if it is another type, this
      // throws a ClassCastException after the lookups have passed.
      return new RiflePairingBinding((ConstraintLayout) rootView, bigTitle, cancelBtRifleConnect,
          connectionIndicator, continueBtConnectRifle, desiredRifle, linearLayout2, pairState,
          smallDescription);
    }
    // getResourceName turns the failing id into its package:type/name form, so for example a
    // missing desiredRifle field shows up by its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
