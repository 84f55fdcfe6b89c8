/*
 * Holds typed references to the five named child views of the fragment_rifle_allset layout.
 * inflate creates the layout, optionally adds it to a parent, and passes the root to bind. bind
 * finds each view by id in order and calls the constructor only when all five are present;
 * otherwise it throws a NullPointerException naming the first view it could not find.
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

public final class RifleAllSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Button continueBtAllSetRifle;

  @NonNull
  public final Guideline imageGuideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView longDescription;

  @NonNull
  public final TextView titleView;

  /**
   * Only bind calls this, once every lookup has returned a view.
   */
  private RifleAllSetBinding(@NonNull ConstraintLayout root, @NonNull Button continueBtAllSetRifle,
      @NonNull Guideline imageGuideline, @NonNull ImageView imageView,
      @NonNull TextView longDescription, @NonNull TextView titleView) {
    this.root = root;
    this.continueBtAllSetRifle = continueBtAllSetRifle;
    this.imageGuideline = imageGuideline;
    this.imageView = imageView;
    this.longDescription = longDescription;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RifleAllSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here so that parent only provides layout params. The addView below
    // handles attachment and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.fragment_rifle_allset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RifleAllSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A break from this block skips the return and goes to the error path, with id set to the view
    // that failed, so only the first missing view is named.
    missingId: {
      id = AppResources.id.continueBtAllSetRifle;
      Button continueBtAllSetRifle = ViewBindings.findChildViewById(rootView, id);
      if (continueBtAllSetRifle == null) {
        break missingId;
      }

      id = AppResources.id.imageGuideline;
      Guideline imageGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imageGuideline == null) {
        break missingId;
      }

      id = AppResources.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = AppResources.id.longDescription;
      TextView longDescription = ViewBindings.findChildViewById(rootView, id);
      if (longDescription == null) {
        break missingId;
      }

      id = AppResources.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other type throws a
      // ClassCastException here.
      return new RifleAllSetBinding((ConstraintLayout) rootView, continueBtAllSetRifle,
          imageGuideline, imageView, longDescription, titleView);
    }
    // getResourceName gives the full package:type/name of the failing id, which makes the message
    // identify the view rather than show a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
