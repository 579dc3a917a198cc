package com.cyvolio.downloadprovider.app;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

import java.util.Iterator;

class SearchTextWatcher
  implements TextWatcher
{
  final ResourceBoxActivity activity;

  SearchTextWatcher(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public void afterTextChanged(Editable paramEditable)
  {
    int i = 0;
    this.activity.visibleItems.clear();
    if (paramEditable.length() == 0)
    {
      this.activity.editDoneButton.setText(this.activity.getString(2131230798));
      this.activity.editButton.setVisibility(8);
    }
    else
    {
      this.activity.editDoneButton.setText(this.activity.getString(2131230799));
      this.activity.editButton.setVisibility(0);
    }
    String str1 = this.activity.searchInput.getText().toString().toLowerCase();
    if ((str1.startsWith("w")) || (str1.startsWith("h")))
    {
      String[] arrayOfString = ResourceBoxActivity.urlPrefixes;
      int i2 = arrayOfString.length;
      for (int i3 = 0; i3 < i2; i3++)
      {
        String str8 = arrayOfString[i3];
        if ((str8.startsWith(str1)) && (!str8.equals(str1)))
          this.activity.visibleItems.add(new WebSiteInfo("-1", str8));
      }
    }
    if (!str1.startsWith("."))
    {
      if (str1.endsWith("."))
      {
        String[] arrayOfString2 = ResourceBoxActivity.urlSuffixes;
        int i1 = arrayOfString2.length;
        for (; i < i1; i++)
        {
          String str7 = arrayOfString2[i];
          String str6 = new StringBuilder(String.valueOf(str1)).append(str7).toString();
          this.activity.visibleItems.add(new WebSiteInfo("-1", str6));
        }
      }
      else
      {
        // complete the domain suffix typed after the last dot
        int j = str1.lastIndexOf(".");
        int k = str1.length();
        if (j >= 0)
        {
          String str2 = str1.substring(j + 1, k);
          String[] arrayOfString1 = ResourceBoxActivity.urlSuffixes;
          int m = arrayOfString1.length;
          for (int n = 0; n < m; n++)
          {
            String str3 = arrayOfString1[n];
            if ((str3.startsWith(str2)) && (!str3.equals(str2)))
            {
              String str4 = str1.substring(0, j + 1);
              String str5 = str4 + str3;
              this.activity.visibleItems.add(new WebSiteInfo("-1", str5));
            }
          }
        }
      }
    }
    Iterator localIterator = this.activity.allItems.iterator();
    while (localIterator.hasNext())
    {
      WebSiteInfo localWebSiteInfo = (WebSiteInfo)localIterator.next();
      if ((!localWebSiteInfo.url.contains(str1)) && (!localWebSiteInfo.siteName.contains(str1)))
        continue;
      this.activity.visibleItems.add(localWebSiteInfo);
    }
    if (this.activity.visibleItems.size() > 0)
      this.activity.visibleItems.add(new WebSiteInfo("-1", ""));
    this.activity.refreshSiteList();
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
