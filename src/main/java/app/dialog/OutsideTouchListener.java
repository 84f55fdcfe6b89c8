package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Forwards touches that land outside the dialog's content view to the dialog itself.
 * An ACTION_UP outside the content is handed on as ACTION_OUTSIDE.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OutsideTouchListener implements View.OnTouchListener {

    /**
     * touchSlop is read here and never used by onTouch, so the outside test below has no slop
     * margin.
     */
    @NonNull private final Dialog dialog;
    private final int left, top, touchSlop;

    /**
     * rect gives the offset of the dialog window
     */
    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect rect) {
        this.dialog = dialog;
        left = rect.left;
        top = rect.top;

        // touchSlop is how far a touch must be outside a window to count as outside it.
        Context context = dialog.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        // in case this is touch within the window, ignore it

        View content = v.findViewById(android.R.id.content);
        // The content bounds are shifted by the window offset given at construction. For example,
        // offset left 100 plus content left 16 and width 200 spans x 116 to 316.
        int left = this.left + content.getLeft();
        int right = left + content.getWidth();
        int top = this.top + content.getTop();
        int bottom = top + content.getHeight();
        RectF rect = new RectF(left, top, right, bottom);
        // A touch inside the content returns false so the view handles it as usual.
        if (rect.contains(event.getX(), event.getY())) {
            return false;
        }

        // copy the event and pass it to the dialog's onTouchEvent
        MotionEvent copy = MotionEvent.obtain(event);

        // if it is action-up outside dialog window, change it to action-outside
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP is renamed. Every other action reaches the dialog unchanged.
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        v.performClick();
        return dialog.onTouchEvent(copy);
    }

}
