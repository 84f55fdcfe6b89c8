/*
 * Binds the service-mode layout, whose root is a ScrollView rather than a ConstraintLayout, so the
 * root field, the constructor and getRoot all use ScrollView. inflate builds the tree from the
 * layout resource and passes it to bind. bind finds eleven children by id (ten TextViews and one
 * Button) in declaration order. A missing id stops it with a NullPointerException naming the first
 * absent view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class ServiceModeActivityBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the layout root; exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appInformationValue;

  @NonNull
  public final TextView batteryValue;

  @NonNull
  public final TextView blastTriggerValue;

  @NonNull
  public final TextView bluetoothFirmwareValue;

  @NonNull
  public final TextView bluetoothInformationValue;

  @NonNull
  public final TextView extraTriggerValue;

  @NonNull
  public final TextView fireTriggerValue;

  /**
   * Declared as Button. Each lookup result is cast to its declared type when assigned, so a view
   * with this id that is not a Button throws ClassCastException in bind.
   */
  @NonNull
  public final Button pingRifleButton;

  @NonNull
  public final TextView pingStatusValue;

  @NonNull
  public final TextView rifleFirmwareValue;

  /**
   * Bound as a TextView despite its name, so only TextView and View methods are reachable through
   * it. A Button with this id would still bind, since Button extends TextView.
   */
  @NonNull
  public final TextView serviceBackButton;

  /**
   * Private, so instances come only from bind after every argument has been checked against null.
   */
  private ServiceModeActivityBinding(@NonNull ScrollView rootView,
      @NonNull TextView appInformationValue, @NonNull TextView batteryValue,
      @NonNull TextView blastTriggerValue, @NonNull TextView bluetoothFirmwareValue,
      @NonNull TextView bluetoothInformationValue, @NonNull TextView extraTriggerValue,
      @NonNull TextView fireTriggerValue, @NonNull Button pingRifleButton,
      @NonNull TextView pingStatusValue, @NonNull TextView rifleFirmwareValue,
      @NonNull TextView serviceBackButton) {
    this.rootView = rootView;
    this.appInformationValue = appInformationValue;
    this.batteryValue = batteryValue;
    this.blastTriggerValue = blastTriggerValue;
    this.bluetoothFirmwareValue = bluetoothFirmwareValue;
    this.bluetoothInformationValue = bluetoothInformationValue;
    this.extraTriggerValue = extraTriggerValue;
    this.fireTriggerValue = fireTriggerValue;
    this.pingRifleButton = pingRifleButton;
    this.pingStatusValue = pingStatusValue;
    this.rifleFirmwareValue = rifleFirmwareValue;
    this.serviceBackButton = serviceBackButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceModeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceModeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the parent, if given, only supplies layout params, and the addView
    // below attaches, so bind gets the ScrollView root.
    View root = inflater.inflate(AppResources.layout.activity_service_mode, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceModeActivityBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.appInformationValue;
      TextView appInformationValue = ViewBindings.findChildViewById(rootView, id);
      if (appInformationValue == null) {
        break missingId;
      }

      id = AppResources.id.batteryValue;
      TextView batteryValue = ViewBindings.findChildViewById(rootView, id);
      if (batteryValue == null) {
        break missingId;
      }

      id = AppResources.id.blastTriggerValue;
      TextView blastTriggerValue = ViewBindings.findChildViewById(rootView, id);
      if (blastTriggerValue == null) {
        break missingId;
      }

      id = AppResources.id.bluetoothFirmwareValue;
      TextView bluetoothFirmwareValue = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothFirmwareValue == null) {
        break missingId;
      }

      id = AppResources.id.bluetoothInformationValue;
      TextView bluetoothInformationValue = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothInformationValue == null) {
        break missingId;
      }

      id = AppResources.id.extraTriggerValue;
      TextView extraTriggerValue = ViewBindings.findChildViewById(rootView, id);
      if (extraTriggerValue == null) {
        break missingId;
      }

      id = AppResources.id.fireTriggerValue;
      TextView fireTriggerValue = ViewBindings.findChildViewById(rootView, id);
      if (fireTriggerValue == null) {
        break missingId;
      }

      id = AppResources.id.pingRifleButton;
      Button pingRifleButton = ViewBindings.findChildViewById(rootView, id);
      if (pingRifleButton == null) {
        break missingId;
      }

      id = AppResources.id.pingStatusValue;
      TextView pingStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (pingStatusValue == null) {
        break missingId;
      }

      id = AppResources.id.rifleFirmwareValue;
      TextView rifleFirmwareValue = ViewBindings.findChildViewById(rootView, id);
      if (rifleFirmwareValue == null) {
        break missingId;
      }

      id = AppResources.id.serviceBackButton;
      TextView serviceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceBackButton == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed, so a root of another type with every
      // child present throws ClassCastException here.
      return new ServiceModeActivityBinding((ScrollView) rootView, appInformationValue, batteryValue,
          blastTriggerValue, bluetoothFirmwareValue, bluetoothInformationValue, extraTriggerValue,
          fireTriggerValue, pingRifleButton, pingStatusValue, rifleFirmwareValue, serviceBackButton);
    }
    // id still holds the resource of the failed lookup, because each break comes right after its
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
