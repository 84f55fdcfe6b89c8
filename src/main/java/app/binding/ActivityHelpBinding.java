/*
 * Binds the help screen layout, rooted at a ScrollView, to typed fields for its topic titles,
 * descriptions, notes and an exit image. inflate builds the tree from
 * AppResources.layout.activity_help and passes it to bind. bind looks up the eleven required
 * children in a fixed order and constructs the binding only when every one is found. A missing
 * child ends bind with a NullPointerException naming the first absent ID, so no partly filled
 * binding is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class ActivityHelpBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as a ScrollView; it is the view passed to bind, after a
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Titles and descriptions do not pair up one to one. Some topics have only a title field, and
   * helpStartingDesc has no matching title, so each field must be handled by its own name.
   */
  @NonNull
  public final TextView helpConnectingRifleTitle;

  @NonNull
  public final TextView helpNewAndroidDesc;

  @NonNull
  public final TextView helpNewAndroidTitle;

  @NonNull
  public final TextView helpNotRespondingDesc;

  @NonNull
  public final TextView helpNotRespondingTitle;

  @NonNull
  public final TextView helpStartingDesc;

  @NonNull
  public final TextView helpStartingNotes;

  @NonNull
  public final TextView helpTestingDesc;

  @NonNull
  public final TextView helpTestingTitle;

  @NonNull
  public final TextView helpUnexpectedTitle;

  @NonNull
  public final ImageView paneExit;

  /**
   * Private so only bind can create instances. Parameter order follows the field order, and since
   * ten parameters are TextView, a swapped pair would compile silently.
   */
  private ActivityHelpBinding(@NonNull ScrollView rootView,
      @NonNull TextView helpConnectingRifleTitle, @NonNull TextView helpNewAndroidDesc,
      @NonNull TextView helpNewAndroidTitle, @NonNull TextView helpNotRespondingDesc,
      @NonNull TextView helpNotRespondingTitle, @NonNull TextView helpStartingDesc,
      @NonNull TextView helpStartingNotes, @NonNull TextView helpTestingDesc,
      @NonNull TextView helpTestingTitle, @NonNull TextView helpUnexpectedTitle,
      @NonNull ImageView paneExit) {
    this.rootView = rootView;
    this.helpConnectingRifleTitle = helpConnectingRifleTitle;
    this.helpNewAndroidDesc = helpNewAndroidDesc;
    this.helpNewAndroidTitle = helpNewAndroidTitle;
    this.helpNotRespondingDesc = helpNotRespondingDesc;
    this.helpNotRespondingTitle = helpNotRespondingTitle;
    this.helpStartingDesc = helpStartingDesc;
    this.helpStartingNotes = helpStartingNotes;
    this.helpTestingDesc = helpTestingDesc;
    this.helpTestingTitle = helpTestingTitle;
    this.helpUnexpectedTitle = helpUnexpectedTitle;
    this.paneExit = paneExit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root here. When attachToParent is true the root is added to
    // parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this labelled block and skips the return. id is set just
    // before each lookup, so after a break it still names the failing view. For example, if
    // helpConnectingRifleTitle and helpNewAndroidDesc are found but helpNewAndroidTitle is not, id
    // equals AppResources.id.helpNewAndroidTitle at the throw.
    missingId: {
      id = AppResources.id.helpConnectingRifleTitle;
      TextView helpConnectingRifleTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpConnectingRifleTitle == null) {
        break missingId;
      }

      id = AppResources.id.helpNewAndroidDesc;
      TextView helpNewAndroidDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpNewAndroidDesc == null) {
        break missingId;
      }

      id = AppResources.id.helpNewAndroidTitle;
      TextView helpNewAndroidTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpNewAndroidTitle == null) {
        break missingId;
      }

      id = AppResources.id.helpNotRespondingDesc;
      TextView helpNotRespondingDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpNotRespondingDesc == null) {
        break missingId;
      }

      id = AppResources.id.helpNotRespondingTitle;
      TextView helpNotRespondingTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpNotRespondingTitle == null) {
        break missingId;
      }

      id = AppResources.id.helpStartingDesc;
      TextView helpStartingDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpStartingDesc == null) {
        break missingId;
      }

      id = AppResources.id.helpStartingNotes;
      TextView helpStartingNotes = ViewBindings.findChildViewById(rootView, id);
      if (helpStartingNotes == null) {
        break missingId;
      }

      id = AppResources.id.helpTestingDesc;
      TextView helpTestingDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpTestingDesc == null) {
        break missingId;
      }

      id = AppResources.id.helpTestingTitle;
      TextView helpTestingTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTestingTitle == null) {
        break missingId;
      }

      id = AppResources.id.helpUnexpectedTitle;
      TextView helpUnexpectedTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpUnexpectedTitle == null) {
        break missingId;
      }

      id = AppResources.id.paneExit;
      ImageView paneExit = ViewBindings.findChildViewById(rootView, id);
      if (paneExit == null) {
        break missingId;
      }

      // A ScrollView root is assumed; the cast throws ClassCastException for any other root, but
      // only once all eleven children were found.
      return new ActivityHelpBinding((ScrollView) rootView, helpConnectingRifleTitle,
          helpNewAndroidDesc, helpNewAndroidTitle, helpNotRespondingDesc, helpNotRespondingTitle,
          helpStartingDesc, helpStartingNotes, helpTestingDesc, helpTestingTitle,
          helpUnexpectedTitle, paneExit);
    }
    // Only reached by a break; getResourceName gives the package:type/entry name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
