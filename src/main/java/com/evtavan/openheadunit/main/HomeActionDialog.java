/*
 * Builds and shows a themed action dialog with a title, one row per Action and a cancel row, all
 * colored from the given DrawableStyle. show inflates the layout, sorts the actions and wires each
 * row and the cancel row to their click handlers. The action handler dismisses the dialog and then
 * invokes the action's Supplier, while cancel calls Dialog.cancel. The dialog is returned already
 * showing.
 */
package com.evtavan.openheadunit.main;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welt.openheadunit.R;

import java.util.Comparator;
import java.util.List;

import unnamed.ByteArrays;
import unnamed.DexFormat;
import unnamed.DrawableStyle;
import unnamed.HeadUnitUtils2;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class HomeActionDialog {

    /** A row in the dialog; destructive actions are listed last. */
    public static final class Action {
        private final String detail;
        private final boolean destructive;
        private final Function0 run;
        private final String title;

        public Action(String title, String detail, int icon, boolean destructive, Function0 run) {
            // getClass() throws NullPointerException here, so title and run must be non-null;
            // detail may be null, and icon is the resource id that tinted loads.
            title.getClass();
            run.getClass();
            this.title = title;
            this.detail = detail;
            this.icon = icon;
            this.destructive = destructive;
            this.run = run;
        }

        public final boolean getDestructive() {
            return destructive;
        }

        public final String getDetail() {
            return detail;
        }

        public final int getIcon() {
            return icon;
        }

        private final int icon;

        public final Function0 getRun() {
            return run;
        }

        public final String getTitle() {
            return title;
        }
    }

    public static final HomeActionDialog INSTANCE = new HomeActionDialog();

    public final Dialog show(Context context, String str, List<Action> list, DrawableStyle drawableStyle) {
        // These getClass() calls fail fast with NullPointerException if any argument is null.
        context.getClass();
        str.getClass();
        list.getClass();
        drawableStyle.getClass();
        int textColor = drawableStyle.text;
        int secondaryText = drawableStyle.textMuted;
        int accent = context.getColor(R.color.home_destructive);
        int touchFeedback = drawableStyle.tilePressed;
        LayoutInflater inflater = LayoutInflater.from(context);
        Dialog dialog = new Dialog(context, R.style.HomeActionDialog);
        View view = inflater.inflate(R.layout.dialog_home_actions, (ViewGroup) null, false);
        Resources resources = context.getResources();
        float panelRadius = resources.getDimension(R.dimen.home_panel_radius);
        float tileRadius = resources.getDimension(R.dimen.home_tile_radius);
        View findViewById = view.findViewById(R.id.home_actions_panel);
        // Panel background is a rounded rectangle in panelColor with a home_action_stroke-wide
        // border in strokeColor.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(panelRadius);
        drawable.setColor(drawableStyle.panel);
        drawable.setStroke(resources.getDimensionPixelSize(R.dimen.home_action_stroke), drawableStyle.panelStroke);
        findViewById.setBackground(drawable);
        TextView titleView = (TextView) view.findViewById(R.id.home_actions_title);
        titleView.setText(str);
        titleView.setTextColor(textColor);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.home_actions_list);
        // Destructive actions sort after the others.
        for (Action action : (List<Action>) CollectionsKt.sortedWith(list, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj2) {
                // Boolean ordering puts false before true, so for [Delete (destructive), Open] the
                // rows come out as Open, then Delete.
                return Boolean.valueOf(((HomeActionDialog.Action) obj).getDestructive())
                        .compareTo(((HomeActionDialog.Action) obj2).getDestructive());
            }
        })) {
            View inflate = inflater.inflate(R.layout.item_home_action, (ViewGroup) listLayout, false);
            // Destructive rows use home_destructive for both the icon tint and the title, the
            // others use textColor.
            int rowColor = action.getDestructive() ? accent : textColor;
            inflate.setBackground(INSTANCE.pressable(drawableStyle.tile, touchFeedback, tileRadius));
            ImageView iconView = (ImageView) inflate.findViewById(R.id.home_action_icon);
            iconView.setImageDrawable(tinted(context, action.getIcon(), rowColor));
            TextView rowTitle = (TextView) inflate.findViewById(R.id.home_action_title);
            rowTitle.setText(action.getTitle());
            rowTitle.setTextColor(rowColor);
            TextView rowDetail = (TextView) inflate.findViewById(R.id.home_action_detail);
            // A null detail skips this block, so the detail view keeps whatever visibility the
            // layout gives it.
            if (action.getDetail() != null) {
                rowDetail.setText(action.getDetail());
                rowDetail.setTextColor(secondaryText);
                rowDetail.setVisibility(View.VISIBLE);
            }
            // Title and detail are joined with ". " after dropping nulls, e.g. "Remove" and "Slot
            // 2" read as "Remove. Slot 2", and a missing detail leaves just the title.
            inflate.setContentDescription(CollectionsKt.joinToString(ByteArrays.filterNotNull(new String[]{action.getTitle(), action.getDetail()}), ". ", "", "", -1, "...", null));
            // ClickRouter's kind 2 does the same; that router waits on the DPI picker, which
            // waits on ViewClickRouter, so the row calls dismissAndRun itself.
            inflate.setOnClickListener(v -> dismissAndRun(dialog, action, v));
            listLayout.addView(inflate);
        }
        TextView cancel = (TextView) view.findViewById(R.id.home_actions_cancel);
        cancel.setTextColor(secondaryText);
        cancel.setBackground(INSTANCE.pressable(0, touchFeedback, tileRadius));
        // ViewClickRouter's kind 13 does the same, but that router also holds Material's own
        // end-icon clicks and can't be built, so the button calls cancelDialog itself.
        cancel.setOnClickListener(v -> cancelDialog(dialog, v));
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the panel's rounded corners show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Width is the smaller of home_action_max_width and the screen width minus one
            // home_gap on each side, e.g. a 1000px screen, 24px gap and 600px max gives 600, while
            // a 500px screen gives 452; -2 is WRAP_CONTENT for the height.
            dialogWindow.setLayout(java.lang.Math.min(resources.getDimensionPixelSize(R.dimen.home_action_max_width), resources.getDisplayMetrics().widthPixels - (resources.getDimensionPixelSize(R.dimen.home_gap) * 2)), -2);
        }
        dialog.show();
        return dialog;
    }

    private HomeActionDialog() {
    }

    /** Click handlers invoked by the click routers. */
    public static void cancelDialog(Dialog dialog, View view) {
        show$lambda$6$0(dialog, view);
    }

    public static void dismissAndRun(Dialog dialog, Action action, View view) {
        show$lambda$5(dialog, action, view);
    }

    private static final void show$lambda$5(Dialog dialog, Action action, View view) {
        dialog.dismiss();
        action.getRun().invoke();
    }

    private static final void show$lambda$6$0(Dialog dialog, View view) {
        // Unlike dismiss in the action path, cancel also notifies any cancel listener before
        // dismissing.
        dialog.cancel();
    }

    private final Drawable pressable(int normalColor, int pressedColor, float radius) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable feedback = new GradientDrawable();
        feedback.setCornerRadius(radius);
        feedback.setColor(pressedColor);
        // StateListDrawable uses the first matching state set, so pressed and focused share the
        // feedback shape and the empty set must come last as the catch-all; a normalColor of 0, as
        // the cancel row uses, stays transparent until pressed.
        states.addState(new int[]{android.R.attr.state_pressed}, feedback);
        states.addState(new int[]{android.R.attr.state_focused}, feedback);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(normalColor);
        states.addState(new int[0], drawable);
        return states;
    }

    private final Drawable tinted(Context context, int iconRes, int color) {
        Drawable drawable = HeadUnitUtils2.getDrawable(context, iconRes);
        Drawable wrappedDrawable = null;
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource. A missing drawable makes the method return
            // null.
            Drawable mutatedDrawable = drawable.mutate();
            if (mutatedDrawable != null) {
                wrappedDrawable = DexFormat.wrap(mutatedDrawable);
                DexFormat.setTint(wrappedDrawable, color);
            }
        }
        return wrappedDrawable;
    }
}
