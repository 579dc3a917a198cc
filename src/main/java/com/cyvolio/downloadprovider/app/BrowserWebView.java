package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowserWebView extends LinearLayout
{
  private BrowserWebViewClient webViewClient;
  List sniffedUrls = new ArrayList();
  private Rect browserFrame;
  private RelativeLayout searchContainer;
  private RelativeLayout contentLayout;
  private Button searchButton;
  private Button confirmButton;
  private Button retryButton;
  private RelativeLayout errorLayout;
  EditText urlEdit;
  ProgressBar progressBar;
  private Handler messageHandler = new BrowserMessageHandler(this);
  JsInterface bridge;
  Button cancelButton;
  WebView webView;
  ImageView shareIcon;
  private ImageView searchIcon;
  private ImageView urlClearIcon;
  private ImageView backIcon;
  private ImageView forwardIcon;
  private ImageView refreshIcon;
  private ImageView menuIcon;
  private ImageView homeIcon;
  private TextView hintText;
  SuggestPopup suggestPopup;
  BrowserViewListener browserListener;
  BrowserSearchListener searchListener;
  public SnifferController sniffer;
  private BrowserWebChromeClient chromeClient;
  BaseActivity activity;
  String currentUrl = "";

  String referer = "";

  private boolean reloading = false;
  String pendingUrl;
  boolean pageLoading = false;

  boolean urlBarVisible = true;

  boolean toolbarVisible = true;

  boolean closing = false;

  private void init(Context paramContext)
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localLayoutInflater.inflate(R.layout.browser_launch, this);
    this.webView = ((WebView)localView.findViewById(R.id.browser_webview));
    this.webView.setFocusableInTouchMode(true);
    this.contentLayout = ((RelativeLayout)localView.findViewById(R.id.layout_content));
    this.searchContainer = ((RelativeLayout)localView.findViewById(R.id.search_container));
    this.confirmButton = ((Button)localView.findViewById(R.id.confirm_button));
    this.confirmButton.setOnClickListener(new BrowserBackClickListener(this));
    this.errorLayout = ((RelativeLayout)localView.findViewById(R.id.browser_error_layout));
    this.retryButton = ((Button)localView.findViewById(R.id.browser_retry_button));
    this.retryButton.setOnClickListener(new BrowserRetryClickListener(this));
    this.progressBar = ((ProgressBar)localView.findViewById(R.id.progress_bar));
    this.urlEdit = ((EditText)localView.findViewById(R.id.search_edit));
    this.urlEdit.setFocusableInTouchMode(true);
    this.urlClearIcon = ((ImageView)localView.findViewById(R.id.url_clear_icon));
    this.urlClearIcon.setOnClickListener(new BrowserUrlClearClickListener(this));
    this.searchButton = ((Button)localView.findViewById(R.id.search_sniffer_button));
    this.searchIcon = ((ImageView)localView.findViewById(R.id.search_icon));
    this.cancelButton = ((Button)localView.findViewById(R.id.cancel_button));
    this.hintText = ((TextView)localView.findViewById(R.id.hint_text));
    this.searchIcon.setOnClickListener(new BrowserSearchIconClickListener(this));
    this.backIcon = ((ImageView)localView.findViewById(R.id.details_back_btn));
    this.forwardIcon = ((ImageView)localView.findViewById(R.id.details_forward_btn));
    this.refreshIcon = ((ImageView)localView.findViewById(R.id.details_refresh_btn));
    this.homeIcon = ((ImageView)localView.findViewById(R.id.details_home_btn));
    this.menuIcon = ((ImageView)findViewById(R.id.details_menu_btn));
    this.backIcon.setEnabled(false);
    this.forwardIcon.setEnabled(false);
    this.shareIcon = ((ImageView)localView.findViewById(R.id.details_share_btn));
    this.sniffer = new SnifferController(this.activity, localView);
    this.sniffer.setSnifferListener(new BrowserSnifferListener(this));
    setupWebView();
    this.refreshIcon.setOnClickListener(new BrowserRefreshClickListener(this));
    this.searchButton.setOnClickListener(new BrowserMenuClickListener(this));
    this.forwardIcon.setOnClickListener(new BrowserForwardClickListener(this));
    this.backIcon.setOnClickListener(new BrowserBackNavClickListener(this));
    this.urlEdit.setOnTouchListener(new BrowserUrlTouchListener(this));
    this.homeIcon.setOnClickListener(new BrowserHomeClickListener(this));
    this.closing = false;
  }

  // Shrinks a copy of the image towards the target view, then hands the data on
  void playFlyAnimation(ImageView paramImageView, View paramView1, final View paramView2, DownData paramDownData1)
  {
    Rect localRect1 = new Rect();
    Rect localRect2 = new Rect();
    ensureBrowserFrame();
    paramImageView.getGlobalVisibleRect(localRect1);
    localRect1.set(localRect1.left - this.browserFrame.left, localRect1.top - this.browserFrame.top, localRect1.right - this.browserFrame.left, localRect1.bottom - this.browserFrame.top);
    localRect2.set(paramView1.getLeft() + ((View)paramView1.getParent()).getLeft(), paramView1.getTop() + ((View)paramView1.getParent()).getTop(), paramView1.getLeft() + ((View)paramView1.getParent()).getLeft() + paramView1.getWidth(), paramView1.getTop() + ((View)paramView1.getParent()).getTop() + paramView1.getHeight());
    LogUtil.log("BrowserWebView", "viewFrom(" + localRect1.left + "," + localRect1.top + "," + localRect1.right + "," + localRect1.bottom + ")");
    LogUtil.log("BrowserWebView", "viewTo(" + localRect2.left + "," + localRect2.top + "," + localRect2.right + "," + localRect2.bottom + ")");
    paramView2.setBackgroundDrawable(paramImageView.getDrawable());
    ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, (localRect2.left + localRect2.right) / 2.0F - localRect1.left, (localRect2.top + localRect2.bottom) / 2.0F - localRect1.top);
    localScaleAnimation.setDuration(1000L);
    Animation.AnimationListener localSniffAnimationListener = new SniffAnimationListener(this).withView(paramView2);
    localScaleAnimation.setAnimationListener(localSniffAnimationListener);
    RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)paramView2.getLayoutParams();
    localLayoutParams2.topMargin = localRect1.top;
    localLayoutParams2.leftMargin = localRect1.left;
    localLayoutParams2.width = (localRect1.right - localRect1.left);
    localLayoutParams2.height = (localRect1.bottom - localRect1.top);
    LogUtil.log("BrowserWebView", "(" + localLayoutParams2.leftMargin + "," + localLayoutParams2.topMargin + ")" + ";width:" + localLayoutParams2.width + ";height:" + localLayoutParams2.height);
    paramView2.setLayoutParams(localLayoutParams2);
    paramView2.requestLayout();
    paramView2.setVisibility(View.VISIBLE);
    paramView2.startAnimation(localScaleAnimation);
    new Handler().postDelayed(new SniffDelayedRunnable(this).withData(paramDownData1), 1000L);
  }

  public static String getHost2(String paramString)
  {
    try {
      String str = new URL(paramString).getHost();
      return str;
    } catch (MalformedURLException localMalformedURLException) {
      localMalformedURLException.printStackTrace();
    }return "";
  }

  // Compares the hosts with their first label removed; a host of two labels is compared whole
  public static boolean isSameDomain(String paramString1, String paramString2)
  {
    String str1 = getHost2(paramString1);
    String str2 = getHost2(paramString2);
    int i = str1.indexOf(".") < str1.lastIndexOf(".") ? 1 + str1.indexOf(".") : 0;
    int j = str2.indexOf(".") < str2.lastIndexOf(".") ? 1 + str2.indexOf(".") : 0;
    if (str1.substring(i, str1.length()).equals(str2.substring(j, str2.length())))
      return true;
    return false;
  }

  private void loadUrlInternal(String paramString1, String paramString2)
  {
    this.referer = paramString2;
    if (paramString1.contains("about:blank")) {
      if ((this.currentUrl == null) || (!this.currentUrl.equals(paramString1))) {
        this.webView.clearView();
        this.webView.loadUrl(paramString1);
        this.currentUrl = paramString1;
      }
      return;
    }
    if (!paramString1.startsWith("http"))
      paramString1 = "http://" + paramString1;
    // Some known pages are redirected to a specific target
    if (paramString1.equals("http://m.downloader.example/"))
      paramString1 = paramString1 + "phone/";
    else if (paramString1.equals("http://m.joy.cn/"))
      paramString1 = "http://m.joy.cn/pps/s.py?pg=p&gd=90";
    else if ((paramString1.contains("http://weixin.qq.com/r")) || (paramString1.equals("http://weixin.qq.com/d")) || (paramString1.equals("http://weixin.qq.com/cgi-bin/download302?check=false&uin=&stype=&promote=1003799&fr=&url=android16sms")))
      paramString1 = "http://dldir1.qq.com/foxmail/weixin42androidd.apk";
    if ((this.currentUrl == null) || (!this.currentUrl.equals(paramString1))) {
      this.webView.clearView();
      this.urlEdit.setText(paramString1);
      JsInterface.bindFor(this.webView, this.bridge, paramString1);
      this.webView.loadUrl(paramString1);
      this.currentUrl = paramString1;
    }
    this.webView.setOnTouchListener(new BrowserPageTouchListener(this));
  }

  private void ensureBrowserFrame() {
    if (this.browserFrame == null) {
      this.browserFrame = new Rect();
      findViewById(R.id.layout_content).getGlobalVisibleRect(this.browserFrame);
      LogUtil.log("BrowserWebView", "browserFrame(" + this.browserFrame.left + "," + this.browserFrame.top + "," + this.browserFrame.right + "," + this.browserFrame.bottom + ")");
    }
  }

  private void setupWebView()
  {
    this.chromeClient = new BrowserWebChromeClient(this);
    this.webViewClient = new BrowserWebViewClient(this);
    this.webView.setWebChromeClient(this.chromeClient);
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.requestFocus();
    String str1 = this.webView.getSettings().getUserAgentString();
    LogUtil.log("BrowserWebView", "" + str1);
    this.webView.getSettings().setUserAgentString("Thunder." + str1);
    String str2 = this.webView.getSettings().getUserAgentString();
    LogUtil.log("BrowserWebView", "" + str2);
    LogUtil.log("BrowserWebView", "add js interface, name space isshare");
    // the view gets it for the app's own pages only, as each page loads (JsInterface.bindFor)
    if (this.activity.service != null) {
      this.bridge = new JsInterface(this.messageHandler, this.activity.service.getShareInfo(), this.activity.getString(R.string.cur_share));
    } else {
      this.bridge = new JsInterface(this.messageHandler, null, this.activity.getString(R.string.cur_share));
    }
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setPluginState(WebSettings.PluginState.ON);
    localWebSettings.setPluginsEnabled(true);
    localWebSettings.setSupportZoom(true);
    localWebSettings.setBuiltInZoomControls(true);
    localWebSettings.setDomStorageEnabled(true);
    localWebSettings.setDatabaseEnabled(true);
    localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    localWebSettings.setUseWideViewPort(true);
    localWebSettings.setLoadWithOverviewMode(true);
    localWebSettings.setBlockNetworkImage(true);
    localWebSettings.setAppCacheEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.webView.setDownloadListener(new BrowserDownloadListener(this));
    this.webView.setOnTouchListener(new BrowserWebTouchListener(this));
    this.webView.setOnLongClickListener(new BrowserLongClickListener(this));
  }

  final void showSuggest()
  {
    if (this.suggestPopup == null) {
      this.suggestPopup = new SuggestPopup(this.activity, this.urlEdit, this.confirmButton, this.urlClearIcon);
      this.suggestPopup.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      this.contentLayout.addView(this.suggestPopup);
      this.suggestPopup.setDismissListener(new SuggestDismissListener(this));
      ((ListView)this.suggestPopup.findViewById(R.id.suggest_list)).setOnTouchListener(new SuggestTouchListener(this));
      this.confirmButton.setVisibility(View.VISIBLE);
      this.cancelButton.setVisibility(View.INVISIBLE);
      this.hintText.setVisibility(View.INVISIBLE);
      this.searchContainer.removeView(this.searchButton);
      this.urlEdit.setText("");
      this.urlEdit.requestFocus();
      this.progressBar.setVisibility(View.INVISIBLE);
      this.searchIcon.setVisibility(View.INVISIBLE);
    }
  }

  final void hideSuggest()
  {
    if (this.suggestPopup != null) {
      this.suggestPopup.release();
      this.contentLayout.removeView(this.suggestPopup);
      this.suggestPopup = null;
      this.urlEdit.removeTextChangedListener(SuggestPopup.textWatcher);
      this.confirmButton.setVisibility(View.INVISIBLE);
      this.cancelButton.setVisibility(View.VISIBLE);
      if (this.searchListener != null)
        this.searchListener.onSearchClosed();
      this.searchContainer.addView(this.searchButton);
      this.webView.requestFocus();
      this.searchIcon.setVisibility(View.VISIBLE);
      this.urlClearIcon.setVisibility(View.INVISIBLE);
      LogUtil.hideSoftInput(this.activity, this.urlEdit);
    }
  }

  final void updateNavButtons()
  {
    if (this.webView.canGoForward())
      this.forwardIcon.setEnabled(true);
    else
      this.forwardIcon.setEnabled(false);
    LogUtil.log("BrowserWebView", "mWebView.canGoBack():" + this.webView.canGoBack());
    if (this.webView.canGoBack())
      this.backIcon.setEnabled(true);
    else
      this.backIcon.setEnabled(false);
  }

  void notifySniffer()
  {
    LogUtil.log("BrowserWebView", "onSnifferSuccess()");
    this.sniffer.setSniffedUrls(this.sniffedUrls);
    if ((this.sniffedUrls != null) && (this.sniffedUrls.size() != 0))
      this.sniffer.show();
  }

  // WebView.onResume is called by reflection; failures are ignored
  public void onResume()
  {
    if (this.webView != null)
    {
      try {
        Method localMethod = WebView.class.getMethod("onResume", new Class[0]);
        localMethod.invoke(this.webView, new Object[0]);
        return; } catch (NoSuchMethodException localNoSuchMethodException) { } catch (IllegalAccessException localIllegalAccessException) { } catch (InvocationTargetException localInvocationTargetException) {
      }
    }
  }

  // 1 shows the page, 2 shows the error layout
  public void setMode(int paramInt) {
    switch (paramInt) {
    default:
      return;
    case 1:
      this.errorLayout.setVisibility(View.INVISIBLE);
      this.webView.setVisibility(View.VISIBLE);
      return;
    case 2:
    }
    this.errorLayout.setVisibility(View.VISIBLE);
    if (this.webView != null)
      this.webView.setVisibility(View.INVISIBLE);
  }

  public void sendMessage(Bundle paramBundle) {
    Message localMessage = this.messageHandler.obtainMessage(9);
    localMessage.setData(paramBundle);
    localMessage.sendToTarget();
  }

  public void setBrowserListener(BrowserViewListener paramBrowserViewListener) {
    this.browserListener = paramBrowserViewListener;
  }

  public void setSearchListener(BrowserSearchListener paramBrowserSearchListener) {
    this.searchListener = paramBrowserSearchListener;
  }

  public void setUrlText(String paramString) {
    if (this.suggestPopup == null)
      this.urlEdit.setText(paramString);
  }

  public void loadUrl(String paramString1, String paramString2)
  {
    this.sniffer.setSniffedUrls(this.sniffedUrls);
    this.referer = paramString2;
    if (paramString1.contains("about:blank")) {
      if ((this.currentUrl == null) || (!this.currentUrl.equals(paramString1))) {
        this.webView.loadUrl(paramString1);
        this.currentUrl = paramString1;
        this.sniffer.dismiss();
      }
      return;
    }
    if (paramString1.equals("http://m.downloader.example/"))
      paramString1 = paramString1 + "phone/";
    else if (paramString1.equals("http://m.joy.cn/"))
      paramString1 = "http://m.joy.cn/pps/s.py?pg=p&gd=90";
    else if ((paramString1.contains("http://weixin.qq.com/r")) || (paramString1.equals("http://weixin.qq.com/d")) || (paramString1.equals("http://weixin.qq.com/cgi-bin/download302?check=false&uin=&stype=&promote=1003799&fr=&url=android16sms")))
      paramString1 = "http://dldir1.qq.com/foxmail/weixin42androidd.apk";
    JsInterface.bindFor(this.webView, this.bridge, paramString1);
    this.webView.loadUrl(paramString1);
    this.currentUrl = paramString1;
    this.sniffer.dismiss();
    this.webView.setOnTouchListener(new BrowserPageTouchListener(this));
  }

  public void loadWithSniffed(String paramString, ArrayList paramArrayList) {
    if (paramArrayList != null) {
      this.sniffedUrls.clear();
      this.sniffedUrls.addAll(paramArrayList);
      this.sniffer.setSniffedUrls(this.sniffedUrls);
      LogUtil.log("BrowserWebView", paramString);
      notifySniffer();
    }
    String str = NewBtBrowserActivity.getHost(paramString);
    loadUrlInternal(paramString, str);
  }

  public void loadWithSniffedAndTitle(String paramString1, ArrayList paramArrayList, String paramString2, int paramInt) {
    if (paramArrayList != null) {
      this.sniffedUrls.clear();
      this.sniffedUrls.addAll(paramArrayList);
      this.sniffer.setSniffedUrls(this.sniffedUrls);
      this.sniffer.setMode(2);
      this.sniffer.title = paramString2;
      this.sniffer.index = paramInt;
      LogUtil.log("BrowserWebView", paramString1);
      notifySniffer();
    }
    String str = NewBtBrowserActivity.getHost(paramString1);
    loadUrlInternal(paramString1, str);
  }

  public void setRefreshEnabled(boolean paramBoolean)
  {
    this.refreshIcon.setEnabled(paramBoolean);
  }

  // WebView.onPause is called by reflection; failures are ignored
  public void onPause()
  {
    if (this.webView != null)
    {
      try {
        Method localMethod = WebView.class.getMethod("onPause", new Class[0]);
        localMethod.invoke(this.webView, new Object[0]);
        return; } catch (NoSuchMethodException localNoSuchMethodException) { } catch (IllegalAccessException localIllegalAccessException) { } catch (InvocationTargetException localInvocationTargetException) {
      }
    }
  }

  public void reload()
  {
    this.reloading = true;
    setMode(1);
    if (this.webView.getUrl() != null) {
      if (this.currentUrl.contains(this.webView.getUrl())) {
        this.webView.reload();
        this.reloading = false;
      } else {
        this.webView.reload();
      }
    }
    else {
      loadUrl(this.currentUrl, this.referer);
    }
    this.reloading = false;
  }

  public void showHint() {
    if (this.suggestPopup == null)
      this.hintText.setVisibility(View.VISIBLE);
  }

  public void close()
  {
    this.closing = true;
    this.webView.clearHistory();
    this.webView.clearCache(true);
    if (isCustomViewShowing())
      hideCustomView();
    this.chromeClient = null;
    this.webView.setWebChromeClient(null);
  }

  public boolean canGoBack()
  {
    return this.webView.canGoBack();
  }

  public boolean handleBack()
  {
    if (!isCustomViewShowing()) {
      this.sniffer.dismiss();
      WebBackForwardList localWebBackForwardList = this.webView.copyBackForwardList();
      if (localWebBackForwardList.getSize() != 0)
        if (localWebBackForwardList.getCurrentIndex() == 1) {
          String str = localWebBackForwardList.getItemAtIndex(0).getUrl();
          if ((TextUtils.isEmpty(str)) || (str.contains("about_blank")) || (str.contains("about:blank"))) {
            // only a blank page lies behind: nothing to go back to, the browser closes
            this.closing = true;
            return false;
          }
        }
      if (this.webView.canGoBack()) {
        this.webView.goBack();
        return true;
      }
      this.closing = true;
      return false;
    }
    hideCustomView();
    return true;
  }

  public boolean isCustomViewShowing()
  {
    if (this.chromeClient != null)
      return this.chromeClient.isCustomViewShowing();
    return false;
  }

  public void hideCustomView()
  {
    this.chromeClient.onHideCustomView();
  }

  public String getUrl2()
  {
    return this.webView.getUrl();
  }

  public BrowserWebView(Context paramContext)
  {
    super(paramContext);
    this.activity = ((BaseActivity)paramContext);
    init(paramContext);
  }

  public BrowserWebView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.activity = ((BaseActivity)paramContext);
    init(paramContext);
  }
}
