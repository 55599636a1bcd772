/*
 * Shows a menu as a list: a MenuItemAdapter backs the list, and item clicks are performed on the
 * menu with this presenter as the source. onSubMenuSelected is the main path. For a submenu with
 * visible items it builds a MenuDialogController with a new presenter of this class, links that
 * presenter to the submenu and to the dialog's AlertParams, shows the dialog, and then tells this
 * presenter's callback. Close events go to the callback. Flagging action items and expanding or
 * collapsing items are always declined.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class MenuPopupPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
   public Context context;
   public LayoutInflater inflater;
   public MenuBuilder2 menu;
   public ExpandedMenuView menuView;
   public MenuItemAdapter adapter;
   public androidx.appcompat.view.menu.MenuPresenter.Callback callback;

   public MenuPopupPresenter(ContextWrapper context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public final void initForMenu(Context context, MenuBuilder2 menu) {
      // The context and inflater are replaced only when a context is already set. The menu is
      // always stored, and an existing adapter is refreshed.
      if(this.context != null) {
         this.context = context;
         if(this.inflater == null) {
            this.inflater = LayoutInflater.from(this.context);
         }
      }

      this.menu = menu;
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public final void updateMenuView() {
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public final void setCallback(MenuCallback callback) {
      throw null;
   }

   @Override
   public final boolean onSubMenuSelected(SubMenuBuilder2 subMenu) {
      if(!subMenu.hasVisibleItems()) {
         return false;
      } else {
         Context subContext = subMenu.context;
         MenuDialogController dialogController = new MenuDialogController(subMenu);
         DialogBuilderBase builder = new DialogBuilderBase(subContext);
         AlertParams params = (AlertParams)builder.params;
         // The nested presenter takes its context from the dialog builder's params, not directly
         // from the submenu.
         MenuPopupPresenter presenter = new MenuPopupPresenter(params.context);
         dialogController.presenter = presenter;
         // The dialog controller becomes the nested presenter's callback, so onCloseMenu on that
         // presenter reaches the controller.
         presenter.callback = dialogController;
         subMenu.addMenuPresenter(dialogController.presenter, subContext);
         MenuPopupPresenter dialogPresenter = dialogController.presenter;
         // The adapter is created only if absent, and the same instance goes into params, so the
         // dialog list and the presenter share item positions.
         if(dialogPresenter.adapter == null) {
            dialogPresenter.adapter = new MenuItemAdapter(dialogPresenter);
         }

         params.adapter = dialogPresenter.adapter;
         params.onClickListener = dialogController;
         // A custom header view takes precedence; the icon and title are used only when there is
         // no header view.
         View headerView = subMenu.headerView;
         if(headerView != null) {
            params.customView = headerView;
         } else {
            params.icon = subMenu.headerIcon;
            params.title = subMenu.headerTitle;
         }

         params.onKeyListener = dialogController;
         dialogController.dialog = builder.create();
         dialogController.dialog.setOnDismissListener(dialogController);
         WindowManager.LayoutParams attributes = dialogController.dialog.getWindow().getAttributes();
         // TYPE_APPLICATION_ATTACHED_DIALOG with FLAG_ALT_FOCUSABLE_IM
         attributes.type = 1003;
         attributes.flags = attributes.flags | 131072;
         dialogController.dialog.show();
         // The outer callback is told only after the dialog is showing; returning true marks the
         // submenu as handled.
         androidx.appcompat.view.menu.MenuPresenter.Callback callback = this.callback;
         if(callback != null) {
            callback.onOpenSubMenu(subMenu);
         }

         return true;
      }
   }

   @Override
   public final void onCloseMenu(MenuBuilder2 menu, boolean allMenusAreClosing) {
      if(this.callback != null) {
         this.callback.onCloseMenu(menu, allMenusAreClosing);
      }

   }

   @Override
   public final boolean flagActionItems() {
      return false;
   }

   @Override
   public final boolean expandItemActionView(MenuItem2 item) {
      return false;
   }

   @Override
   public final boolean collapseItemActionView(MenuItem2 item) {
      return false;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Performs the item at the clicked position with this presenter as the source and flags 0.
      this.menu.performItemAction(this.adapter.getItem(position), this, 0);
   }
}
