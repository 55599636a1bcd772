/*
 * Handles messages for transient bars and decoded resources on a Handler. With action 0, message 0
 * attaches a bar to its parent and shows it, or defers the show until layout; message 1 hides it
 * with a fade or a slide, or finishes at once when accessibility services are on or the bar is not
 * visible. Any other action recycles a DecodedResource on message 1. Unknown messages return
 * false, so the Handler's own handleMessage runs.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;

import java.util.List;

public final class SnackbarMessageHandler implements Handler.Callback {

    /**
     * Zero selects the bar messages; any other value selects resource recycling.
     */
    public final int action;

    public SnackbarMessageHandler(int action) {
        this.action = action;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean handled = true;
        switch (action) {
            case 0: {
                switch (message.what) {
                    case 0: {
                        // Show: attach the bar to its parent, then animate it in.
                        TransientBar bar = (TransientBar) message.obj;
                        TransientBarView view = bar.view;
                        // Attaching happens only once; a bar that already has a parent goes
                        // straight to showing.
                        if (view.getParent() == null) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Under a coordinator the bar gets a swipe behavior wired to its
                            // manager callback and a dismiss listener.
                            if (layoutParams instanceof CoordinatorParams) {
                                CoordinatorParams params = (CoordinatorParams) layoutParams;
                                BaseTransientBottomBar$Behavior behavior = new BaseTransientBottomBar$Behavior();
                                BehaviorHelper helper = behavior.i;
                                helper.managerCallback = bar.managerCallback;
                                behavior.b = new SwipeDismissListener(bar);
                                params.setBehavior(behavior);
                                params.insetEdge = 80;
                            }
                            ViewGroup targetParent = bar.targetParent;
                            // The flag is true only while addView runs.
                            view.addingToParent = true;
                            targetParent.addView(view);
                            view.addingToParent = false;
                            bar.updateMargins();
                            // Stays invisible until showView animates it in.
                            view.setVisibility(View.INVISIBLE);
                        }

                        if (ViewUtils.isLaidOut(view)) {
                            bar.showView();
                        } else {
                            // Not laid out yet: the flag records the show so it can run once
                            // layout happens.
                            bar.pendingShowingView = true;
                        }
                        break;
                    }
                    case 1: {
                        // Hide: animate out unless accessibility services are on or the bar is not visible.
                        TransientBar bar = (TransientBar) message.obj;
                        // The event code goes to the animator listener and so to the end of the
                        // hide.
                        int event = message.arg1;
                        TransientBarView view = bar.view;
                        AccessibilityManager accessibilityManager = bar.accessibilityManager;

                        animate:
                        {
                            if (accessibilityManager != null) {
                                List<AccessibilityServiceInfo> services =
                                        accessibilityManager.getEnabledAccessibilityServiceList(1);
                                // A null list or any enabled service skips the animation and hides
                                // at once.
                                if (services == null || !services.isEmpty()) {
                                    break animate;
                                }
                            }

                            if (view.getVisibility() == View.VISIBLE) {
                                // Mode 1 fades opacity from 1 to 0 over fadeDuration.
                                if (view.getAnimationMode() == 1) {
                                    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                                    fadeAnimator.setInterpolator(bar.fadeInterpolator);
                                    fadeAnimator.addUpdateListener(new BarUpdateListener(bar, 0));
                                    fadeAnimator.setDuration(bar.fadeDuration);
                                    fadeAnimator.addListener(new BarAnimatorListener(bar, event, 0));
                                    fadeAnimator.start();
                                    return handled;
                                }

                                ValueAnimator slideAnimator = new ValueAnimator();
                                View barView = bar.view;
                                int height = barView.getHeight();
                                ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
                                int translation;
                                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                    // Slide distance is height plus bottom margin: a 48 px bar
                                    // with a 16 px margin slides 0 to 64.
                                    translation = height + ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                                } else {
                                    translation = height;
                                }

                                slideAnimator.setIntValues(0, translation);
                                slideAnimator.setInterpolator(bar.slideInterpolator);
                                slideAnimator.setDuration(bar.slideDuration);
                                slideAnimator.addListener(new BarAnimatorListener(bar, event, 2));
                                slideAnimator.addUpdateListener(new SlideUpdateListener(bar));
                                slideAnimator.start();
                                return handled;
                            }
                        }

                        // Reached whenever no animation was started.
                        bar.finishHide();
                        break;
                    }
                    default:
                        handled = false;
                }

                return handled;
            }
            default:
                if (message.what == 1) {
                    ((DecodedResource) message.obj).recycle();
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
