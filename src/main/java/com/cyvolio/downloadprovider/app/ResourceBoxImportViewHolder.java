/*
 * Caches one grid tile's views for ResourceBoxImportListAdapter, stored as the tile's tag;
 * position is written only when the holder is created.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ResourceBoxImportViewHolder {
    public Button button;
    public ImageView iconView;
    public int position;
    public Button removeButton;
    public ImageView statusView;
    public TextView titleView;
    final ResourceBoxImportListAdapter adapter;

    ResourceBoxImportViewHolder(ResourceBoxImportListAdapter adapter) {
        this.adapter = adapter;
    }
}
