/*
 * Gives callers typed access to the nine child views of the about-screen layout, with the root
 * kept as a ConstraintLayout. Both inflate overloads build the tree from
 * AppResources.layout.activity_about and hand it to bind. bind finds every child by ID in a fixed
 * order and calls the private constructor only after all lookups succeed, so an instance never has
 * an unset field. A missing child ends bind with a NullPointerException naming its ID.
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

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; bind supplies it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutButtonDivider;

  @NonNull
  public final TextView aboutButtonDivider2;

  @NonNull
  public final TextView aboutCopyrightLBL;

  @NonNull
  public final TextView aboutDescriptionLBL;

  @NonNull
  public final TextView aboutDisclaimerBTN;

  @NonNull
  public final TextView aboutPrivacyBTN;

  @NonNull
  public final TextView aboutVersionLBL;

  @NonNull
  public final TextView aboutWebsiteBTN;

  @NonNull
  public final ImageView mantizLogo4;

  /**
   * Private so every instance comes from bind; it stores the arguments unchecked, in the same
   * order as the fields.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aboutButtonDivider, @NonNull TextView aboutButtonDivider2,
      @NonNull TextView aboutCopyrightLBL, @NonNull TextView aboutDescriptionLBL,
      @NonNull TextView aboutDisclaimerBTN, @NonNull TextView aboutPrivacyBTN,
      @NonNull TextView aboutVersionLBL, @NonNull TextView aboutWebsiteBTN,
      @NonNull ImageView mantizLogo4) {
    this.rootView = rootView;
    this.aboutButtonDivider = aboutButtonDivider;
    this.aboutButtonDivider2 = aboutButtonDivider2;
    this.aboutCopyrightLBL = aboutCopyrightLBL;
    this.aboutDescriptionLBL = aboutDescriptionLBL;
    this.aboutDisclaimerBTN = aboutDisclaimerBTN;
    this.aboutPrivacyBTN = aboutPrivacyBTN;
    this.aboutVersionLBL = aboutVersionLBL;
    this.aboutWebsiteBTN = aboutWebsiteBTN;
    this.mantizLogo4 = mantizLogo4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a non-null parent only supplies layout
    // parameters for it. Attaching happens just below when attachToParent is true, and that path
    // needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labelled block, skipping the return and landing on the
    // error path. id is reassigned before each lookup, so it names the first missing view: if both
    // dividers are found but aboutCopyrightLBL is not, the break leaves id equal to
    // AppResources.id.aboutCopyrightLBL.
    missingId: {
      id = AppResources.id.aboutButtonDivider;
      TextView aboutButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (aboutButtonDivider == null) {
        break missingId;
      }

      id = AppResources.id.aboutButtonDivider2;
      TextView aboutButtonDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (aboutButtonDivider2 == null) {
        break missingId;
      }

      id = AppResources.id.aboutCopyrightLBL;
      TextView aboutCopyrightLBL = ViewBindings.findChildViewById(rootView, id);
      if (aboutCopyrightLBL == null) {
        break missingId;
      }

      id = AppResources.id.aboutDescriptionLBL;
      TextView aboutDescriptionLBL = ViewBindings.findChildViewById(rootView, id);
      if (aboutDescriptionLBL == null) {
        break missingId;
      }

      id = AppResources.id.aboutDisclaimerBTN;
      TextView aboutDisclaimerBTN = ViewBindings.findChildViewById(rootView, id);
      if (aboutDisclaimerBTN == null) {
        break missingId;
      }

      id = AppResources.id.aboutPrivacyBTN;
      TextView aboutPrivacyBTN = ViewBindings.findChildViewById(rootView, id);
      if (aboutPrivacyBTN == null) {
        break missingId;
      }

      id = AppResources.id.aboutVersionLBL;
      TextView aboutVersionLBL = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionLBL == null) {
        break missingId;
      }

      id = AppResources.id.aboutWebsiteBTN;
      TextView aboutWebsiteBTN = ViewBindings.findChildViewById(rootView, id);
      if (aboutWebsiteBTN == null) {
        break missingId;
      }

      id = AppResources.id.mantizLogo4;
      ImageView mantizLogo4 = ViewBindings.findChildViewById(rootView, id);
      if (mantizLogo4 == null) {
        break missingId;
      }

      // Assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, and only after all nine children were found.
      return new ActivityAboutBinding((ConstraintLayout) rootView, aboutButtonDivider,
          aboutButtonDivider2, aboutCopyrightLBL, aboutDescriptionLBL, aboutDisclaimerBTN,
          aboutPrivacyBTN, aboutVersionLBL, aboutWebsiteBTN, mantizLogo4);
    }
    // getResourceName renders the integer ID as package:type/entry text so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
