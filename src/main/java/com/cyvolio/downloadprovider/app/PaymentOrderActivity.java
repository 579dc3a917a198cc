/*
 * Order screen for either upgrading a membership (payStyle 0) or buying 1 to 12 months of one
 * (styles 1 and 2). onCreate reads the extras, dismissConfirmDialog binds the views for the chosen
 * mode, and dismissTaskCountDialog opens a progress dialog and sends either an upgrade-quote or a
 * price-table request. The handle* methods take the parsed server replies. The pay button sends a
 * safe or wap payment request; handlePayInfo hands a reply to PayExecutor, and handlePayResult
 * opens PaymentWebActivity, whose result makes this screen refresh login data and finish. The
 * flags canExit, payEnabled and canGoBack gate leaving and re-sending while a request is in
 * flight. Static dialog fields are shared across instances and cleared in onDestroy.
 */
package com.cyvolio.downloadprovider.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.downloadprovider.payment.PayInfoResult;
import com.cyvolio.downloadprovider.payment.PaymentCallback;
import com.cyvolio.downloadprovider.payment.PaymentRequest;
import com.cyvolio.downloadprovider.payment.PriceResult;
import com.cyvolio.downloadprovider.payment.UpgradeResult;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.util.AppUtils;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.dialog.AppDialog;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;
import com.cyvolio.downloadprovider.util.pay.PayAppChecker;
import com.cyvolio.downloadprovider.util.pay.PayExecutor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PaymentOrderActivity extends BaseActivity
implements View.OnClickListener, Serializable
{
  /**
   * Static, so at most one order, upgrade and progress dialog exists across all instances; each
   * dismiss method closes its dialog and nulls the field, which makes a repeated call do nothing.
   */
  private static AppDialog orderDialog;
  private static MessageDialog upgradeDialog;
  private static ProgressDialog progressDialog4;
  int fromWhere;
  /**
   * Month count shown by the stepper, starting at 2 and kept within 1..12 by onClick.
   */
  private int monthNum = 2;
  private RelativeLayout priceLayout;
  private LinearLayout monthLayout;
  private TextView balanceView;
  private TextView expireView;
  private TextView dayCountView;
  private TextView priceView;
  /**
   * False from the moment the pay button is pressed until a reply arrives; while false, the back
   * key is swallowed.
   */
  boolean canExit = true;
  /**
   * Set false when the screen is being left, so that a later pay click sends no request.
   */
  private boolean canGoBack = true;

  boolean loading = false;
  boolean payEnabled = true;

  int payStyle = -1;
  /**
   * Filled from the upgrade reply; this field holds upgradeResult.baseDays, and extraDays holds
   * the extra days.
   */
  int baseMonths;
  int extraDays;
  String nowDate = "";

  PaymentCallback paymentCallback = new PaymentOrderCallback(this);
  private Handler payHandler = new PayResultHandler(this);

  DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

  DialogInterface.OnClickListener confirmListener = new PaymentConfirmClickListener(this);

  Handler loadingHandler = new PaymentLoadingHandler(this);
  private TextView titleView;
  private TextView monthNumView;
  private ImageView addMonthButton;
  private ImageView subMonthButton;
  private RelativeLayout safePayLayout;
  private TextView payTipView;
  private TextView backView;
  /**
   * Filled by handlePriceResult and read by showProgressDialog.
   */
  private Map payTypeMap;
  private RadioButton safePayRadio;
  private RadioButton wapPayRadio;
  private String payType;
  private RelativeLayout safePayItem;
  private RelativeLayout wapPayItem;
  long userId;
  /**
   * Parsed from monthNumView at the moment pay is pressed; it feeds the non-upgrade requests and
   * the order URL.
   */
  int monthCount = 0;
  ImageView loadingView;

  /**
   * In upgrade mode this returns total days, e.g. 20 base plus 5 extra gives 25; otherwise it
   * returns the chosen month count.
   */
  final int getMonthNum()
  {
    if (this.payStyle == 0)
      return this.baseMonths + this.extraDays;
    return this.monthCount;
  }

  /**
   * Outside upgrade mode, months are converted at 31 days each, so 3 months gives 93.
   */
  final int getTotalMonths()
  {
    if (this.payStyle == 0)
      return this.baseMonths + this.extraDays;
    return 31 * this.monthCount;
  }

  /**
   * Only the views of the current mode are bound, so the stepper views stay null in upgrade mode
   * and the price views stay null otherwise. That is why disableButtons and enableButtons check
   * payStyle before touching the stepper. Visibility 0 is VISIBLE.
   */
  public void dismissConfirmDialog()
  {
    if (this.payStyle == 0)
    {
      this.priceLayout = ((RelativeLayout)findViewById(2131100279));
      this.priceLayout.setVisibility(0);
      this.balanceView = ((TextView)findViewById(2131100281));
      this.expireView = ((TextView)findViewById(2131100283));
      this.dayCountView = ((TextView)findViewById(2131100285));
      this.priceView = ((TextView)findViewById(2131100287));
    }
    else
    {
      this.monthLayout = ((LinearLayout)findViewById(2131100289));
      this.monthLayout.setVisibility(0);
      this.titleView = ((TextView)findViewById(2131100293));
      this.monthNumView = ((TextView)findViewById(2131100302));
      this.addMonthButton = ((ImageView)findViewById(2131100303));
      this.addMonthButton.setOnClickListener(this);
      this.subMonthButton = ((ImageView)findViewById(2131100301));
      this.subMonthButton.setOnClickListener(this);
    }
    this.safePayLayout = ((RelativeLayout)findViewById(2131100316));
    this.safePayLayout.setOnClickListener(this);
    this.backView = ((TextView)findViewById(2131100060));
    this.backView.setOnClickListener(this);
    this.payTipView = ((TextView)findViewById(2131100061));
    this.safePayRadio = ((RadioButton)findViewById(2131100309));
    this.safePayRadio.setOnClickListener(this);
    this.wapPayRadio = ((RadioButton)findViewById(2131100315));
    this.wapPayRadio.setOnClickListener(this);
    this.safePayItem = ((RelativeLayout)findViewById(2131100304));
    this.safePayItem.setOnClickListener(this);
    this.wapPayItem = ((RelativeLayout)findViewById(2131100310));
    this.wapPayItem.setOnClickListener(this);
    this.loadingView = ((ImageView)findViewById(2131100318));
  }

  /**
   * Codes 0 to 5 each build a two-button dialog with its own code-specific listener. Codes 0 and 3
   * pair it with confirmListener and the others with cancelListener; only code 0 sets a label for
   * the first button. Any other code shows nothing.
   */
  public void showErrorDialog(int paramInt, String paramString)
  {
    if (paramInt == 0)
    {
      LogUtil.log("PaymentOrderActivity", "PaymentOrderActivity=" + isFinishing());
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 2131230819, 2131230818, new ErrorCode0Listener(this), this.confirmListener);
      this.orderDialog.show();
    }
    else if (paramInt == 1)
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 0, 2131230818, new ErrorCode1Listener(this), this.cancelListener);
      this.orderDialog.show();
    }
    else if (paramInt == 2)
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 0, 2131230818, new ErrorCode2Listener(this), this.cancelListener);
      this.orderDialog.show();
    }
    else if (paramInt == 3)
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 0, 2131230818, new ErrorCode3Listener(this), this.confirmListener);
      this.orderDialog.show();
    }
    else if (paramInt == 4)
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 0, 2131230818, new ErrorCode4Listener(this), this.cancelListener);
      this.orderDialog.show();
    }
    else if (paramInt == 5)
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, paramString, 0, 2131230818, new ErrorCode5Listener(this), this.cancelListener);
      this.orderDialog.show();
    }
  }

  /**
   * Shows the loading indicator and locks the controls before sending, so the pay click handler
   * sees a visible loadingView and refuses a second request.
   */
  public void requestPayment(long userId, int monthNum)
  {
    dismissProgressDialog();
    disableButtons();
    new PaymentRequest().requestSafePay(String.valueOf(userId), monthNum, null, null, this.paymentCallback, this);
  }

  /**
   * Upgrade variant: it sends the quoted base and extra days instead of a month count.
   */
  public void requestPaymentWithRange(long userId, int baseMonth, int extraDays)
  {
    dismissProgressDialog();
    disableButtons();
    new PaymentRequest().requestSafeUpgradePay(String.valueOf(userId), baseMonth, extraDays, null, null, this.paymentCallback, this);
  }

  /**
   * On code 0, entry i of prices becomes the price for i+1 months, so prices must hold at least 12
   * entries. After the loop, the display is refreshed for the current monthNum and the progress
   * dialog is closed. Any other code closes the progress dialog and shows a retry dialog. A null
   * result does nothing, so the progress dialog stays open.
   */
  public void handlePriceResult(PriceResult priceResult)
  {
    if (priceResult != null)
      if (priceResult.code == 0)
      {
        double[] arrayOfDouble = priceResult.prices;
        this.payTypeMap = new HashMap();
        // month count (1..12) -> price
        for (int i = 0; ; i++)
        {
          if (i > 11)
          {
            showProgressDialog();
            dismissProgressDialog3();
            return;
          }
          this.payTypeMap.put(i + 1, Double.valueOf(arrayOfDouble[i]));
        }
      }
      else
      {
        dismissProgressDialog3();
        this.orderDialog = AppUtils.createTwoButtonDialog(this, getResources().getString(2131230814), 2131230819, 2131230818, new PriceErrorListener(this), this.confirmListener);
        this.orderDialog.show();
      }
  }

  /**
   * On code 0, the payment app is checked first. If it is unavailable, the UI is unlocked and
   * nothing is sent. Otherwise the info string goes to PayExecutor with payHandler, and any
   * exception from it hides the loading indicator and shows a toast. Code 7 gets a one-button
   * dialog with no listener; every other code gets a two-button error dialog.
   */
  public void handlePayInfo(PayInfoResult payInfo)
  {
    String infoStr;
    if (payInfo != null)
      infoStr = payInfo.payInfo;
    else
      infoStr = "";
    Log.d("PaymentOrderActivity", "infoStr==" + infoStr);
    int code = payInfo.code;
    String message = payInfo.message;
    if (code == 0)
    {
      if (!new PayAppChecker(this).isAvailable())
      {
        hideLoading();
        enableButtons();
        this.canExit = true;
        this.payEnabled = true;
        this.payEnabled = true;
        return;
      }
      try
      {
        new PayExecutor().pay(infoStr, this.payHandler, 1, this);
        LogUtil.log("PaymentOrderActivity", "pay======");
        return;
      }
      catch (Exception localException)
      {
        hideLoading();
        Toast.makeText(this, 2131230823, 0).show();
        return;
      }
    }
    else
    {
      this.canExit = true;
      this.payEnabled = true;
      hideLoading();
      if (code == 7)
      {
        this.upgradeDialog = AppUtils.createOneButtonDialog(this, message, getResources().getString(2131230820), null);
        this.upgradeDialog.show();
      }
      else
      {
        this.orderDialog = AppUtils.createTwoButtonDialog(this, message, 0, 2131230818, new PayInfoErrorListener(this), this.cancelListener);
        this.orderDialog.show();
        return;
      }
    }
  }

  /**
   * Code 0 stores the quoted days, shows their sum followed by "天", and shows the price. Code 1
   * means there is no order to upgrade, shown in a one-button dialog. Other codes show a retry
   * dialog. Every branch closes the progress dialog, but a null result does not.
   */
  public void handleUpgradeResult(UpgradeResult upgradeResult)
  {
    if (upgradeResult != null)
    {
      int i = upgradeResult.code;
      if (i == 0)
      {
        this.baseMonths = upgradeResult.baseDays;
        this.extraDays = upgradeResult.extraDays;
        this.dayCountView.setText(String.valueOf(this.baseMonths + this.extraDays) + "天");
        double d1 = upgradeResult.price;
        this.priceView.setText(String.valueOf(d1));
        dismissProgressDialog3();
      }
      else if (i == 1)
      {
        dismissProgressDialog3();
        this.upgradeDialog = AppUtils.createOneButtonDialog(this, "无可升级订单", "我知道了", this.confirmListener);
        this.upgradeDialog.show();
      }
      else
      {
        dismissProgressDialog3();
        this.orderDialog = AppUtils.createTwoButtonDialog(this, getResources().getString(2131230814), 2131230819, 2131230818, new UpgradeErrorListener(this), this.confirmListener);
        this.orderDialog.show();
        return;
      }
    }
  }

  /**
   * Despite its name, this initializes the order: it reads the user id, defaults the pay type to
   * "safe", and opens the progress dialog that the reply handlers close. Upgrade mode also shows
   * "id(nickname)" and a dash-formatted date from the login helper before requesting the quote.
   * Styles 1 and 2 request the price table and differ only in the tip text. Any other style sends
   * no request.
   */
  public void dismissTaskCountDialog()
  {
    this.userId = LoginHelper.getInstance().getUserId();
    this.payType = "safe";
    this.canExit = true;
    this.canGoBack = true;
    progressDialog4 = AppUtils.createProgressDialog(this, null, 2131230825, false, true);
    progressDialog4.show();
    if (this.payStyle == 0)
    {
      LoginHelper localLoginHelper = LoginHelper.getInstance();
      String str1 = localLoginHelper.getNickName();
      TextView localTextView1 = this.balanceView;
      String str2 = String.valueOf(this.userId) + "(" + str1 + ")";
      localTextView1.setText(str2);
      String str3 = localLoginHelper.getSecret();
      TextView localTextView2 = this.expireView;
      String str4 = AppUtils.formatDateWithSeparator(str3, "-");
      localTextView2.setText(str4);
      this.payTipView.setText(2131230897);
      new PaymentRequest().requestUpgradeInfo(String.valueOf(this.userId), this.paymentCallback, this);
    }
    else if (this.payStyle == 1)
    {
      new PaymentRequest().requestPrices(String.valueOf(this.userId), this.paymentCallback, this);
      this.payTipView.setText(2131230903);
    }
    else if (this.payStyle == 2)
    {
      new PaymentRequest().requestPrices(String.valueOf(this.userId), this.paymentCallback, this);
      this.payTipView.setText(2131230800);
    }
  }

  /**
   * Same as requestPayment but through the wap channel.
   */
  public void requestWapPayment(long userId, int monthNum)
  {
    dismissProgressDialog();
    disableButtons();
    new PaymentRequest().requestWapPay(String.valueOf(userId), monthNum, null, null, this.paymentCallback, this);
  }

  /**
   * Upgrade request through the wap channel, carrying base and extra days.
   */
  public void requestWapPaymentWithRange(long userId, int baseMonth, int extraDays)
  {
    dismissProgressDialog();
    disableButtons();
    new PaymentRequest().requestWapUpgradePay(String.valueOf(userId), baseMonth, extraDays, null, null, this.paymentCallback, this);
  }

  /**
   * Unlocks exit first, since the request is finished. A null result or code 0 both go to the
   * payment web page; code 7 and other codes show dialogs. The loading indicator is hidden on
   * every path.
   */
  public void handlePayResult(PayInfoResult payResult)
  {
    this.canExit = true;
    this.payEnabled = true;
    if (payResult == null)
    {
      jumpToPaymentWeb();
      return;
    }
    int i = payResult.code;
    String str = payResult.message;
    if (i == 7)
    {
      this.upgradeDialog = AppUtils.createOneButtonDialog(this, str, getResources().getString(2131230820), null);
      this.upgradeDialog.show();
    }
    else if (i == 0)
    {
      jumpToPaymentWeb();
    }
    else
    {
      this.orderDialog = AppUtils.createTwoButtonDialog(this, str, 0, 2131230818, new PayResultErrorListener(this), this.cancelListener);
      this.orderDialog.show();
    }
    hideLoading();
  }

  /**
   * Despite its name, this redraws the count and the price title for monthNum, e.g. monthNum 3
   * shows the price stored under key 3. It shows 0.0 while no price table has been loaded.
   */
  public void showProgressDialog()
  {
    double d = 0.0D;
    this.monthNumView.setText(String.valueOf(this.monthNum));
    if ((this.payTypeMap != null) && (this.payTypeMap.size() > 0))
      d = ((Double)this.payTypeMap.get(Integer.valueOf(this.monthNum))).doubleValue();
    this.titleView.setText("￥" + String.valueOf(d));
  }

  /**
   * Despite its name, this shows the loading indicator: it marks loading, posts message 0 to
   * loadingHandler after 500 ms, and makes loadingView visible.
   */
  public void dismissProgressDialog()
  {
    this.loading = true;
    this.loadingHandler.sendEmptyMessageDelayed(0, 500L);
    this.loadingView.setVisibility(0);
  }

  /**
   * Reverses dismissProgressDialog; visibility 8 is GONE, which lets the pay button send again.
   */
  public void hideLoading()
  {
    this.loading = false;
    this.loadingHandler.sendEmptyMessageDelayed(0, 500L);
    this.loadingView.setVisibility(8);
  }

  /**
   * Locks the month stepper (when it exists) and both pay-type choices while a request runs;
   * enableButtons restores them.
   */
  public void disableButtons()
  {
    if (this.payStyle != 0)
    {
      this.addMonthButton.setClickable(false);
      this.subMonthButton.setClickable(false);
    }
    this.safePayItem.setClickable(false);
    this.wapPayItem.setClickable(false);
    this.safePayRadio.setClickable(false);
    this.wapPayRadio.setClickable(false);
  }

  public void enableButtons()
  {
    if (this.payStyle != 0)
    {
      this.addMonthButton.setClickable(true);
      this.subMonthButton.setClickable(true);
    }
    this.safePayItem.setClickable(true);
    this.wapPayItem.setClickable(true);
    this.safePayRadio.setClickable(true);
    this.wapPayRadio.setClickable(true);
  }

  /**
   * Static, so the reply handlers and lifecycle methods can all close the shared progress dialog.
   */
  public static void dismissProgressDialog3()
  {
    if (progressDialog4 != null)
    {
      progressDialog4.dismiss();
      progressDialog4 = null;
    }
  }

  public void dismissOrderDialog()
  {
    if (orderDialog != null)
    {
      orderDialog.dismiss();
      orderDialog = null;
    }
  }

  public void dismissUpgradeDialog()
  {
    if (upgradeDialog != null)
    {
      upgradeDialog.dismiss();
      upgradeDialog = null;
    }
  }

  /**
   * The order URL defaults to type 2 with monthCount. Upgrade mode replaces it with type 5 plus
   * base and extra days. The second "monthNum" put replaces the first, so the web page receives
   * getMonthNum(). Request code 2 is the one onActivityResult checks.
   */
  public void jumpToPaymentWeb()
  {
    Intent intent = new Intent();
    intent.putExtra("paystyle", this.payStyle);
    String str1 = PaymentRequest.buildOrderUrl(String.valueOf(this.userId), 2, this.monthCount, null, null);
    int i;
    if (this.payStyle == 0)
    {
      str1 = PaymentRequest.buildUpgradeOrderUrl(String.valueOf(this.userId), 5, this.baseMonths, this.extraDays, null, null);
      i = getMonthNum();
    }
    else if (this.payStyle == 1)
    {
      i = Integer.valueOf(this.monthNumView.getText().toString()).intValue();
    }
    else
    {
      i = Integer.valueOf(this.monthNumView.getText().toString()).intValue();
    }

    intent.putExtra("nowdate", this.nowDate);
    intent.putExtra("monthNum", i);
    hideLoading();
    intent.putExtra("orderUrl", str1);
    Log.d("PaymentOrderActivity", "orderUrl==" + str1);
    intent.putExtra("monthNum", getMonthNum());
    intent.putExtra("fromwhere", this.fromWhere);
    intent.setClass(this, PaymentWebActivity.class);
    startActivityForResult(intent, 2);
    overridePendingTransition(2130968615, 2130968614);
  }

  /**
   * Any result from the web page other than 10 counts as a finished order: user info is refreshed
   * and synced, result 1 is returned to the caller, and this screen closes. Result 10 keeps the
   * order screen open.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 2) && (resultCode != 10))
    {
      LoginHelper.getInstance().refreshUserInfo();
      LoginHelper.getInstance().syncUserInfo();
      setResult(1);
      finish();
    }
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 2131100060:
      LogUtil.log("PaymentOrderActivity", "common_title_bar_back" + this.canExit);
      // The title-bar back button leaves only while no payment request is pending.
      if (this.payEnabled)
      {
        this.canGoBack = false;
        finish();
        overridePendingTransition(2130968613, 2130968616);
        return;
      }
      break;
    case 2131100301:
      // Lowering to 1 clamps the count and disables the minus button, e.g. 2 becomes 1 and minus
      // is greyed. Any decrement re-enables plus.
      this.monthNum = (-1 + this.monthNum);
      if (this.monthNum <= 1)
      {
        this.monthNum = 1;
        this.subMonthButton.setClickable(false);
        this.subMonthButton.setImageResource(2130837864);
      }
      this.addMonthButton.setClickable(true);
      this.addMonthButton.setImageResource(2130838084);
      showProgressDialog();
      return;
    case 2131100303:
      // Mirrors the minus case: reaching 12 clamps the count and disables plus, and any increment
      // re-enables minus.
      this.monthNum = (1 + this.monthNum);
      if (this.monthNum >= 12)
      {
        this.monthNum = 12;
        this.addMonthButton.setClickable(false);
        this.addMonthButton.setImageResource(2130837865);
      }
      this.subMonthButton.setClickable(true);
      this.subMonthButton.setImageResource(2130838085);
      showProgressDialog();
      return;
    case 2131100304:
      this.safePayRadio.setChecked(true);
      this.wapPayRadio.setChecked(false);
      this.payType = "safe";
      return;
    case 2131100309:
      this.safePayRadio.setChecked(true);
      this.wapPayRadio.setChecked(false);
      this.payType = "safe";
      return;
    case 2131100310:
      this.wapPayRadio.setChecked(true);
      this.safePayRadio.setChecked(false);
      this.payType = "wap";
      return;
    case 2131100315:
      this.wapPayRadio.setChecked(true);
      this.safePayRadio.setChecked(false);
      this.payType = "wap";
      return;
    // Pay: exit is locked and controls are disabled first. The month count is taken from the
    // displayed text, and a request is sent only if no loading indicator is showing and the screen
    // is not being left. The pay type then picks safe or wap, and payStyle picks the upgrade or
    // monthly request.
    case 2131100316:
      this.canExit = false;
      this.payEnabled = false;
      disableButtons();
      if (this.payStyle != 0)
      {
        String str = this.monthNumView.getText().toString();
        if ((str != null) && (!"".equals(str)))
          this.monthCount = Integer.parseInt(str);
      }
      if (!this.loadingView.isShown())
      {
        if ("safe".equals(this.payType))
        {
          if (this.canGoBack)
          {
            if (this.payStyle == 0)
            {
              requestPaymentWithRange(this.userId, this.baseMonths, this.extraDays);
              return;
            }
            requestPayment(this.userId, this.monthCount);
            return;
          }
          break;
        }
        if (("wap".equals(this.payType)) && (this.canGoBack))
        {
          if (this.payStyle == 0)
          {
            requestWapPaymentWithRange(this.userId, this.baseMonths, this.extraDays);
            return;
          }
          requestWapPayment(this.userId, this.monthCount);
          return;
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * payStyle must be read before dismissConfirmDialog, because it decides which views get bound.
   * fromWhere is 0 when the fromuserinfo extra is set and 1 otherwise, and it is forwarded to the
   * web page.
   */
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903121);
    this.payStyle = getIntent().getIntExtra("paystyle", -1);
    this.nowDate = getIntent().getStringExtra("nowdate");
    boolean fromuserinfo = getIntent().getBooleanExtra("fromuserinfo", false);
    this.fromWhere= 1;
    if (fromuserinfo){
    	 this.fromWhere= 0;
    }
   
    LogUtil.log("PaymentOrderActivity", "mNowDate=" + this.nowDate);
    dismissConfirmDialog();
    dismissTaskCountDialog();
  }

  /**
   * Drops the callback reference and closes all three static dialogs so they do not outlive this
   * activity.
   */
  public void onDestroy()
  {
    LogUtil.log("PaymentOrderActivity", "onDestory");
    this.paymentCallback = null;
    dismissProgressDialog3();
    dismissUpgradeDialog();
    dismissOrderDialog();
    super.onDestroy();
  }

  /**
   * The back key always closes the progress dialog. While a payment is pending it returns false
   * without calling super, so the screen stays open.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == 4)
    {
      dismissProgressDialog3();
      LogUtil.log("PaymentOrderActivity", "mIsCanExit=" + this.canExit);
      if (!this.canExit)
      {
        return false;
      }
      this.canGoBack = false;
      finish();
      overridePendingTransition(2130968613, 2130968616);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Unlocks the controls each time the screen comes back, for example on returning from the
   * payment app.
   */
  public void onResume()
  {
    LogUtil.log("PaymentOrderActivity", "onResume==");
    enableButtons();
    super.onResume();
  }
}
