/*
 * Binds the eight children of the player_view_results layout (five text views, one image view and
 * two ConstraintLayout guidelines) to typed final fields. inflate builds the tree from
 * AppResources.layout.player_view_results, attaches it to parent if asked, and passes the root to
 * bind. bind looks up each id in turn and builds the binding only if all eight resolve. Otherwise
 * it throws a NullPointerException naming the first id it found missing.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

public final class PlayerViewResultsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView playerResultRank;

    @NonNull
    public final TextView playerResultScore;

    @NonNull
    public final ImageView playerResultTeam;

    @NonNull
    public final TextView playerResultsHitBy;

    @NonNull
    public final TextView playerResultsName;

    /**
     * The two Guideline fields are bound like the other views, so the layout must keep both ids
     * even though they only serve as layout helpers.
     */
    @NonNull
    public final Guideline guidelineHitBy;

    @NonNull
    public final Guideline guidelineHits;

    @NonNull
    public final TextView playerResultsHits;

    /**
     * Called only from bind once every lookup has succeeded. Several adjacent parameters share the
     * TextView type, so the argument order in bind must match this list exactly.
     */
    private PlayerViewResultsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView playerResultRank, @NonNull TextView playerResultScore,
            @NonNull ImageView playerResultTeam, @NonNull TextView playerResultsHitBy,
            @NonNull TextView playerResultsName, @NonNull Guideline guidelineHitBy,
            @NonNull Guideline guidelineHits, @NonNull TextView playerResultsHits) {
        this.rootView = rootView;
        this.playerResultRank = playerResultRank;
        this.playerResultScore = playerResultScore;
        this.playerResultTeam = playerResultTeam;
        this.playerResultsHitBy = playerResultsHitBy;
        this.playerResultsName = playerResultsName;
        this.guidelineHitBy = guidelineHitBy;
        this.guidelineHits = guidelineHits;
        this.playerResultsHits = playerResultsHits;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerViewResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params. Attaching happens below, and parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.player_view_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerViewResultsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; its id is reported in the exception below.
        int id;
        missingId: {
            // Ids carry a TXT or IMG suffix that the fields drop; for example, PlayerResultRankTXT
            // fills playerResultRank. The last lookup uses the lower-case playerResultsHitsTXT, so
            // spelling must match AppResources.id exactly.
            id = AppResources.id.PlayerResultRankTXT;
            TextView playerResultRank = ViewBindings.findChildViewById(rootView, id);
            if (playerResultRank == null) {
                break missingId;
            }

            id = AppResources.id.PlayerResultScoreTXT;
            TextView playerResultScore = ViewBindings.findChildViewById(rootView, id);
            if (playerResultScore == null) {
                break missingId;
            }

            id = AppResources.id.PlayerResultTeamIMG;
            ImageView playerResultTeam = ViewBindings.findChildViewById(rootView, id);
            if (playerResultTeam == null) {
                break missingId;
            }

            id = AppResources.id.PlayerResultsHitByTXT;
            TextView playerResultsHitBy = ViewBindings.findChildViewById(rootView, id);
            if (playerResultsHitBy == null) {
                break missingId;
            }

            id = AppResources.id.PlayerResultsNameTXT;
            TextView playerResultsName = ViewBindings.findChildViewById(rootView, id);
            if (playerResultsName == null) {
                break missingId;
            }

            id = AppResources.id.guidelineHitBy;
            // A view of another class under this id throws ClassCastException at this assignment
            // rather than the missing-view exception.
            Guideline guidelineHitBy = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHitBy == null) {
                break missingId;
            }

            id = AppResources.id.guidelineHits;
            Guideline guidelineHits = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHits == null) {
                break missingId;
            }

            id = AppResources.id.playerResultsHitsTXT;
            TextView playerResultsHits = ViewBindings.findChildViewById(rootView, id);
            if (playerResultsHits == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned a view. The cast throws
            // ClassCastException for any root that is not a ConstraintLayout.
            return new PlayerViewResultsBinding((ConstraintLayout) rootView, playerResultRank,
                    playerResultScore, playerResultTeam, playerResultsHitBy, playerResultsName,
                    guidelineHitBy, guidelineHits, playerResultsHits);
        }
        // id still holds the failing lookup's value; for example, it is
        // AppResources.id.guidelineHits if that guideline is absent. getResourceName turns it into
        // a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
