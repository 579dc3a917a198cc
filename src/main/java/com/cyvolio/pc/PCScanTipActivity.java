/*
 * Pairing screen. The scan button opens NewCaptureActivity for a result, and onActivityResult
 * parses the returned text with CaptureUrlInfo. A valid code stores the first PC it describes and
 * turns on PC access. It then starts a report with the code's id and whether the phone is on the
 * PC's Wi-Fi, and replaces this screen with the connection screen. As a device listener, the
 * screen reacts only to onDeviceFound, which also turns on access and switches screens.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BaseActivity;
import com.cyvolio.downloadprovider.app.NewCaptureActivity;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.util.HashMap;

/**
 * Shown while no PC is connected or paired: tells how to pair and scans the PC's QR code. A
 * scanned code pairs the PC (its name is kept, so its connect request is accepted) and asks the
 * server to have it connect. Opening it starts listening for PCs; a PC that connects meanwhile
 * opens the connection screen.
 */
public class PCScanTipActivity extends BaseActivity implements View.OnClickListener, DeviceListener {
   /**
    * Request code that ties the scanner's result back to onActivityResult.
    */
   static final int REQUEST_SCAN = 1;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.pc_scan_tip);
      ((TextView)findViewById(R.id.title_bar_title)).setText(getString(R.string.pc_scan_tip_title));
      findViewById(R.id.title_bar_back).setOnClickListener(this);
      findViewById(R.id.pc_scan_button).setOnClickListener(this);
      PcConnectionManager.getInstance().startListening(getApplicationContext());
      PcConnectionManager.getInstance().addDeviceListener(this);
   }

   protected void onDestroy() {
      PcConnectionManager.getInstance().removeDeviceListener(this);
      super.onDestroy();
   }

   public void onClick(View view) {
      if(view.getId() == R.id.pc_scan_button) {
         startActivityForResult(new Intent(this, NewCaptureActivity.class), REQUEST_SCAN);
      } else {
         finish();
      }
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Ignores other requests, a cancelled scan and a missing result intent.
      if(requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
         return;
      }

      CaptureUrlInfo info = CaptureUrlInfo.parse(data.getStringExtra("SCAN_RESULT"));
      // An unparseable or invalid code shows an alarm toast and changes nothing.
      if(info == null || info.isInvalid()) {
         ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "无效的二维码，请扫描电脑上显示的二维码");
         return;
      }

      // Saving the PC's record first means its later connect request finds a stored name, so
      // getConnectState accepts it without a prompt.
      DeviceNameStore.getInstance().saveDevice(info.getDevices()[0]);
      SettingStateController.getInstance().setPcAccessTrigger(true, this);
      HashMap params = new HashMap();
      params.put("tdcId", info.id);
      // Compares the code's ssid with the current one, quotes stripped; a null on either side
      // gives false.
      params.put("sameWifi", Boolean.valueOf(info.ssid != null && info.ssid.equals(getWifiName())));
      // The message carries the params map as its obj.
      new ServerReportTask(PcConnectionManager.getInstance(), Message.obtain(null, 102, params), "/pc/tdcconnect").start();
      // Switches screens without waiting for the report to finish.
      openConnectionScreen();
   }

   private String getWifiName() {
      WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
      if(wifiInfo == null || wifiInfo.getSSID() == null) {
         return null;
      }

      // The platform reports a text SSID wrapped in double quotes; removing them lets it match the
      // code's ssid.
      return wifiInfo.getSSID().replace("\"", "");
   }

   private void openConnectionScreen() {
      startActivity(new Intent(this, PCConnectionTabActivity.class));
      // Finishing here means Back from the connection screen does not return to this one.
      finish();
   }

   public void onDeviceFound(PcDevice device) {
      // The callback can arrive after the user has left; a finishing activity opens no further
      // screen.
      if(isFinishing()) {
         return;
      }

      SettingStateController.getInstance().setPcAccessTrigger(true, this);
      openConnectionScreen();
   }

   public void onDevicesUpdated(PcDevice[] devices) {
   }

   public void onDeviceRemoved(PcDevice device) {
   }

   public void onDeviceStateChanged(PcDevice device, int code) {
   }

   public void onDeviceUpdated(PcDevice device) {
   }
}
