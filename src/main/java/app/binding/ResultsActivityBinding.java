/*
 * Binds the results layout to a holder of twelve views: seven Guidelines, two ImageViews, two
 * TextViews and one RecyclerView. inflate builds the tree from the layout resource and hands the
 * root to bind. bind resolves all twelve children by id in declaration order before the private
 * constructor stores them. A missing id aborts with a NullPointerException that names it, so a
 * returned binding never holds a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.mantiz.AppResources;

/**
 * Holds only final references set once by the constructor, so each binding stays tied to the one
 * tree bind was given.
 */
public final class ResultsActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ResultsRankLBL;

  /**
   * The guidelines are required lookups like any other view, so a layout edit that removes one
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineHitBy2;

  @NonNull
  public final Guideline guidelineHits2;

  @NonNull
  public final Guideline guidelineRank2;

  @NonNull
  public final Guideline guidelineScore2;

  @NonNull
  public final RecyclerView playerResultList;

  @NonNull
  public final ImageView resultsErrIcon;

  @NonNull
  public final TextView resultsErrText;

  /**
   * Bound as an ImageView, so click handling goes through the View listener methods and not a
   * Button API.
   */
  @NonNull
  public final ImageView resultsLeaveBTN;

  @NonNull
  public final Guideline resultsListBottomGuide;

  @NonNull
  public final Guideline resultsListTopGuide;

  /**
   * Private; bind is the only caller and has already checked every argument against null.
   */
  private ResultsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ResultsRankLBL, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineHitBy2, @NonNull Guideline guidelineHits2,
      @NonNull Guideline guidelineRank2, @NonNull Guideline guidelineScore2,
      @NonNull RecyclerView playerResultList, @NonNull ImageView resultsErrIcon,
      @NonNull TextView resultsErrText, @NonNull ImageView resultsLeaveBTN,
      @NonNull Guideline resultsListBottomGuide, @NonNull Guideline resultsListTopGuide) {
    this.rootView = rootView;
    this.ResultsRankLBL = ResultsRankLBL;
    this.guideline4 = guideline4;
    this.guidelineHitBy2 = guidelineHitBy2;
    this.guidelineHits2 = guidelineHits2;
    this.guidelineRank2 = guidelineRank2;
    this.guidelineScore2 = guidelineScore2;
    this.playerResultList = playerResultList;
    this.resultsErrIcon = resultsErrIcon;
    this.resultsErrText = resultsErrText;
    this.resultsLeaveBTN = resultsLeaveBTN;
    this.resultsListBottomGuide = resultsListBottomGuide;
    this.resultsListTopGuide = resultsListTopGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the addView below does the attaching, so bind gets
    // the layout root and not the parent.
    View root = inflater.inflate(AppResources.layout.activity_results, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultsActivityBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.ResultsRankLBL;
      TextView ResultsRankLBL = ViewBindings.findChildViewById(rootView, id);
      if (ResultsRankLBL == null) {
        break missingId;
      }

      id = AppResources.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = AppResources.id.guidelineHitBy2;
      Guideline guidelineHitBy2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHitBy2 == null) {
        break missingId;
      }

      id = AppResources.id.guidelineHits2;
      Guideline guidelineHits2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHits2 == null) {
        break missingId;
      }

      id = AppResources.id.guidelineRank2;
      Guideline guidelineRank2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRank2 == null) {
        break missingId;
      }

      id = AppResources.id.guidelineScore2;
      Guideline guidelineScore2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineScore2 == null) {
        break missingId;
      }

      id = AppResources.id.playerResultList;
      RecyclerView playerResultList = ViewBindings.findChildViewById(rootView, id);
      if (playerResultList == null) {
        break missingId;
      }

      id = AppResources.id.resultsErrIcon;
      ImageView resultsErrIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultsErrIcon == null) {
        break missingId;
      }

      id = AppResources.id.resultsErrText;
      TextView resultsErrText = ViewBindings.findChildViewById(rootView, id);
      if (resultsErrText == null) {
        break missingId;
      }

      id = AppResources.id.resultsLeaveBTN;
      ImageView resultsLeaveBTN = ViewBindings.findChildViewById(rootView, id);
      if (resultsLeaveBTN == null) {
        break missingId;
      }

      id = AppResources.id.resultsListBottomGuide;
      Guideline resultsListBottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (resultsListBottomGuide == null) {
        break missingId;
      }

      id = AppResources.id.resultsListTopGuide;
      Guideline resultsListTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (resultsListTopGuide == null) {
        break missingId;
      }

      // The cast runs after all twelve lookups. A non-ConstraintLayout root with every child
      // present throws ClassCastException here instead of the missing-view error.
      return new ResultsActivityBinding((ConstraintLayout) rootView, ResultsRankLBL, guideline4,
          guidelineHitBy2, guidelineHits2, guidelineRank2, guidelineScore2, playerResultList,
          resultsErrIcon, resultsErrText, resultsLeaveBTN, resultsListBottomGuide,
          resultsListTopGuide);
    }
    // id is the resource whose lookup returned null; getResourceName gives its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
