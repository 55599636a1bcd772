/*
 * Creates and tunes a snackbar on top of vn. make walks up from a view to a host group, inflates
 * the content layout the theme allows, sets the message and stores the duration in k. setAction
 * shows or hides the action button and records hasAction. updateDuration turns k into an
 * accessibility-adjusted timeout and hands it to the shared StateHolder under its lock, so
 * setAction must run before updateDuration for the action to affect the timeout.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.welt.openheadunit.R;

public final class SnackbarBuilder extends vn {
   /**
    * Read back by index in make: 0 is the button style, 1 the text view style.
    */
   public static final int[] SNACKBAR_STYLE_ATTRS = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
   public boolean hasAction;
   public final AccessibilityManager accessibilityManager;

   public SnackbarBuilder(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentViewCallback) {
      super(context, parent, content, contentViewCallback);
      // Kept for updateDuration, which asks it for recommended timeouts and touch exploration
      // state.
      this.accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService("accessibility");
   }

   public static SnackbarBuilder make(View view, int textRes, int duration) {
      CharSequence text = view.getResources().getText(textRes);
      ViewGroup parent = null;

      // Walk up to a CoordinatorLayout, the content view or the outermost FrameLayout.
      do {
         if (view instanceof CoordinatorLayout) {
            parent = (ViewGroup) view;
            break;
         }
         if (view instanceof FrameLayout) {
            if (view.getId() == android.R.id.content) {
               parent = (ViewGroup) view;
               break;
            }

            // A FrameLayout that is not the content view is only remembered; the walk goes on, so
            // the outermost such frame wins unless a CoordinatorLayout or the content frame is met
            // first.
            parent = (ViewGroup) view;
         }

         ViewParent viewParent = view.getParent();
         if (viewParent instanceof View) {
            view = (View) viewParent;
         } else {
            view = null;
         }
      } while (view != null);

      if (parent != null) {
         Context context = parent.getContext();
         LayoutInflater inflater = LayoutInflater.from(context);
         TypedArray styleArray = context.obtainStyledAttributes(SNACKBAR_STYLE_ATTRS);
         int buttonStyle = styleArray.getResourceId(0, -1);
         int textViewStyle = styleArray.getResourceId(1, -1);
         styleArray.recycle();
         int layoutRes;
         // The Material layout is used only when the theme defines both styles; a missing one,
         // read as -1, falls back to the design layout.
         if (buttonStyle != -1 && textViewStyle != -1) {
            layoutRes = R.layout.mtrl_layout_snackbar_include;
         } else {
            layoutRes = R.layout.design_layout_snackbar_include;
         }

         // Inflated against parent for layout parameters but not attached; the same view is passed
         // as both content and content callback.
         SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(layoutRes, parent, false);
         SnackbarBuilder snackbar = new SnackbarBuilder(context, parent, content, content);
         ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(text);
         snackbar.k = duration;
         return snackbar;
      } else {
         // Logs and returns null, so callers must check the result before using it.
         cs0.k("No suitable parent found from the given view. Please provide a valid view.");
         return null;
      }
   }

   public final void setAction(int textRes, View.OnClickListener clickListener) {
      CharSequence text = this.h.getText(textRes);
      Button actionView = ((SnackbarContentLayout) this.i.getChildAt(0)).getActionView();
      // Null or empty text hides the button (8 is View.GONE) and drops its listener; otherwise it
      // is shown (0 is View.VISIBLE) with a ClickRouter wrapping the given listener.
      if (TextUtils.isEmpty(text)) {
         actionView.setVisibility(8);
         actionView.setOnClickListener(null);
         this.hasAction = false;
      } else {
         this.hasAction = true;
         actionView.setVisibility(0);
         actionView.setText(text);
         actionView.setOnClickListener(new ClickRouter(11, this, clickListener));
      }
   }

   public final void updateDuration() {
      StateHolder manager = StateHolder.getInstance();
      AccessibilityManager accessibility = this.accessibilityManager;
      int duration = this.k;
      // A duration of -2 is left as is; any other value may be replaced below.
      if (duration != -2) {
         boolean actionSet = this.hasAction;
         if (Build.VERSION.SDK_INT >= 29) {
            // The flag set is 3, plus 4 when an action is set, so an action turns it into 7.
            duration = accessibility.getRecommendedTimeoutMillis(duration, (actionSet ? 4 : 0) | 3);
         } else if (actionSet && accessibility.isTouchExplorationEnabled()) {
            // Before API 29 no recommended timeout is available, so an action under touch
            // exploration switches the duration to -2 instead.
            duration = -2;
         }
      }

      ManagerCallback callback = this.t;
      // Both records in StateHolder are read and replaced only while mData is held.
      synchronized (manager.mData) {
         // When this snackbar is not current, its duration goes into the pending record in mExtra,
         // reusing that record when it already refers to this callback.
         if (!manager.isCurrent(callback)) {
            TimedRecord next = (TimedRecord) manager.mExtra;
            if (next != null && next.ref.get() == callback) {
               ((TimedRecord) manager.mExtra).timeoutMs = duration;
            } else {
               manager.mExtra = new TimedRecord(duration, callback);
            }

            TimedRecord current = (TimedRecord) manager.mState;
            // If a current record exists and sendDelayedMessage accepts it, the pending record
            // waits; otherwise mState is cleared and the pending one dispatched at once.
            if (current != null && manager.sendDelayedMessage(current, 4)) {
               return;
            }

            manager.mState = null;
            manager.dispatchPending();
            return;
         }

         // For the current snackbar the new timeout replaces the old one, messages queued for that
         // record are removed and its removal is scheduled again.
         TimedRecord current = (TimedRecord) manager.mState;
         current.timeoutMs = duration;
         ((Handler) manager.mHandler).removeCallbacksAndMessages(current);
         manager.scheduleRemoval((TimedRecord) manager.mState);
      }
   }
}
