/*
 * Adapter that reads the panel's fileItems list directly, so its count and rows reflect that list
 * as it stands whenever the list view asks. Each row shows the item's icon or a default, its apk
 * name or else its file name, a state text and an action button whose label depends on edit mode
 * and transfer state.
 */
package com.cyvolio.pc;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

/**
 * Rows of the PC file panel, one per PcFileItem. The row button carries its position as tag and
 * reports to the panel.
 */
class FileListAdapter extends BaseAdapter {
   final PcFileListView panel;

   FileListAdapter(PcFileListView panel) {
      this.panel = panel;
   }

   public int getCount() {
      return this.panel.fileItems.size();
   }

   public Object getItem(int position) {
      return this.panel.fileItems.get(position);
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // Reuses a recycled row when one is given; every field below is set on each call, so no
      // value from a previous item survives.
      if(view == null) {
         view = this.panel.inflater.inflate(R.layout.pc_file_item, parent, false);
      }

      PcFileItem item = (PcFileItem)this.panel.fileItems.get(position);
      ImageView icon = (ImageView)view.findViewById(R.id.pc_file_item_icon);
      if(item.icon != null) {
         icon.setImageDrawable(item.icon);
      } else {
         icon.setImageResource(R.drawable.pc_file_default_icon);
      }

      ((TextView)view.findViewById(R.id.pc_file_item_name)).setText(item.apkName != null ? item.apkName : item.fileName);
      String state;
      // A transfer in progress wins over "not ready"; the formatted size appears only for an item
      // that is ready and not transferring.
      if(item.transferring) {
         state = "正在传输";
      } else if(!item.ready) {
         state = "未完成";
      } else {
         state = Formatter.formatFileSize(this.panel.context, item.size);
      }

      ((TextView)view.findViewById(R.id.pc_file_item_size)).setText(state);
      Button button = (Button)view.findViewById(R.id.pc_file_item_action);
      // Edit mode takes priority over the transfer state for the button label.
      if(this.panel.isEditMode()) {
         button.setText(item.selected ? "已选" : "选择");
      } else if(item.transferring) {
         button.setText("取消");
      } else {
         button.setText("打开");
      }

      // Set on every call, because a recycled row still carries the tag of its old position.
      button.setTag(Integer.valueOf(position));
      button.setOnClickListener(this.panel);
      return view;
   }
}
