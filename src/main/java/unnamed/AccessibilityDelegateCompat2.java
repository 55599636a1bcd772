/*
 * Wraps a platform View.AccessibilityDelegate and forwards each accessibility callback to it,
 * while the bridge adapter built around this object is what a view can hold.
 * performAccessibilityAction adds layers before and after the delegate: it first runs a matching
 * custom action from the host's action tag, then falls back to the delegate through s6.b, and last
 * handles a clickable-span action by finding the span in the host's span tag and clicking it if it
 * still shows in the node text. Both tags are read from the host view, so whoever sets them
 * decides what is found.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.welt.openheadunit.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat2 {
    /**
     * Shared plain delegate for the no-argument constructor, so wrappers without their own
     * delegate get the platform's default behaviour from one instance.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final AccessibilityDelegateAdapter bridge;
    public final View.AccessibilityDelegate delegate;

    public AccessibilityDelegateCompat2() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat2(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        // The bridge is given this object itself, so each wrapper gets its own bridge tied to it.
        this.bridge = new AccessibilityDelegateAdapter(this);
    }

    /**
     * Asks s6.a for the delegate's node provider for host; a non-null provider is wrapped in a
     * ProxyAdapter with kind 4, and null passes through as null.
     */
    public ProxyAdapter getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider = s6.a(this.delegate, host);
        if (provider != null) {
            return new ProxyAdapter(provider, 4);
        }
        return null;
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        this.delegate.sendAccessibilityEvent(host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.delegate.sendAccessibilityEventUnchecked(host, event);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.a);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // A view with no action tag counts as having an empty list, so the scan below is skipped
        // and the delegate path is tried.
        List<AccessibilityActionCompat> actions = (List) host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.EMPTY_LIST;
        }
        boolean wasPerformed = false;
        boolean customActionPerformed = false;
        int i = 0;
        // Stops at the first action whose id equals action, so later entries with the same id are
        // never reached; with no match customActionPerformed stays false.
        while (true) {
            if (i < actions.size()) {
                AccessibilityActionCompat accessibilityAction = actions.get(i);
                if (accessibilityAction.getId() != action) {
                    i++;
                } else {
                    Class argumentClass = accessibilityAction.c;
                    ViewActionCommand command = accessibilityAction.d;
                    // A matching action without a command still ends the scan but counts as not
                    // performed, so control falls to the delegate.
                    if (command != null) {
                        if (argumentClass != null) {
                            try {
                                Object argument = argumentClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                                if (argument == null) {
                                    throw new NullPointerException();
                                }
                                // No usable argument type exists, so the command always runs without one
                                throw new ClassCastException();
                            } catch (Exception exception) {
                                Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: " + argumentClass.getName(), exception);
                            }
                        }
                        // The command runs with only the host whether or not building an argument
                        // failed; its return value decides whether the delegate is consulted.
                        customActionPerformed = command.perform(host);
                    }
                    break;
                }
            } else {
                break;
            }
        }
        boolean result = customActionPerformed;
        if (!result) {
            // The wrapped delegate is asked only when no custom command reported success.
            result = s6.b(this.delegate, host, action, args);
        }
        // Clickable-span handling is the last resort and needs a Bundle; with null args the
        // delegate's result is returned as is.
        if (!result && action == R.id.accessibility_action_clickable_span && args != null) {
            // A missing id key yields -1, which then has to match an entry in the span array for
            // anything to be clicked.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray<WeakReference<ClickableSpan>> spans = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            if (spans != null) {
                WeakReference<ClickableSpan> reference = spans.get(spanId);
                ClickableSpan span = null;
                // Spans are held weakly, so a collected span reads as null and the action reports
                // false.
                if (reference != null) {
                    span = reference.get();
                }
                ClickableSpan span2 = span;
                if (span2 != null) {
                    // The span is clicked only if it still appears in the host's current node
                    // text. Example: text holding spans A and B with A requested gives
                    // A.onClick(host) and true; text now holding only B gives false.
                    AccessibilityNodeInfo info = host.createAccessibilityNodeInfo();
                    CharSequence text = info.getText();
                    ClickableSpan[] spans2 = null;
                    if (text instanceof Spanned) {
                        spans2 = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                    }
                    int i2 = 0;
                    while (true) {
                        if (spans2 != null && i2 < spans2.length) {
                            if (!span2.equals(spans2[i2])) {
                                i2++;
                            } else {
                                span2.onClick(host);
                                wasPerformed = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    result = wasPerformed;
                }
            }
        }
        return result;
    }
}
