/*
 * Gives typed access to the child views of the fragment_settings layout. inflate builds the tree
 * from AppResources.layout.fragment_settings, adds it to a parent if asked, and hands the root to
 * bind. bind looks up twenty-five child views by id and passes them with the root to the private
 * constructor only if every one is found. A binding is therefore either complete or never built: a
 * missing view ends bind with a NullPointerException naming the id. The root must be a
 * ConstraintLayout, because bind casts it to one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

/**
 * Implements ViewBinding so generic code can reach the inflated tree through getRoot. Instances
 * come only from inflate or bind, because the constructor is private.
 */
public final class FragmentSettingsBinding implements ViewBinding {

    /**
     * The view bind received, exposed only through getRoot. It is the top of the layout, not one
     * of the looked-up children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field below holds the child that bind found under the AppResources.id entry of
     * the same name. All are final and set once, so a binding never changes which views it points
     * to.
     */
    @NonNull
    public final TextView aboutLargeText;

    @NonNull
    public final ConstraintLayout aboutSection;

    @NonNull
    public final TextView aboutSmallText;

    @NonNull
    public final ConstraintLayout aboutTile;

    @NonNull
    public final ConstraintLayout compatibilitySettings;

    @NonNull
    public final TextView debugVerSpoofLargeText;

    @NonNull
    public final TextView debugVerSpoofSmallText;

    @NonNull
    public final TextView helpButton;

    @NonNull
    public final TextView linkGunLargeTextSettings;

    @NonNull
    public final TextView linkGunSmallTextSettings;

    @NonNull
    public final ConstraintLayout linkGunTileSettings;

    @NonNull
    public final ImageView mantizLogo2;

    @NonNull
    public final TextView openManualLargeText;

    @NonNull
    public final TextView openManualSmallText;

    @NonNull
    public final ConstraintLayout openManualTile;

    @NonNull
    public final ScrollView scrlTiles;

    @NonNull
    public final TextView serviceModeLargeText;

    @NonNull
    public final ConstraintLayout serviceModeTile;

    @NonNull
    public final ImageView settingsRifleTileInfoButton;

    @NonNull
    public final TextView settingsScannerLargeText;

    @NonNull
    public final TextView settingsScannerSmallText;

    @NonNull
    public final ConstraintLayout settingsScannerTile;

    @NonNull
    public final TextView userLargeText;

    @NonNull
    public final TextView userSmallText;

    @NonNull
    public final ConstraintLayout userTile;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is null here. The
     * argument order in bind's final return must match this list, because many neighbouring
     * parameters share a type and a swap would still compile.
     */
    private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView aboutLargeText, @NonNull ConstraintLayout aboutSection,
            @NonNull TextView aboutSmallText, @NonNull ConstraintLayout aboutTile,
            @NonNull ConstraintLayout compatibilitySettings,
            @NonNull TextView debugVerSpoofLargeText, @NonNull TextView debugVerSpoofSmallText,
            @NonNull TextView helpButton, @NonNull TextView linkGunLargeTextSettings,
            @NonNull TextView linkGunSmallTextSettings,
            @NonNull ConstraintLayout linkGunTileSettings, @NonNull ImageView mantizLogo2,
            @NonNull TextView openManualLargeText, @NonNull TextView openManualSmallText,
            @NonNull ConstraintLayout openManualTile, @NonNull ScrollView scrlTiles,
            @NonNull TextView serviceModeLargeText, @NonNull ConstraintLayout serviceModeTile,
            @NonNull ImageView settingsRifleTileInfoButton,
            @NonNull TextView settingsScannerLargeText, @NonNull TextView settingsScannerSmallText,
            @NonNull ConstraintLayout settingsScannerTile, @NonNull TextView userLargeText,
            @NonNull TextView userSmallText, @NonNull ConstraintLayout userTile) {
        this.rootView = rootView;
        this.aboutLargeText = aboutLargeText;
        this.aboutSection = aboutSection;
        this.aboutSmallText = aboutSmallText;
        this.aboutTile = aboutTile;
        this.compatibilitySettings = compatibilitySettings;
        this.debugVerSpoofLargeText = debugVerSpoofLargeText;
        this.debugVerSpoofSmallText = debugVerSpoofSmallText;
        this.helpButton = helpButton;
        this.linkGunLargeTextSettings = linkGunLargeTextSettings;
        this.linkGunSmallTextSettings = linkGunSmallTextSettings;
        this.linkGunTileSettings = linkGunTileSettings;
        this.mantizLogo2 = mantizLogo2;
        this.openManualLargeText = openManualLargeText;
        this.openManualSmallText = openManualSmallText;
        this.openManualTile = openManualTile;
        this.scrlTiles = scrlTiles;
        this.serviceModeLargeText = serviceModeLargeText;
        this.serviceModeTile = serviceModeTile;
        this.settingsRifleTileInfoButton = settingsRifleTileInfoButton;
        this.settingsScannerLargeText = settingsScannerLargeText;
        this.settingsScannerSmallText = settingsScannerSmallText;
        this.settingsScannerTile = settingsScannerTile;
        this.userLargeText = userLargeText;
        this.userSmallText = userSmallText;
        this.userTile = userTile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout bind was given, with the narrowed return type sparing
        // callers a cast.
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for that
        // parent without adding the view. Attaching is done by hand below, so the view is added
        // once at most.
        View root = inflater.inflate(AppResources.layout.fragment_settings, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException before any binding exists.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing, root has already been attached to
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Works on any already-inflated view. rootView must be a ConstraintLayout holding all
     * twenty-five ids, or bind throws.
     */
    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; its id is reported in the exception below.
        int id;
        // The labeled block is the single failure exit: a break skips the return and falls through
        // to the throw, with id still holding the lookup that failed. Example: if aboutSection is
        // absent, aboutLargeText is found, id becomes AppResources.id.aboutSection, that lookup
        // returns null, and the exception names that entry.
        missingId: {
            // id is set before each lookup so that it already holds the right value if the break
            // follows.
            id = AppResources.id.aboutLargeText;
            // findChildViewById searches the children of rootView, not rootView itself. Its
            // generic result is cast to the declared type on assignment, so a view of another
            // class under this id fails with ClassCastException rather than the missing-view
            // message.
            TextView aboutLargeText = ViewBindings.findChildViewById(rootView, id);
            if (aboutLargeText == null) {
                break missingId;
            }

            id = AppResources.id.aboutSection;
            ConstraintLayout aboutSection = ViewBindings.findChildViewById(rootView, id);
            if (aboutSection == null) {
                break missingId;
            }

            id = AppResources.id.aboutSmallText;
            TextView aboutSmallText = ViewBindings.findChildViewById(rootView, id);
            if (aboutSmallText == null) {
                break missingId;
            }

            id = AppResources.id.aboutTile;
            ConstraintLayout aboutTile = ViewBindings.findChildViewById(rootView, id);
            if (aboutTile == null) {
                break missingId;
            }

            id = AppResources.id.compatibilitySettings;
            ConstraintLayout compatibilitySettings = ViewBindings.findChildViewById(rootView, id);
            if (compatibilitySettings == null) {
                break missingId;
            }

            id = AppResources.id.debugVerSpoofLargeText;
            TextView debugVerSpoofLargeText = ViewBindings.findChildViewById(rootView, id);
            if (debugVerSpoofLargeText == null) {
                break missingId;
            }

            id = AppResources.id.debugVerSpoofSmallText;
            TextView debugVerSpoofSmallText = ViewBindings.findChildViewById(rootView, id);
            if (debugVerSpoofSmallText == null) {
                break missingId;
            }

            id = AppResources.id.helpButton;
            TextView helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = AppResources.id.linkGunLargeTextSettings;
            TextView linkGunLargeTextSettings = ViewBindings.findChildViewById(rootView, id);
            if (linkGunLargeTextSettings == null) {
                break missingId;
            }

            id = AppResources.id.linkGunSmallTextSettings;
            TextView linkGunSmallTextSettings = ViewBindings.findChildViewById(rootView, id);
            if (linkGunSmallTextSettings == null) {
                break missingId;
            }

            id = AppResources.id.linkGunTileSettings;
            ConstraintLayout linkGunTileSettings = ViewBindings.findChildViewById(rootView, id);
            if (linkGunTileSettings == null) {
                break missingId;
            }

            // Like every lookup here, this one is required: removing the view from the layout
            // makes bind throw rather than leave the field null.
            id = AppResources.id.mantizLogo2;
            ImageView mantizLogo2 = ViewBindings.findChildViewById(rootView, id);
            if (mantizLogo2 == null) {
                break missingId;
            }

            id = AppResources.id.openManualLargeText;
            TextView openManualLargeText = ViewBindings.findChildViewById(rootView, id);
            if (openManualLargeText == null) {
                break missingId;
            }

            id = AppResources.id.openManualSmallText;
            TextView openManualSmallText = ViewBindings.findChildViewById(rootView, id);
            if (openManualSmallText == null) {
                break missingId;
            }

            id = AppResources.id.openManualTile;
            ConstraintLayout openManualTile = ViewBindings.findChildViewById(rootView, id);
            if (openManualTile == null) {
                break missingId;
            }

            id = AppResources.id.scrlTiles;
            ScrollView scrlTiles = ViewBindings.findChildViewById(rootView, id);
            if (scrlTiles == null) {
                break missingId;
            }

            id = AppResources.id.serviceModeLargeText;
            TextView serviceModeLargeText = ViewBindings.findChildViewById(rootView, id);
            if (serviceModeLargeText == null) {
                break missingId;
            }

            id = AppResources.id.serviceModeTile;
            ConstraintLayout serviceModeTile = ViewBindings.findChildViewById(rootView, id);
            if (serviceModeTile == null) {
                break missingId;
            }

            // Declared as ImageView, so the layout must use ImageView or a subclass under this id.
            id = AppResources.id.settingsRifleTileInfoButton;
            ImageView settingsRifleTileInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsRifleTileInfoButton == null) {
                break missingId;
            }

            id = AppResources.id.settingsScannerLargeText;
            TextView settingsScannerLargeText = ViewBindings.findChildViewById(rootView, id);
            if (settingsScannerLargeText == null) {
                break missingId;
            }

            id = AppResources.id.settingsScannerSmallText;
            TextView settingsScannerSmallText = ViewBindings.findChildViewById(rootView, id);
            if (settingsScannerSmallText == null) {
                break missingId;
            }

            id = AppResources.id.settingsScannerTile;
            ConstraintLayout settingsScannerTile = ViewBindings.findChildViewById(rootView, id);
            if (settingsScannerTile == null) {
                break missingId;
            }

            id = AppResources.id.userLargeText;
            TextView userLargeText = ViewBindings.findChildViewById(rootView, id);
            if (userLargeText == null) {
                break missingId;
            }

            id = AppResources.id.userSmallText;
            TextView userSmallText = ViewBindings.findChildViewById(rootView, id);
            if (userSmallText == null) {
                break missingId;
            }

            // Last check. Reaching the return below means all twenty-five lookups found a view.
            id = AppResources.id.userTile;
            ConstraintLayout userTile = ViewBindings.findChildViewById(rootView, id);
            if (userTile == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. The ConstraintLayout cast throws
            // ClassCastException if the layout's root is another class, even when every child was
            // found.
            return new FragmentSettingsBinding((ConstraintLayout) rootView, aboutLargeText,
                    aboutSection, aboutSmallText, aboutTile, compatibilitySettings,
                    debugVerSpoofLargeText, debugVerSpoofSmallText, helpButton,
                    linkGunLargeTextSettings, linkGunSmallTextSettings, linkGunTileSettings,
                    mantizLogo2, openManualLargeText, openManualSmallText, openManualTile, scrlTiles,
                    serviceModeLargeText, serviceModeTile, settingsRifleTileInfoButton,
                    settingsScannerLargeText, settingsScannerSmallText, settingsScannerTile, userLargeText, userSmallText, userTile);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // inflate does not catch this, so callers of inflate and of bind see the same failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
