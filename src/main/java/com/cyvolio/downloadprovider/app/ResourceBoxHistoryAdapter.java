/*
 * Fills the completion list of the edit view with WebSiteInfo history rows, reusing row views
 * through a ResourceBoxHistoryViewHolder kept as each row's tag. Each bind first resets visibility
 * and background. It then picks a one-line placeholder layout when siteName is "-1", or a
 * title-plus-URL layout with a site icon from SiteIconLoader otherwise. The last two rows hide the
 * check icon, and the very last row is blanked into a bar with the delete-item background. Row
 * taps go to ResourceBoxHistoryItemClickListener, which reads the position written into the holder
 * here.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.WebSiteInfo;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.SiteIconLoader;

import java.util.List;

class ResourceBoxHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Entries are read as WebSiteInfo; a null list counts as zero rows in getCount.
     */
    List items;
    final ResourceBoxActivity activity;

    public ResourceBoxHistoryAdapter(ResourceBoxActivity activity, Context context, List list) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        items = list;
    }

    public WebSiteInfo getRecord(int position) {
        return (WebSiteInfo) items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return getRecord(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LogUtil.log("resourcebox editview completelist get view", "resourcebox editview completelist get view position = " + position);
        ResourceBoxHistoryViewHolder holder ;

        // A new row inflates the layout and caches its child views in a holder stored as the row
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resourcebox_editview_completelist_item, null);
            holder = new ResourceBoxHistoryViewHolder(this);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.resourcebox_editview_completelist_item_root_layout_id);
            holder.urlView = (TextView) convertView.findViewById(R.id.resourcebox_editview_completelist_item_url_id);
            holder.titleView = (TextView) convertView.findViewById(R.id.resourcebox_editview_completelist_item_title_id);
            holder.iconView = (ImageView) convertView.findViewById(R.id.resourcebox_editview_completelist_item_website_icon_id);
            holder.placeholderView = (TextView) convertView.findViewById(R.id.resourcebox_editview_completelist_item_url_placeholder_id);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.resourcebox_edit_delete_id);
            holder.checkView = (ImageView) convertView.findViewById(R.id.resourcebox_editview_completelist_item_addhome_id);
            convertView.setTag(holder);
        } else {
            holder = (ResourceBoxHistoryViewHolder) convertView.getTag();
        }

        holder.position = position;
        // A recycled row may have been the blanked last row, so visibility and background are
        // restored before the row is filled.
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.rootLayout.setBackgroundResource(R.drawable.btbrowser_switch_item_bg_normal);

        convertView.setOnClickListener(new ResourceBoxHistoryItemClickListener(this));

        WebSiteInfo record = (WebSiteInfo) items.get(position);
        LogUtil.log("history", "get url:" + record.url + "  title:" + record.siteName);
        if (record.siteName.equals("-1")) {
            holder.placeholderView.setText(record.url);
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.urlView.setVisibility(View.GONE);
            // state records the image now in iconView (1 delete icon, 2 loaded bitmap, 0 default),
            // so a recycled row skips setting the same resource again.
            if (holder.state != 1) {
                holder.iconView.setImageResource(R.drawable.resourcebox_editview_completelist_item_delete_normal);
                holder.state = 1;
            }
        } else {
            holder.placeholderView.setVisibility(View.GONE);
            holder.titleView.setText(record.siteName);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.urlView.setText(record.url);
            holder.urlView.setVisibility(View.VISIBLE);
            // The loader gets the activity's uiHandler and the row position; a null result falls
            // back to the default site image.
            Bitmap bitmap = SiteIconLoader.getInstance().getSiteIcon(this.activity, record.url, this.activity.uiHandler, null, position);
            if (bitmap != null) {
                holder.iconView.setImageBitmap(bitmap);
                holder.state = 2;
            } else if (holder.state != 0) {
                holder.iconView.setImageResource(R.drawable.resourcebox_website_default);
                holder.state = 0;
            }
        }

        int leftCount = items.size();
        // Example with 5 items: rows 3 and 4 hide the check icon, and row 4 is further blanked
        // into a bar with the delete-item background.
        if (position == leftCount - 2 || position == leftCount - 1) {
            holder.checkView.setVisibility(View.INVISIBLE);
            if (position == leftCount - 1) {
                holder.placeholderView.setVisibility(View.INVISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.urlView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.rootLayout.setBackgroundResource(R.drawable.history_delete_item_selector);
            }
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
