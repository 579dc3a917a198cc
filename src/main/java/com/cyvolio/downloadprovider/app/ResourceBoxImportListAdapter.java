/*
 * Fills the resource box grid with site tiles. Position 0 is always an add-site tile, and each
 * later position shows a WebSiteRecord with a shortened name, a logo and a category badge. Each
 * bind tags the tile button and the remove button with the position and attaches new listeners.
 * Those listeners call back into onItemClick, the activity's toggleEditMode and the activity's
 * removeSite. Logos come from BtImageLoader when the record has a logoUrl and from SiteIconLoader
 * otherwise, both given the activity's refreshHandler and the position. The static
 * ResourceBoxActivity.inEditMode flag decides whether taps open sites and whether remove buttons
 * show.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.SiteIconLoader;

import java.util.ArrayList;
import java.util.List;

public class ResourceBoxImportListAdapter extends BaseAdapter {
    final ResourceBoxActivity activity;
    private LayoutInflater inflater;
    /**
     * Never null after construction: a null or empty argument leaves a new empty ArrayList.
     */
    List items;

    public ResourceBoxImportListAdapter(ResourceBoxActivity activity, List items, Context context) {
        this.items = new ArrayList();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }

    public void onItemClick(int pos) {
        // In edit mode a tap only leaves edit mode and nothing opens.
        if (ResourceBoxActivity.inEditMode) {
            activity.exitEditModeIfNeeded();
            return;
        }
        // Outside edit mode, tile 0 starts adding a site; any other tile reports an "import"
        // action and browses the record's siteUrl.
        if (pos == 0) {
            activity.startAddWebSite(true);
        } else {
            // The record is read from the activity's gridAdapter list, not from this adapter's
            // items.
            WebSiteRecord record = (WebSiteRecord) activity.gridAdapter.items.get(pos);
            if (record != null) {
                new ReportBox(null, null).reportModelAction(record.siteUrl, "import");
            }
            activity.browseUrl(record.siteUrl);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int pos) {
        return items.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ResourceBoxImportViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resourcebox_import_item, null);
            holder = new ResourceBoxImportViewHolder(this);
            // Set only when the holder is created; the listeners read the position from view tags
            // that are refreshed on every bind.
            holder.position = position;
            holder.button = (Button) convertView.findViewById(R.id.resource_import_item_normalbutton_id);
            holder.iconView = (ImageView) convertView.findViewById(R.id.resource_import_item_icon_id);
            holder.titleView = (TextView) convertView.findViewById(R.id.resource_import_item_desc_id);
            holder.removeButton = (Button) convertView.findViewById(R.id.resource_import_item_edit_button_id);
            holder.statusView = (ImageView) convertView.findViewById(R.id.resource_import_item_status_id);
            convertView.setTag(holder);
        } else {
            holder = (ResourceBoxImportViewHolder) convertView.getTag();
        }

        // Tags and listeners are set on every bind because a recycled tile may now show a
        // different position.
        holder.button.setTag(position);
        holder.button.setOnClickListener(new ResourceBoxImportItemClickListener(this));
        holder.button.setOnLongClickListener(new ResourceBoxImportItemLongClickListener(this));
        holder.button.setPressed(false);

        WebSiteRecord record = (WebSiteRecord) items.get(position);
        holder.titleView.setEllipsize(null);
        String title = record.name;
        // Titles longer than 5 characters lose one trailing character at a time until their width
        // fits that of "00000000" at the title's text size. For example, a 12-character title
        // whose first 7 characters fit loses 5. Titles of 5 or fewer characters are kept whole,
        // and no ellipsis is added.
        Paint textPaint = new Paint();
        textPaint.setTextSize(holder.titleView.getTextSize());
        float placeholderWidth = textPaint.measureText("00000000");
        boolean canDraw = false;
        int length = title.length();
        boolean isOutRange = false;
        if (length > 5) {
            isOutRange = true;
        }
        // shorten long titles until they fit the width of eight digits
        if (isOutRange) {
            for (length = title.length(); !canDraw; length--) {
                if (textPaint.measureText(title) > placeholderWidth) {
                    title = title.substring(0, length - 1);
                } else {
                    canDraw = true;
                }
            }
        }
        LogUtil.log("------------------------------>", new StringBuilder(String.valueOf(title)).toString());
        holder.titleView.setText(title);

        String logoUrl = record.logoUrl;
        holder.iconView.setTag(position);

        // Tile 0 shows the add-home image as background and clears any bitmap left from recycling.
        if (position == 0) {
            holder.iconView.setImageBitmap(null);
            holder.iconView.setBackgroundResource(R.drawable.addhome_image_normal);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.new_taskscreen_card_dot);
            // Without a logoUrl the icon is looked up by siteUrl. Either loader is created on
            // first use and kept on the activity, and a null bitmap shows the default logo.
            if (logoUrl == null || logoUrl.length() <= 0) {
                if (activity.siteIconLoader == null) {
                    activity.siteIconLoader = SiteIconLoader.getInstance();
                }

                Bitmap bitmap = activity.siteIconLoader.getSiteIcon(activity, record.siteUrl, activity.refreshHandler, null, position);
                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                } else {
                    holder.iconView.setImageResource(R.drawable.new_taskscreen_card_defaultlogo);
                }
            } else {
                if (activity.imageLoader == null) {
                    activity.imageLoader = BtImageLoader.getInstance();
                }

                Bitmap bitmap = activity.imageLoader.loadImage(logoUrl, activity.refreshHandler, null, position, 2);
                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                } else {
                    holder.iconView.setImageResource(R.drawable.new_taskscreen_card_defaultlogo);
                }
            }
        }

        // Reset to GONE first so a recycled tile does not keep a visible remove button on tile 0
        // or outside edit mode.
        holder.removeButton.setVisibility(View.GONE);
        if (ResourceBoxActivity.inEditMode && position != 0) {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setTag(position);
        holder.removeButton.setOnClickListener(new ResourceBoxImportButtonClickListener(this));
        holder.removeButton.setOnLongClickListener(new ResourceBoxImportButtonLongClickListener(this));

        if (position == 0) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
        }

        // Badge by category: 0 transcoding, 1 and 2 imported, 3 subscribed, 4 recommended, 5 quick
        // search, anything else transparent. Tile 0's badge is set too but stays hidden.
        switch (record.category) {
            case 0:
                holder.statusView.setImageResource(R.drawable.web_transcoding_icon);
                break;
            case 1:
                holder.statusView.setImageResource(R.drawable.btbrowser_imported_flag);
                break;
            case 2:
                holder.statusView.setImageResource(R.drawable.btbrowser_imported_flag);
                break;
            case 3:
                holder.statusView.setImageResource(R.drawable.btbrowser_subscribed_flag);
                break;
            case 4:
                holder.statusView.setImageResource(R.drawable.btbrowser_recommend_flag);
                break;
            case 5:
                holder.statusView.setImageResource(R.drawable.btbrowser_quicksearch_flag);
                break;
            default:
                holder.statusView.setImageResource(android.R.color.transparent);
                break;
        }
        return convertView;
    }
}
