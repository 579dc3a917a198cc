package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.LogUtil;

class WebSiteAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  final AddWebSiteAddPageActivity activity;
  private Context context;
  private Handler handler = null;
  private boolean hasMoreButton;
  private LayoutInflater inflater;
  private LinearLayout layout = null;
  private boolean loading;
  private ImageView loadingView = null;
  public TextView moreText;

  public WebSiteAdapter(AddWebSiteAddPageActivity paramAddWebSiteAddPageActivity, Context paramContext, Handler paramHandler)
  {
    this.activity = paramAddWebSiteAddPageActivity;
    this.context = paramContext;
    this.inflater = ((Activity)this.context).getLayoutInflater();
    this.handler = paramHandler;
    this.layout = ((LinearLayout)this.inflater.inflate(2130903101, null));
    this.moreText = ((TextView)this.layout.findViewById(2131100156));
    this.moreText.setOnClickListener(new ResourceBoxLoadClickListener(this));
    this.loadingView = ((ImageView)this.layout.findViewById(2131100155));
    this.loading = false;
    this.hasMoreButton = true;
  }

  final void startLoading()
  {
    this.loading = true;
    this.loadingView.setVisibility(0);
    Message localMessage = this.handler.obtainMessage(220, this);
    this.handler.sendMessageDelayed(localMessage, 100L);
  }

  final void stopLoading()
  {
    this.loading = false;
    this.loadingView.setVisibility(8);
  }

  // Steps the loading drawable one level and schedules the next frame
  final void animateLoading()
  {
    if (this.loading)
    {
      int i = this.loadingView.getDrawable().getLevel();
      int j = (i + 1) % 23;
      this.loadingView.getDrawable().setLevel(j);
      Message localMessage = this.handler.obtainMessage(220, this);
      this.handler.sendMessageDelayed(localMessage, 100L);
    }
  }

  @Override
  public int getCount()
  {
    if ((this.activity.itemsAll == null) || (this.activity.itemsAll.size() == 0))
      return 0;
    if ((this.hasMoreButton) && (this.activity.type != -1))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("MulPage,num = ").append(1 + this.activity.itemsAll.size());
      LogUtil.log("AddWebSiteAddPageActivity", localStringBuilder.toString());
      return 1 + this.activity.itemsAll.size();
    }
    return this.activity.itemsAll.size();
  }

  public Object getItem(int paramInt)
  {
    if ((this.activity.itemsAll == null) || (this.activity.itemsAll.size() == 0))
      return null;
    if (paramInt < this.activity.itemsAll.size())
      return this.activity.itemsAll.get(paramInt);
    if ((paramInt == this.activity.itemsAll.size()) && (this.hasMoreButton))
      return new String("moreBtn");
    return null;
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramInt < this.activity.itemsAll.size())
    {
      LogUtil.log("AddWebSiteAddPageActivity", "Get website content view");
      WebSiteRecord localWebSiteRecord = (WebSiteRecord)this.activity.itemsAll.get(paramInt);
      WebSiteViewHolder localViewHolder;
      if ((paramView != null) && (paramView.getTag() != null))
      {
        localViewHolder = (WebSiteViewHolder)paramView.getTag();
      }
      else
      {
        paramView = this.inflater.inflate(2130903102, null);
        localViewHolder = new WebSiteViewHolder(this.activity);
        localViewHolder.name = ((TextView)paramView.findViewById(2131099939));
        localViewHolder.siteUrl = ((TextView)paramView.findViewById(2131100163));
        localViewHolder.info = ((TextView)paramView.findViewById(2131100162));
        localViewHolder.logo = ((ImageView)paramView.findViewById(2131099938));
        localViewHolder.action = ((TextView)paramView.findViewById(2131100160));
        paramView.setTag(localViewHolder);
      }
      localViewHolder.name.setText(localWebSiteRecord.name);
      localViewHolder.siteUrl.setText(localWebSiteRecord.siteUrl);
      if (localWebSiteRecord.info != null)
        localViewHolder.info.setText(localWebSiteRecord.info);
      else
        localViewHolder.info.setText("");
      String str = localWebSiteRecord.logoUrl;
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("logoUrl = ").append(str);
      LogUtil.log("AddWebSiteAddPageActivity", localStringBuilder.toString());
      if ((str != null) && (!str.equalsIgnoreCase("")))
      {
        Bitmap localBitmap = this.activity.imageLoader.loadBitmap(localWebSiteRecord.logoUrl, this.handler, null, paramInt, 2);
        if (localBitmap != null)
          localViewHolder.logo.setImageBitmap(localBitmap);
        else
          localViewHolder.logo.setImageResource(2130838397);
      }
      else
      {
        localViewHolder.logo.setImageResource(2130838397);
      }
      if ((Boolean)this.activity.selectedState.get(paramInt))
        localViewHolder.action.setBackgroundResource(2130838394);
      else
        localViewHolder.action.setBackgroundResource(2130838387);
      localViewHolder.action.setOnClickListener(new WebSiteItemClickListener(this).bind(localWebSiteRecord));
      return paramView;
    }
    LogUtil.log("AddWebSiteAddPageActivity", "Get Website moreBtn view");
    if (this.activity.isFirstPage)
    {
      if (this.activity.pending)
      {
        this.moreText.setText("点击查看更多");
        this.moreText.setEnabled(true);
      }
      else
      {
        this.moreText.setText("正在加载。。。");
        this.moreText.setEnabled(false);
      }
    }
    else
    {
      this.moreText.setText("暂无更多");
      this.moreText.setEnabled(false);
    }
    return this.layout;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramInt < this.activity.itemsAll.size())
    {
      String str = ((WebSiteViewHolder)paramView.getTag()).siteUrl.getText().toString();
      NewBtBrowserActivity.start(this.activity, str, true);
      this.activity.overridePendingTransition(2130968615, 2130968614);
    }
  }
}
