/*
 * Shows the result screen after a payment, filled from the launching Intent's extras: user name,
 * purchase count, product name, a date range, and benefit and tip texts picked by the "paystyle"
 * extra. onCreate inflates the layout, then dismissConfirmDialog binds the views and
 * dismissTaskCountDialog fills them. That order matters because filling writes through the bound
 * fields. The back text, the confirm button and the hardware back key all leave the same way: they
 * start the service through AppUtils, set result 1, finish, and play the exit transition.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.downloadprovider.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaySuccessActivity extends BaseActivity implements OnClickListener
{
  private TextView payTipView;
  private TextView backView;
  private Button confirmButton;
  private TextView userNameView;
  private TextView buyTimeView;
  private TextView productNameView;
  private TextView dateView;
  private TextView endDateView;
  private TextView tipView;
  private TextView benefitView1;
  private TextView benefitView2;
  private TextView benefitView3;
  private TextView benefitView4;
  private String nowDate = "";

  /**
   * Despite its name, this only looks up every view in the inflated layout, stores it in a field,
   * and wires the back and confirm clicks to this activity. It must run after setContentView and
   * before dismissTaskCountDialog, which writes into these fields.
   */
  public void dismissConfirmDialog()
  {
    this.payTipView = ((TextView)findViewById(2131100061));
    this.backView = ((TextView)findViewById(2131100060));
    this.backView.setOnClickListener(this);
    this.confirmButton = ((Button)findViewById(2131100331));
    this.confirmButton.setOnClickListener(this);
    this.userNameView = ((TextView)findViewById(2131100323));
    this.buyTimeView = ((TextView)findViewById(2131100325));
    this.productNameView = ((TextView)findViewById(2131100330));
    this.dateView = ((TextView)findViewById(2131100327));
    this.endDateView = ((TextView)findViewById(2131100328));
    this.tipView = ((TextView)findViewById(2131100326));
    this.benefitView1 = ((TextView)findViewById(2131100321));
    this.benefitView2 = ((TextView)findViewById(2131100322));
    this.benefitView3 = ((TextView)findViewById(2131100324));
    this.benefitView4 = ((TextView)findViewById(2131100329));
  }

  public void dismissTaskCountDialog()
  {
    // A missing extra becomes "" so that the later equals and replace calls on nowDate work on a
    // real string.
    this.nowDate = getIntent().getStringExtra("nowdate");
    if (this.nowDate == null)
      this.nowDate = "";
    int i = getIntent().getIntExtra("paystyle", -1);
    String str1 = getIntent().getStringExtra("userName");
    String str2 = getIntent().getStringExtra("buytime");
    String str3 = getIntent().getStringExtra("productname");
    this.userNameView.setText(str1);
    this.buyTimeView.setText(str2);
    // If the product name contains the matched substring, a fixed display name is shown; otherwise
    // the name is shown exactly as passed.
    if ((str3 != null) && (!"".equals(str3)) && (str3.contains("钻石会员")))
      this.productNameView.setText("迅雷钻石会员");
    else if (!str3.contains("钻石会员"))
      this.productNameView.setText(str3);
    // The start date is nowDate with dashes turned into dots, so yyyy-MM-dd becomes yyyy.MM.dd. In
    // the upgrade style (0), or when no date was passed, today's date in the same dotted format is
    // used instead.
    if ((!"".equals(this.nowDate)) && (i != 0))
    {
      this.dateView.setText("(" + this.nowDate.replace("-", ".") + "-");
    }
    else
    {
      String str4 = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
      this.dateView.setText("(" + str4 + "-");
    }
    // The style picks the benefit and tip texts and the end date. Style 0 closes the range with
    // nowDate itself. Styles 1 and 2 add 31 days per purchased unit, so a buytime of "3" adds 93
    // days. Style 1 adds them to nowDate and style 2 passes a null base to AppUtils.addDays. Any
    // other style leaves the end date empty.
    switch (i)
    {
    case 0:
      this.benefitView1.setText(2131230898);
      this.benefitView2.setText(2131230900);
      this.benefitView3.setText(2131230901);
      this.benefitView4.setText(2131230902);
      this.tipView.setText(2131230896);
      if (this.nowDate != null)
      {
        String str5 = this.nowDate.replace("-", ".");
        this.endDateView.setText(str5 + ")");
      }
      this.payTipView.setText(2131230899);
      return;
    case 1:
      this.benefitView1.setText(2131230904);
      this.benefitView2.setText(2131230906);
      this.benefitView3.setText(2131230907);
      this.benefitView4.setText(2131230908);
      int j = 0;
      if (str2 != null)
        j = Integer.parseInt(str2);
      String str6 = AppUtils.addDays(this.nowDate, j * 31);
      this.endDateView.setText(str6 + ")");
      this.payTipView.setText(2131230905);
      return;
    case 2:
      String str7 = AppUtils.addDays(null, 31 * Integer.parseInt(str2));
      this.endDateView.setText(str7 + ")");
      this.payTipView.setText(2131230909);
      return;
    default:
      return;
    }
  }

  /**
   * The back text and the confirm button fall through to the shared exit path; clicks on any other
   * view return without doing anything.
   */
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case 2131100060:
    case 2131100331:
    }
    AppUtils.startKankanService(this, true);
    setResult(1);
    finish();
    overridePendingTransition(2130968613, 2130968616);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903122);
    dismissConfirmDialog();
    dismissTaskCountDialog();
  }

  /**
   * Key code 4 is the back key. It runs the same exit path as the buttons, then still passes the
   * event to the superclass.
   */
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 4)
    {
      AppUtils.startKankanService(this, true);
      setResult(1);
      finish();
      overridePendingTransition(2130968613, 2130968616);
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
