/*
 * Rebuilds the activity's visible suggestion list after each edit of the search field, then
 * refreshes the list. Suggestions come in a fixed order: completed url prefixes, then completed
 * domain suffixes, then saved sites whose url or name contains the text. One blank entry follows
 * when anything matched. The done button reads cancel for empty text and go otherwise, and the
 * edit button shows only for non-empty text.
 */
package com.cyvolio.downloadprovider.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.WebSiteInfo;

import java.util.Iterator;

class SearchTextWatcher
  implements TextWatcher
{
  final ResourceBoxActivity activity;

  SearchTextWatcher(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s)
  {
    int i = 0;
    this.activity.visibleItems.clear();
    if (s.length() == 0)
    {
      this.activity.editDoneButton.setText(this.activity.getString(R.string.resourcebox_search_cancel));
      this.activity.editButton.setVisibility(View.GONE);
    }
    else
    {
      this.activity.editDoneButton.setText(this.activity.getString(R.string.resourcebox_search_go));
      this.activity.editButton.setVisibility(View.VISIBLE);
    }
    // The text is lowered in the default locale, while saved urls and names are compared as
    // stored, so those matches are case-sensitive.
    String text = this.activity.searchInput.getText().toString().toLowerCase();
    if ((text.startsWith("w")) || (text.startsWith("h")))
    {
      String[] prefixes = ResourceBoxActivity.urlPrefixes;
      int prefixCount = prefixes.length;
      for (int j = 0; j < prefixCount; j++)
      {
        String prefix = prefixes[j];
        // A prefix is offered when it starts with the text but is not equal to it, so a fully
        // typed prefix no longer suggests itself.
        if ((prefix.startsWith(text)) && (!prefix.equals(text)))
          this.activity.visibleItems.add(new WebSiteInfo("-1", prefix));
      }
    }
    // Text that starts with a dot gets no suffix suggestions, and text ending in a dot gets every
    // suffix appended.
    if (!text.startsWith("."))
    {
      if (text.endsWith("."))
      {
        String[] suffixes = ResourceBoxActivity.urlSuffixes;
        int suffixCount = suffixes.length;
        for (; i < suffixCount; i++)
        {
          String suffix = suffixes[i];
          this.activity.visibleItems.add(new WebSiteInfo("-1", text + suffix));
        }
      }
      else
      {
        // complete the domain suffix typed after the last dot
        int dot = text.lastIndexOf(".");
        int length = text.length();
        if (dot >= 0)
        {
          String typedSuffix = text.substring(dot + 1, length);
          String[] suffixes = ResourceBoxActivity.urlSuffixes;
          int suffixCount = suffixes.length;
          for (int j = 0; j < suffixCount; j++)
          {
            String suffix = suffixes[j];
            // For the text ab.c and a suffix cd, the part up to and including the dot is kept and
            // ab.cd is offered; a suffix equal to c is not offered.
            if ((suffix.startsWith(typedSuffix)) && (!suffix.equals(typedSuffix)))
            {
              String head = text.substring(0, dot + 1);
              this.activity.visibleItems.add(new WebSiteInfo("-1", head + suffix));
            }
          }
        }
      }
    }
    Iterator iterator = this.activity.allItems.iterator();
    while (iterator.hasNext())
    {
      WebSiteInfo info = (WebSiteInfo)iterator.next();
      // An empty string is contained in every string, so an empty field lists every saved site.
      if ((!info.url.contains(text)) && (!info.siteName.contains(text)))
        continue;
      this.activity.visibleItems.add(info);
    }
    // The blank entry with id -1 goes last, and only when the list is not empty.
    if (this.activity.visibleItems.size() > 0)
      this.activity.visibleItems.add(new WebSiteInfo("-1", ""));
    this.activity.refreshSiteList();
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
