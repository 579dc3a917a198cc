/*
 * Feeds a list of web site records from AddWebSiteAddPageActivity and reads the activity's
 * itemsAll, selectedState, type, paging flags and imageLoader directly. Rows below itemsAll.size()
 * show a record with its logo and add state. One extra footer row, a single layout built in the
 * constructor, offers loading more and holds a spinner. The spinner runs as a chain of delayed
 * handler messages: startLoading posts the first, animateLoading steps the drawable and posts the
 * next while loading stays true, and stopLoading ends the chain. Tapping a record row opens its
 * url in the browser.
 */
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

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.LogUtil;

class WebSiteAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  final AddWebSiteAddPageActivity activity;
  private Context context;
  private Handler handler = null;
  /**
   * Set only in the constructor, so the footer row counts whenever type is not -1.
   */
  private boolean hasMoreButton;
  private LayoutInflater inflater;
  /**
   * The footer layout is inflated once and returned for every footer position.
   */
  private LinearLayout layout = null;
  private boolean loading;
  private ImageView loadingView = null;
  public TextView moreText;

  public WebSiteAdapter(AddWebSiteAddPageActivity activity, Context context, Handler handler)
  {
    this.activity = activity;
    this.context = context;
    this.inflater = ((Activity)this.context).getLayoutInflater();
    this.handler = handler;
    this.layout = ((LinearLayout)this.inflater.inflate(R.layout.website_more_footer, null));
    this.moreText = ((TextView)this.layout.findViewById(R.id.website_more_text));
    this.moreText.setOnClickListener(new ResourceBoxLoadClickListener(this));
    this.loadingView = ((ImageView)this.layout.findViewById(R.id.website_more_loading));
    this.loading = false;
    this.hasMoreButton = true;
  }

  final void startLoading()
  {
    this.loading = true;
    this.loadingView.setVisibility(View.VISIBLE);
    // Message 220 carries this adapter as its obj and is delivered 100 ms later.
    Message message = this.handler.obtainMessage(220, this);
    this.handler.sendMessageDelayed(message, 100L);
  }

  final void stopLoading()
  {
    this.loading = false;
    this.loadingView.setVisibility(View.GONE);
  }

  // Steps the loading drawable one level and schedules the next frame
  final void animateLoading()
  {
    // Once stopLoading clears the flag, the next call posts nothing more and the animation stops.
    if (this.loading)
    {
      int level = this.loadingView.getDrawable().getLevel();
      // Levels cycle from 0 to 22: after 22, the next level is (22 + 1) % 23 = 0.
      int nextLevel = (level + 1) % 23;
      this.loadingView.getDrawable().setLevel(nextLevel);
      Message message = this.handler.obtainMessage(220, this);
      this.handler.sendMessageDelayed(message, 100L);
    }
  }

  @Override
  public int getCount()
  {
    if ((this.activity.itemsAll == null) || (this.activity.itemsAll.size() == 0))
      return 0;
    // The extra row is the footer, so with 10 records and paging on, the list shows 11 rows.
    if ((this.hasMoreButton) && (this.activity.type != -1))
    {
      StringBuilder builder = new StringBuilder();
      builder.append("MulPage,num = ").append(1 + this.activity.itemsAll.size());
      LogUtil.log("AddWebSiteAddPageActivity", builder.toString());
      return 1 + this.activity.itemsAll.size();
    }
    return this.activity.itemsAll.size();
  }

  public Object getItem(int position)
  {
    if ((this.activity.itemsAll == null) || (this.activity.itemsAll.size() == 0))
      return null;
    if (position < this.activity.itemsAll.size())
      return this.activity.itemsAll.get(position);
    // The footer position returns the marker string moreBtn rather than a record.
    if ((position == this.activity.itemsAll.size()) && (this.hasMoreButton))
      return "moreBtn";
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (position < this.activity.itemsAll.size())
    {
      LogUtil.log("AddWebSiteAddPageActivity", "Get website content view");
      WebSiteRecord record = (WebSiteRecord)this.activity.itemsAll.get(position);
      WebSiteViewHolder holder;
      // A recycled view without a holder tag, such as the footer layout, is not reused; a new row
      // is inflated instead.
      if ((convertView != null) && (convertView.getTag() != null))
      {
        holder = (WebSiteViewHolder)convertView.getTag();
      }
      else
      {
        convertView = this.inflater.inflate(R.layout.website_item, null);
        holder = new WebSiteViewHolder(this.activity);
        holder.name = ((TextView)convertView.findViewById(R.id.website_item_name));
        holder.siteUrl = ((TextView)convertView.findViewById(R.id.website_item_url));
        holder.info = ((TextView)convertView.findViewById(R.id.website_item_info));
        holder.logo = ((ImageView)convertView.findViewById(R.id.website_item_logo));
        holder.action = ((TextView)convertView.findViewById(R.id.website_item_action));
        convertView.setTag(holder);
      }
      holder.name.setText(record.name);
      holder.siteUrl.setText(record.siteUrl);
      if (record.info != null)
        holder.info.setText(record.info);
      else
        holder.info.setText("");
      String logoUrl = record.logoUrl;
      StringBuilder builder = new StringBuilder();
      builder.append("logoUrl = ").append(logoUrl);
      LogUtil.log("AddWebSiteAddPageActivity", builder.toString());
      if ((logoUrl != null) && (!logoUrl.equalsIgnoreCase("")))
      {
        // loadBitmap gets the handler and the position along with the url. When it returns null,
        // the default logo is shown.
        Bitmap bitmap = this.activity.imageLoader.loadBitmap(record.logoUrl, this.handler, null, position, 2);
        if (bitmap != null)
          holder.logo.setImageBitmap(bitmap);
        else
          holder.logo.setImageResource(R.drawable.website_default_logo);
      }
      else
      {
        holder.logo.setImageResource(R.drawable.website_default_logo);
      }
      // selectedState needs a Boolean for every record position; added items show the added
      // background.
      if ((Boolean)this.activity.selectedState.get(position))
        holder.action.setBackgroundResource(R.drawable.website_action_added);
      else
        holder.action.setBackgroundResource(R.drawable.website_action_add);
      // A new click listener is bound to this record on every call, so a recycled row never acts
      // on its previous record.
      holder.action.setOnClickListener(new WebSiteItemClickListener(this).bind(record));
      return convertView;
    }
    LogUtil.log("AddWebSiteAddPageActivity", "Get Website moreBtn view");
    // The footer label follows the paging state. On the first page it is tappable only while
    // pending is true; otherwise it is disabled.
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

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Footer taps are ignored here because the footer text has its own click listener. The url is
    // read back from the row's text view.
    if (position < this.activity.itemsAll.size())
    {
      String url = ((WebSiteViewHolder)view.getTag()).siteUrl.getText().toString();
      NewBtBrowserActivity.start(this.activity, url, true);
      this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
  }
}
