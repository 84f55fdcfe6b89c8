/*
 * Binds the fragment_rifle_setup layout to fourteen typed views. Thirteen of them are children
 * found by id; the fourteenth, rootLayout, is the root view itself. inflate creates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind checks the thirteen children
 * in declaration order and throws a NullPointerException naming the first one that is absent.
 * Because rootLayout is taken straight from rootView, it needs no lookup and cannot be reported
 * missing, but it does require the root to be a ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class RifleSetupBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object stored in rootLayout, since bind passes rootView
   * for both.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView btIcon;

  @NonNull
  public final ImageView btPermissionStatus;

  @NonNull
  public final TextView btPermissionsDesc;

  @NonNull
  public final Button btRequestPermissions;

  @NonNull
  public final ImageView btStatus;

  @NonNull
  public final Button cancelBtDisabled;

  @NonNull
  public final Button continueBtDisabled;

  @NonNull
  public final TextView fragmentTitle;

  /**
   * The id constant shares its name with a field in the barcode binding, but each lookup is
   * limited to the rootView it is given, so the two bindings never pick up each other's views.
   */
  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView locPermissionStatus;

  @NonNull
  public final TextView locPermissionsDesc;

  @NonNull
  public final Button locRequestPermissions;

  @NonNull
  public final TextView message;

  /**
   * Public alias for the root view. It holds the same instance as the private root field, so
   * changes made through either reference affect the same layout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Called only from bind after all lookups succeed. The first and last arguments are the same
   * object, and the other thirteen are in field order.
   */
  private RifleSetupBinding(@NonNull ConstraintLayout root, @NonNull ImageView btIcon,
      @NonNull ImageView btPermissionStatus, @NonNull TextView btPermissionsDesc,
      @NonNull Button btRequestPermissions, @NonNull ImageView btStatus,
      @NonNull Button cancelBtDisabled, @NonNull Button continueBtDisabled,
      @NonNull TextView fragmentTitle, @NonNull Guideline guideline5,
      @NonNull ImageView locPermissionStatus, @NonNull TextView locPermissionsDesc,
      @NonNull Button locRequestPermissions, @NonNull TextView message,
      @NonNull ConstraintLayout rootLayout) {
    this.root = root;
    this.btIcon = btIcon;
    this.btPermissionStatus = btPermissionStatus;
    this.btPermissionsDesc = btPermissionsDesc;
    this.btRequestPermissions = btRequestPermissions;
    this.btStatus = btStatus;
    this.cancelBtDisabled = cancelBtDisabled;
    this.continueBtDisabled = continueBtDisabled;
    this.fragmentTitle = fragmentTitle;
    this.guideline5 = guideline5;
    this.locPermissionStatus = locPermissionStatus;
    this.locPermissionsDesc = locPermissionsDesc;
    this.locRequestPermissions = locRequestPermissions;
    this.message = message;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RifleSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot false gives the root layout params for parent
    // without adding it. The addView below does the adding and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(AppResources.layout.fragment_rifle_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RifleSetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A break from this block skips everything up to the closing brace, including the return. The
    // error path then reports the resource in id, which is always the first lookup that failed.
    missingId: {
      id = AppResources.id.btIcon;
      ImageView btIcon = ViewBindings.findChildViewById(rootView, id);
      if (btIcon == null) {
        break missingId;
      }

      id = AppResources.id.btPermissionStatus;
      ImageView btPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (btPermissionStatus == null) {
        break missingId;
      }

      id = AppResources.id.btPermissionsDesc;
      TextView btPermissionsDesc = ViewBindings.findChildViewById(rootView, id);
      if (btPermissionsDesc == null) {
        break missingId;
      }

      id = AppResources.id.btRequestPermissions;
      Button btRequestPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btRequestPermissions == null) {
        break missingId;
      }

      id = AppResources.id.btStatus;
      ImageView btStatus = ViewBindings.findChildViewById(rootView, id);
      if (btStatus == null) {
        break missingId;
      }

      id = AppResources.id.cancelBtDisabled;
      Button cancelBtDisabled = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtDisabled == null) {
        break missingId;
      }

      id = AppResources.id.continueBtDisabled;
      Button continueBtDisabled = ViewBindings.findChildViewById(rootView, id);
      if (continueBtDisabled == null) {
        break missingId;
      }

      id = AppResources.id.fragmentTitle;
      TextView fragmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTitle == null) {
        break missingId;
      }

      id = AppResources.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = AppResources.id.locPermissionStatus;
      ImageView locPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (locPermissionStatus == null) {
        break missingId;
      }

      id = AppResources.id.locPermissionsDesc;
      TextView locPermissionsDesc = ViewBindings.findChildViewById(rootView, id);
      if (locPermissionsDesc == null) {
        break missingId;
      }

      id = AppResources.id.locRequestPermissions;
      Button locRequestPermissions = ViewBindings.findChildViewById(rootView, id);
      if (locRequestPermissions == null) {
        break missingId;
      }

      // This is the last lookup; the root layout below is taken from rootView rather than searched
      // for, so once this check passes the binding is always built.
      id = AppResources.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Cast directly from rootView instead of looked up by id. If the root is not a
      // ConstraintLayout this throws a ClassCastException rather than the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new RifleSetupBinding((ConstraintLayout) rootView, btIcon, btPermissionStatus,
          btPermissionsDesc, btRequestPermissions, btStatus, cancelBtDisabled, continueBtDisabled,
          fragmentTitle, guideline5, locPermissionStatus, locPermissionsDesc, locRequestPermissions,
          message, rootLayout);
    }
    // Resolves the failing id to its package:type/name string so the message identifies the view,
    // for example the locRequestPermissions entry if that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
