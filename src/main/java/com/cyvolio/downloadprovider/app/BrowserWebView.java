/*
 * Hosts the in-app browser: a WebView with an address bar, back, forward, refresh and home
 * buttons, an error layout with retry, a suggestion popup and a sniffer panel (SnifferController)
 * that lists sniffed links. Construction casts the context to BaseActivity and builds everything
 * in init, which wires listener objects that each hold this view. Pages open through loadUrl or
 * the loadWithSniffed variants, which rewrite a few fixed addresses, attach the JavaScript bridge
 * with JsInterface.bindFor and record currentUrl. The closing flag, the custom-view state held by
 * the chrome client and the shared sniffedUrls list are the state the other methods consult.
 */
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
  /**
   * Stays one list instance: the loadWithSniffed methods clear and refill it in place and pass the
   * same object to the sniffer, so the sniffer sees later changes.
   */
  List sniffedUrls = new ArrayList();
  /**
   * Global rectangle of the content layout, measured once by ensureBrowserFrame and then used as
   * the origin for the fly animation.
   */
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
  /**
   * Address last loaded. The internal load path skips a request that equals it, and reload falls
   * back to it when the WebView reports no URL.
   */
  String currentUrl = "";

  /**
   * Stored by both load paths; reload passes it back to loadUrl.
   */
  String referer = "";

  private boolean reloading = false;
  String pendingUrl;
  boolean pageLoading = false;

  boolean urlBarVisible = true;

  boolean toolbarVisible = true;

  /**
   * Set by close, and by handleBack when it returns false; init clears it.
   */
  boolean closing = false;

  /**
   * Must run after activity is assigned, because the sniffer and setupWebView both read it. Back
   * and forward start disabled until updateNavButtons finds history.
   */
  private void init(Context context)
  {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View root = inflater.inflate(R.layout.browser_launch, this);
    this.webView = ((WebView)root.findViewById(R.id.browser_webview));
    this.webView.setFocusableInTouchMode(true);
    this.contentLayout = ((RelativeLayout)root.findViewById(R.id.layout_content));
    this.searchContainer = ((RelativeLayout)root.findViewById(R.id.search_container));
    this.confirmButton = ((Button)root.findViewById(R.id.confirm_button));
    this.confirmButton.setOnClickListener(new BrowserBackClickListener(this));
    this.errorLayout = ((RelativeLayout)root.findViewById(R.id.browser_error_layout));
    this.retryButton = ((Button)root.findViewById(R.id.browser_retry_button));
    this.retryButton.setOnClickListener(new BrowserRetryClickListener(this));
    this.progressBar = ((ProgressBar)root.findViewById(R.id.progress_bar));
    this.urlEdit = ((EditText)root.findViewById(R.id.search_edit));
    this.urlEdit.setFocusableInTouchMode(true);
    this.urlClearIcon = ((ImageView)root.findViewById(R.id.url_clear_icon));
    this.urlClearIcon.setOnClickListener(new BrowserUrlClearClickListener(this));
    this.searchButton = ((Button)root.findViewById(R.id.search_sniffer_button));
    this.searchIcon = ((ImageView)root.findViewById(R.id.search_icon));
    this.cancelButton = ((Button)root.findViewById(R.id.cancel_button));
    this.hintText = ((TextView)root.findViewById(R.id.hint_text));
    this.searchIcon.setOnClickListener(new BrowserSearchIconClickListener(this));
    this.backIcon = ((ImageView)root.findViewById(R.id.details_back_btn));
    this.forwardIcon = ((ImageView)root.findViewById(R.id.details_forward_btn));
    this.refreshIcon = ((ImageView)root.findViewById(R.id.details_refresh_btn));
    this.homeIcon = ((ImageView)root.findViewById(R.id.details_home_btn));
    this.menuIcon = ((ImageView)findViewById(R.id.details_menu_btn));
    this.backIcon.setEnabled(false);
    this.forwardIcon.setEnabled(false);
    this.shareIcon = ((ImageView)root.findViewById(R.id.details_share_btn));
    this.sniffer = new SnifferController(this.activity, root);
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
  void playFlyAnimation(ImageView icon, View target, final View flyView, DownData data)
  {
    Rect from = new Rect();
    Rect to = new Rect();
    ensureBrowserFrame();
    icon.getGlobalVisibleRect(from);
    // Converts the icon's screen rectangle into coordinates relative to the content layout; for
    // example, an icon at screen (120, 400) with the frame at (0, 80) lands at (120, 320).
    from.set(from.left - this.browserFrame.left, from.top - this.browserFrame.top, from.right - this.browserFrame.left, from.bottom - this.browserFrame.top);
    // The target rectangle is the target's own left and top plus its parent's left and top, with
    // the target's width and height.
    to.set(target.getLeft() + ((View)target.getParent()).getLeft(), target.getTop() + ((View)target.getParent()).getTop(), target.getLeft() + ((View)target.getParent()).getLeft() + target.getWidth(), target.getTop() + ((View)target.getParent()).getTop() + target.getHeight());
    LogUtil.log("BrowserWebView", "viewFrom(" + from.left + "," + from.top + "," + from.right + "," + from.bottom + ")");
    LogUtil.log("BrowserWebView", "viewTo(" + to.left + "," + to.top + "," + to.right + "," + to.bottom + ")");
    flyView.setBackgroundDrawable(icon.getDrawable());
    // Scales from full size to nothing about a pivot given in pixels from flyView's top-left
    // corner, namely the target's centre minus from's corner, so the copy shrinks towards the
    // target; for example, from at (120, 320) and a target centred at (300, 40) give a pivot of
    // (180, -280).
    ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, (to.left + to.right) / 2.0F - from.left, (to.top + to.bottom) / 2.0F - from.top);
    animation.setDuration(1000L);
    Animation.AnimationListener listener = new SniffAnimationListener(this).withView(flyView);
    animation.setAnimationListener(listener);
    // flyView's parent must be a RelativeLayout, because the cast needs
    // RelativeLayout.LayoutParams; the margins and size place the copy exactly over the icon.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flyView.getLayoutParams();
    params.topMargin = from.top;
    params.leftMargin = from.left;
    params.width = (from.right - from.left);
    params.height = (from.bottom - from.top);
    LogUtil.log("BrowserWebView", "(" + params.leftMargin + "," + params.topMargin + ")" + ";width:" + params.width + ";height:" + params.height);
    flyView.setLayoutParams(params);
    flyView.requestLayout();
    flyView.setVisibility(View.VISIBLE);
    flyView.startAnimation(animation);
    // The data is handed on after 1000 ms, the same as the animation's duration, through a new
    // Handler on the calling thread's looper.
    new Handler().postDelayed(new SniffDelayedRunnable(this).withData(data), 1000L);
  }

  /**
   * Returns the host part from java.net.URL, or an empty string when the address cannot be parsed.
   */
  public static String getHost(String url)
  {
    try {
      String host = new URL(url).getHost();
      return host;
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }return "";
  }

  // Compares the hosts with their first label removed; a host of two labels is compared whole
  public static boolean isSameDomain(String url1, String url2)
  {
    String host1 = getHost(url1);
    String host2 = getHost(url2);
    int i = host1.indexOf(".") < host1.lastIndexOf(".") ? 1 + host1.indexOf(".") : 0;
    int j = host2.indexOf(".") < host2.lastIndexOf(".") ? 1 + host2.indexOf(".") : 0;
    if (host1.substring(i, host1.length()).equals(host2.substring(j, host2.length())))
      return true;
    return false;
  }

  private void loadUrlInternal(String url, String referer)
  {
    this.referer = referer;
    // Blank pages bypass the rewriting and the bridge, and load only when they are not already
    // current.
    if (url.contains("about:blank")) {
      if ((this.currentUrl == null) || (!this.currentUrl.equals(url))) {
        this.webView.clearView();
        this.webView.loadUrl(url);
        this.currentUrl = url;
      }
      return;
    }
    if (!url.startsWith("http"))
      url = "http://" + url;
    // Some known pages are redirected to a specific target
    if (url.equals("http://m.downloader.example/"))
      url = url + "phone/";
    else if (url.equals("http://m.joy.cn/"))
      url = "http://m.joy.cn/pps/s.py?pg=p&gd=90";
    else if ((url.contains("http://weixin.qq.com/r")) || (url.equals("http://weixin.qq.com/d")) || (url.equals("http://weixin.qq.com/cgi-bin/download302?check=false&uin=&stype=&promote=1003799&fr=&url=android16sms")))
      url = "http://dldir1.qq.com/foxmail/weixin42androidd.apk";
    if ((this.currentUrl == null) || (!this.currentUrl.equals(url))) {
      this.webView.clearView();
      this.urlEdit.setText(url);
      // The bridge is bound before loadUrl, so it is in place for the page being loaded.
      JsInterface.bindFor(this.webView, this.bridge, url);
      this.webView.loadUrl(url);
      this.currentUrl = url;
    }
    // Replaces the touch listener set in setupWebView whenever a non-blank address is requested,
    // even if the load itself was skipped.
    this.webView.setOnTouchListener(new BrowserPageTouchListener(this));
  }

  /**
   * Measured on first use rather than in init; later calls reuse the cached rectangle.
   */
  private void ensureBrowserFrame() {
    if (this.browserFrame == null) {
      this.browserFrame = new Rect();
      findViewById(R.id.layout_content).getGlobalVisibleRect(this.browserFrame);
      LogUtil.log("BrowserWebView", "browserFrame(" + this.browserFrame.left + "," + this.browserFrame.top + "," + this.browserFrame.right + "," + this.browserFrame.bottom + ")");
    }
  }

  /**
   * Installs the chrome and page clients, prefixes a fixed token to the WebView's user agent,
   * builds the bridge and applies the web settings. close and isCustomViewShowing depend on the
   * chromeClient set here.
   */
  private void setupWebView()
  {
    this.chromeClient = new BrowserWebChromeClient(this);
    this.webViewClient = new BrowserWebViewClient(this);
    this.webView.setWebChromeClient(this.chromeClient);
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.requestFocus();
    String userAgent = this.webView.getSettings().getUserAgentString();
    LogUtil.log("BrowserWebView", "" + userAgent);
    this.webView.getSettings().setUserAgentString("Thunder." + userAgent);
    String newUserAgent = this.webView.getSettings().getUserAgentString();
    LogUtil.log("BrowserWebView", "" + newUserAgent);
    LogUtil.log("BrowserWebView", "add js interface, name space isshare");
    // the view gets it for the app's own pages only, as each page loads (JsInterface.bindFor)
    if (this.activity.service != null) {
      this.bridge = new JsInterface(this.messageHandler, this.activity.service.getShareInfo(), this.activity.getString(R.string.cur_share));
    } else {
      this.bridge = new JsInterface(this.messageHandler, null, this.activity.getString(R.string.cur_share));
    }
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setPluginsEnabled(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // Unlike the index view, images from the network are blocked and the default cache mode is
    // used.
    settings.setBlockNetworkImage(true);
    settings.setAppCacheEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // Downloads, touches and long presses each go to a listener object that holds this view.
    this.webView.setDownloadListener(new BrowserDownloadListener(this));
    this.webView.setOnTouchListener(new BrowserWebTouchListener(this));
    this.webView.setOnLongClickListener(new BrowserLongClickListener(this));
  }

  /**
   * Opens the suggestion popup at most once. The null check keeps searchButton from being removed
   * twice, and hideSuggest adds it back, so the two calls must stay paired.
   */
  final void showSuggest()
  {
    if (this.suggestPopup == null) {
      this.suggestPopup = new SuggestPopup(this.activity, this.urlEdit, this.confirmButton, this.urlClearIcon);
      this.suggestPopup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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

  /**
   * Undoes showSuggest: it releases the popup, detaches the shared SuggestPopup.textWatcher from
   * the bar, restores the buttons, tells searchListener if one is set, and hides the keyboard. It
   * does nothing when no popup is open.
   */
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

  /**
   * Copies the WebView's history state into the enabled state of the forward and back icons.
   */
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

  /**
   * Always hands the list over, even when empty, but shows the panel only when the list holds at
   * least one entry.
   */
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
        Method method = WebView.class.getMethod("onResume", new Class[0]);
        method.invoke(this.webView, new Object[0]);
        return; } catch (NoSuchMethodException e) { } catch (IllegalAccessException e) { } catch (InvocationTargetException e) {
      }
    }
  }

  // 1 shows the page, 2 shows the error layout
  public void setMode(int mode) {
    // Case 2 leaves the switch and reaches the error branch below it; any other value returns
    // without changing anything.
    switch (mode) {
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

  /**
   * Posts the bundle as message 9 to messageHandler, the same handler the bridge was given, so
   * both are handled on that handler's thread.
   */
  public void sendMessage(Bundle data) {
    Message message = this.messageHandler.obtainMessage(9);
    message.setData(data);
    message.sendToTarget();
  }

  public void setBrowserListener(BrowserViewListener listener) {
    this.browserListener = listener;
  }

  public void setSearchListener(BrowserSearchListener listener) {
    this.searchListener = listener;
  }

  /**
   * Ignored while the suggestion popup is open, so the text typed there is not replaced.
   */
  public void setUrlText(String text) {
    if (this.suggestPopup == null)
      this.urlEdit.setText(text);
  }

  /**
   * Unlike the internal path, it adds no scheme and doesn't compare non-blank addresses with
   * currentUrl, so the same address loads again. It always dismisses the sniffer panel and leaves
   * the URL bar text untouched.
   */
  public void loadUrl(String url, String referer)
  {
    this.sniffer.setSniffedUrls(this.sniffedUrls);
    this.referer = referer;
    if (url.contains("about:blank")) {
      if ((this.currentUrl == null) || (!this.currentUrl.equals(url))) {
        this.webView.loadUrl(url);
        this.currentUrl = url;
        this.sniffer.dismiss();
      }
      return;
    }
    if (url.equals("http://m.downloader.example/"))
      url = url + "phone/";
    else if (url.equals("http://m.joy.cn/"))
      url = "http://m.joy.cn/pps/s.py?pg=p&gd=90";
    else if ((url.contains("http://weixin.qq.com/r")) || (url.equals("http://weixin.qq.com/d")) || (url.equals("http://weixin.qq.com/cgi-bin/download302?check=false&uin=&stype=&promote=1003799&fr=&url=android16sms")))
      url = "http://dldir1.qq.com/foxmail/weixin42androidd.apk";
    JsInterface.bindFor(this.webView, this.bridge, url);
    this.webView.loadUrl(url);
    this.currentUrl = url;
    this.sniffer.dismiss();
    this.webView.setOnTouchListener(new BrowserPageTouchListener(this));
  }

  /**
   * Refills the shared list from sniffedList and shows the panel if it holds anything, then loads
   * through the internal path, which leaves the panel open. A null list keeps the previous
   * entries. The referer passed on is NewBtBrowserActivity.getHost(url).
   */
  public void loadWithSniffed(String url, ArrayList sniffedList) {
    if (sniffedList != null) {
      this.sniffedUrls.clear();
      this.sniffedUrls.addAll(sniffedList);
      this.sniffer.setSniffedUrls(this.sniffedUrls);
      LogUtil.log("BrowserWebView", url);
      notifySniffer();
    }
    String host = NewBtBrowserActivity.getHost(url);
    loadUrlInternal(url, host);
  }

  /**
   * Same as loadWithSniffed, but also sets the sniffer to mode 2 and gives it the title and index
   * before it is shown.
   */
  public void loadWithSniffedAndTitle(String url, ArrayList sniffedList, String title, int index) {
    if (sniffedList != null) {
      this.sniffedUrls.clear();
      this.sniffedUrls.addAll(sniffedList);
      this.sniffer.setSniffedUrls(this.sniffedUrls);
      this.sniffer.setMode(2);
      this.sniffer.title = title;
      this.sniffer.index = index;
      LogUtil.log("BrowserWebView", url);
      notifySniffer();
    }
    String host = NewBtBrowserActivity.getHost(url);
    loadUrlInternal(url, host);
  }

  public void setRefreshEnabled(boolean enabled)
  {
    this.refreshIcon.setEnabled(enabled);
  }

  // WebView.onPause is called by reflection; failures are ignored
  public void onPause()
  {
    if (this.webView != null)
    {
      try {
        Method method = WebView.class.getMethod("onPause", new Class[0]);
        method.invoke(this.webView, new Object[0]);
        return; } catch (NoSuchMethodException e) { } catch (IllegalAccessException e) { } catch (InvocationTargetException e) {
      }
    }
  }

  /**
   * Switches to the page view first. It reloads when the WebView holds a URL, and otherwise loads
   * currentUrl again through loadUrl with the stored referer. The reloading flag is false again
   * when the method returns.
   */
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

  /**
   * The custom view is hidden before chromeClient is cleared, because hideCustomView calls into
   * chromeClient; after this, isCustomViewShowing reports false. clearCache(true) also deletes the
   * cache files on disk.
   */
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

  /**
   * Returns true when the press was consumed (a custom view was hidden, or the page went back) and
   * false when the browser should close, in which case closing is set. Each press without a custom
   * view also dismisses the sniffer panel.
   */
  public boolean handleBack()
  {
    if (!isCustomViewShowing()) {
      this.sniffer.dismiss();
      WebBackForwardList history = this.webView.copyBackForwardList();
      if (history.getSize() != 0)
        if (history.getCurrentIndex() == 1) {
          String firstUrl = history.getItemAtIndex(0).getUrl();
          if ((TextUtils.isEmpty(firstUrl)) || (firstUrl.contains("about_blank")) || (firstUrl.contains("about:blank"))) {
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

  /**
   * Needs chromeClient to be set, and close clears it.
   */
  public void hideCustomView()
  {
    this.chromeClient.onHideCustomView();
  }

  public String getUrl()
  {
    return this.webView.getUrl();
  }

  public BrowserWebView(Context context)
  {
    super(context);
    // activity must be assigned before init, which reads it for the sniffer and the bridge; the
    // context has to be a BaseActivity, or the cast fails.
    this.activity = ((BaseActivity)context);
    init(context);
  }

  public BrowserWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Same order as above, for inflation from a layout file.
    this.activity = ((BaseActivity)context);
    init(context);
  }
}
