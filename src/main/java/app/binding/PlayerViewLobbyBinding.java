/*
 * Binds the three child views of the player_view_lobby layout, one text view and two image views,
 * to typed final fields. inflate creates the tree from AppResources.layout.player_view_lobby,
 * attaches it to parent if asked, and calls bind. bind looks up each view and throws a
 * NullPointerException naming the first id it cannot find. The root must be a LinearLayout,
 * because bind casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class PlayerViewLobbyBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView playerViewName;

    @NonNull
    public final ImageView playerViewStatus;

    @NonNull
    public final ImageView playerViewTeam;

    private PlayerViewLobbyBinding(@NonNull LinearLayout rootView,
            @NonNull TextView playerViewName, @NonNull ImageView playerViewStatus,
            @NonNull ImageView playerViewTeam) {
        this.rootView = rootView;
        this.playerViewName = playerViewName;
        this.playerViewStatus = playerViewStatus;
        this.playerViewTeam = playerViewTeam;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerViewLobbyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here, since attachToRoot stays false. When
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(AppResources.layout.player_view_lobby, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerViewLobbyBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; its id is reported in the exception below.
        int id;
        missingId: {
            // Ids differ from field names here: PlayerViewNameTXT fills playerViewName, and the
            // two IMG ids below fill the image fields the same way.
            id = AppResources.id.PlayerViewNameTXT;
            TextView playerViewName = ViewBindings.findChildViewById(rootView, id);
            if (playerViewName == null) {
                break missingId;
            }

            id = AppResources.id.PlayerViewStatusIMG;
            ImageView playerViewStatus = ViewBindings.findChildViewById(rootView, id);
            if (playerViewStatus == null) {
                break missingId;
            }

            id = AppResources.id.PlayerViewTeamIMG;
            ImageView playerViewTeam = ViewBindings.findChildViewById(rootView, id);
            if (playerViewTeam == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new PlayerViewLobbyBinding((LinearLayout) rootView, playerViewName,
                    playerViewStatus, playerViewTeam);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
