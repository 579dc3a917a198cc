/*
 * Base for screen panels. Each panel inflates its view once from the given layout, with no parent,
 * and keeps an edit-mode flag that subclasses read. The host calls onActivate after creating the
 * panel, onPanelShown and onPanelHidden as it swaps panels in and out, and onDetach when it goes
 * away. A true result from onBackPressed means the panel consumed Back.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One panel of the PC connection screen: a view inflated from a layout, an edit mode, and the
 * calls the host activity makes as the panel comes and goes.
 */
public abstract class BasePanel {
   protected Context context;
   private final View view;
   private boolean editMode;

   public BasePanel(Context context, int layoutId) {
      this.context = context;
      this.view = LayoutInflater.from(context).inflate(layoutId, null);
   }

   public View getView() {
      return this.view;
   }

   public boolean isEditMode() {
      return this.editMode;
   }

   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
   }

   public abstract void onActivate();

   public abstract void onDetach();

   public abstract void onPanelShown();

   public abstract void onPanelHidden();

   public abstract boolean onBackPressed();
}
