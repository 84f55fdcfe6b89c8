/*
 * Wraps an inflated barcode_capture layout and keeps a typed reference to each of its ten named
 * child views, so callers use fields instead of repeated id lookups. Both inflate overloads
 * inflate the layout and pass its root to bind. Callers that already hold an inflated view call
 * bind directly. bind looks up every child by id in a fixed order and calls the private
 * constructor only when all ten are found. The first absent view stops construction with a
 * NullPointerException that names its resource.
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
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class BarcodeCaptureBinding implements ViewBinding {
  /**
   * Top-level view of the layout, which is the same object that was passed to bind. Unlike the
   * child views it is private and is reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Button QRInputBTN;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView qrGuideBottomLeft;

  @NonNull
  public final ImageView qrGuideBottomRight;

  @NonNull
  public final ImageView qrGuideTopLeft;

  @NonNull
  public final ImageView qrGuideTopRight;

  @NonNull
  public final TextView scannerHeaderLBL;

  /**
   * Typed only as View, so the lookup accepts any view class under this id, and callers must cast
   * if they need something more specific.
   */
  @NonNull
  public final View view;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Only bind calls this, and only after every lookup returned a view, which is why every argument
   * can be declared non-null.
   */
  private BarcodeCaptureBinding(@NonNull ConstraintLayout root, @NonNull Button QRInputBTN,
      @NonNull Guideline guideline3, @NonNull Guideline guideline5,
      @NonNull ImageView qrGuideBottomLeft, @NonNull ImageView qrGuideBottomRight,
      @NonNull ImageView qrGuideTopLeft, @NonNull ImageView qrGuideTopRight,
      @NonNull TextView scannerHeaderLBL, @NonNull View view, @NonNull PreviewView viewFinder) {
    this.root = root;
    this.QRInputBTN = QRInputBTN;
    this.guideline3 = guideline3;
    this.guideline5 = guideline5;
    this.qrGuideBottomLeft = qrGuideBottomLeft;
    this.qrGuideBottomRight = qrGuideBottomRight;
    this.qrGuideTopLeft = qrGuideTopLeft;
    this.qrGuideTopRight = qrGuideTopRight;
    this.scannerHeaderLBL = scannerHeaderLBL;
    this.view = view;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The same as calling the three-argument overload with no parent and no attachment, so the root
   * is built without layout params from any container.
   */
  @NonNull
  public static BarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so it can create layout params for it, but attachment is forced
    // off. The view is added on the next lines only when requested, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(AppResources.layout.barcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the root is already attached to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static BarcodeCaptureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any break skips the return and falls through to the error path, with id still holding the
    // lookup that failed. Only the first missing view is reported, and the lookups after it never
    // run.
    missingId: {
      id = AppResources.id.QRInputBTN;
      Button QRInputBTN = ViewBindings.findChildViewById(rootView, id);
      if (QRInputBTN == null) {
        break missingId;
      }

      id = AppResources.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = AppResources.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = AppResources.id.qrGuideBottomLeft;
      ImageView qrGuideBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (qrGuideBottomLeft == null) {
        break missingId;
      }

      id = AppResources.id.qrGuideBottomRight;
      ImageView qrGuideBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (qrGuideBottomRight == null) {
        break missingId;
      }

      id = AppResources.id.qrGuideTopLeft;
      ImageView qrGuideTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (qrGuideTopLeft == null) {
        break missingId;
      }

      id = AppResources.id.qrGuideTopRight;
      ImageView qrGuideTopRight = ViewBindings.findChildViewById(rootView, id);
      if (qrGuideTopRight == null) {
        break missingId;
      }

      id = AppResources.id.scannerHeaderLBL;
      TextView scannerHeaderLBL = ViewBindings.findChildViewById(rootView, id);
      if (scannerHeaderLBL == null) {
        break missingId;
      }

      id = AppResources.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = AppResources.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout; any other root
      // type fails here with a ClassCastException even after all children were found.
      return new BarcodeCaptureBinding((ConstraintLayout) rootView, QRInputBTN, guideline3,
          guideline5, qrGuideBottomLeft, qrGuideBottomRight, qrGuideTopLeft, qrGuideTopRight,
          scannerHeaderLBL, view, viewFinder);
    }
    // getResourceName turns the numeric id into its full package:type/name form. For example, if
    // viewFinder is absent the message ends with that view's full resource name rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
