/*
 * Hosts a payment page in a WebView. onCreate reads the month count, pay style, date and origin
 * from the starting intent, builds the views and loads the order URL with JavaScript enabled.
 * handlePayResult parses a result URL. A status of S records statistics and opens
 * PaySuccessActivity with request code 3, and when that returns, the user info is refreshed and
 * the activity finishes with result 1. Both the exit button and the back-key path restart the
 * service through AppUtils and finish with result 10. showLoading and hideLoading switch the
 * loading views and post a message to PaymentWebHandler 100 ms later.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.util.AppUtils;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.net.URLDecoder;

public class PaymentWebActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout loadingLayout;
	ImageView loadingImageView;
	private WebView payWebView;
	LinearLayout webViewLayout;
	/**
	 * Read once in onCreate and also passed to PaySuccessActivity as the "buytime" extra,
	 * converted to a string.
	 */
	private int buyMonthNum = 0;
	private boolean mPaySuccess = false;//标志是否支付成功
	/**
	 * Package-visible, and updated before the delayed message is posted in both showLoading and
	 * hideLoading.
	 */
	boolean isLoading = false;
	private TextView tv_title;
	private TextView tv_exit;
	/**
	 * Defaults to -1 when the extra is missing, which matches none of the title branches in
	 * initViews, so the layout's own title text stays.
	 */
	private int paystyle;
	private String nowdate;
	private int fromwhere;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read before initViews, because initViews chooses the title from paystyle.
		buyMonthNum = getIntent().getIntExtra("monthNum", 0);
		paystyle = getIntent().getIntExtra("paystyle", -1);
		nowdate = getIntent().getStringExtra("nowdate");
		fromwhere = getIntent().getIntExtra("fromwhere", 0);

		LogUtil.log("PaymentWebActivity", "mBuyMonthNumStr=" + buyMonthNum);
		
		initViews();
		
		String Url = getIntent().getStringExtra("orderUrl");
		initWebView(Url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Leaves only when the page has history: it finishes with result 10 instead of stepping
		// back in the page. The event is still handed to super.onKeyDown afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && payWebView.canGoBack()) 
		{
			AppUtils.startKankanService(this, false);
			setResult(10);
			finish();
			this.overridePendingTransition(  
                    R.anim.activity_close_enter_anim,   
                    R.anim.activity_close_exit_anim);
		}
	    return super.onKeyDown(keyCode, event);
	}

	
	final void showLoading()
	{
		isLoading = true;
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImageView.setVisibility(View.VISIBLE);
		// The delayed message goes to handler11 after isLoading is already true; hideLoading posts
		// the same message after setting it to false.
		this.handler11.sendEmptyMessageDelayed(0, 100 );
	}
	
	final void hideLoading()
	{
		isLoading = false;
		this.handler11.sendEmptyMessageDelayed(0, 100 );
		
		loadingImageView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}
	
    /**
     * Built with this activity as soon as the activity is constructed, so it is usable before
     * onCreate runs.
     */
    Handler handler11 = new PaymentWebHandler(this);
    
	// pay style 0 counts the bought amount as is, the others count 31 per month
	private int getBuyDays() {
		if (paystyle == 0) {
			return buyMonthNum;
		} else {
			return buyMonthNum * 31;
		}
	}

    public void initViews()
    {
    	setContentView(R.layout.payment_web_layout);
    	
    	tv_title = (TextView) findViewById(R.id.title_name);
		// Titles exist only for pay styles 0, 1 and 2.
		if (paystyle == 0) {
			tv_title.setText(R.string.dialog_upgrade_vip);
		} else if (paystyle == 1) {
			tv_title.setText(R.string.renewal_success_title);
		} else if (paystyle == 2) {
			tv_title.setText(R.string.coins_recharge);
		}
		tv_exit = (TextView) findViewById(R.id.title_exit_btn);
    	tv_title = (TextView) findViewById(R.id.title_name);
    	tv_exit = (TextView) findViewById(R.id.title_exit_btn);
    	tv_exit.setOnClickListener(this);
        // These views must be bound before initWebView runs, because it dereferences payWebView.
        payWebView = (WebView) findViewById(R.id.payment_webview);
        webViewLayout = (LinearLayout) findViewById(R.id.payment_layout_webview);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading_anim);
        loadingImageView = (ImageView)findViewById(R.id.loading_image);
    }
  
    public void initWebView(String orderUrl)
    {
        WebSettings setting = payWebView.getSettings();
        setting.setJavaScriptEnabled(true);            	
        // PaymentWebViewClient receives this activity, which gives it access to the
        // package-visible loading methods and to handlePayResult.
        payWebView.setWebViewClient(new PaymentWebViewClient(this));
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(false);
        payWebView.requestFocus();
        payWebView.loadUrl(orderUrl);
        
        LogUtil.log("PaymentWebActivity", "url=" + orderUrl);
    }

    public void handlePayResult(String url){
    	// Decodes the whole URL first, so the plain parameter names can be found. Example:
    	// "...productname=VIP&orderamt=10&status=S" gives productname "VIP" and status "S". Status
    	// is taken as everything after "&status=", so it must be the last parameter.
    	url = URLDecoder.decode(url);
    	int nproductStart = url.indexOf("productname=");
    	int nproductEnd = url.indexOf("&orderamt=");
    	// Precondition: "productname=" must appear before "&orderamt="; if either is missing,
    	// substring throws StringIndexOutOfBoundsException.
    	String productname = url.substring(nproductStart + "productname=".length(),nproductEnd);
    	int istatusStart = url.indexOf("&status=");
    	
        String status =  url.substring(istatusStart + "&status=".length());
        
        if(this!= null && !this.isFinishing())
        {
	        // Only status S does anything; any other status leaves the page open.
	        if (status.equals("S"))
			{
	        	// 表示购买成功
	           	mPaySuccess = true;
	           	
	           	// The day count comes from getBuyDays: for example, 3 months with pay style 1
	           	// sends 93.
	           	AppUtils.sendStatistics(0, getBuyDays(), 1, fromwhere);
	           	
	          	Intent intent = new Intent();
	           	String userName = LoginHelper.getInstance().getUserName();
	           	LogUtil.log("PaymentWebActivity", "userName="+userName
	           			+ "buytime=" + buyMonthNum + "productName=" + productname);
	           	intent.putExtra("userName", userName);
	           	intent.putExtra("buytime", String.valueOf(buyMonthNum));
	           	intent.putExtra("paystyle", paystyle);
	           	intent.putExtra("productname", productname);
	           	intent.putExtra("nowdate", nowdate);
	           	
	           	intent.setClass(this, PaySuccessActivity.class);
				// Request code 3 is the one onActivityResult checks for.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.activity_open_enter_anim,   
                        R.anim.activity_open_exit_anim);
	           	finish();  
	        }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a return from the success screen refreshes and syncs the user info before finishing
    	// with result 1.
    	if(requestCode == 3)
    	{
    		LoginHelper.getInstance().refreshUserInfo();
    		LoginHelper.getInstance().syncUserInfo();
    		setResult(1);
			finish();
    	}
    }
    
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same exit as the back-key path: result 10 and the closing animation.
		case R.id.title_exit_btn:
			AppUtils.startKankanService(this, false);
			setResult(10);
			finish();
			this.overridePendingTransition( 
	                R.anim.activity_close_enter_anim, 
	                R.anim.activity_close_exit_anim);
			break;

		default:
			break;
		}
	}

}
