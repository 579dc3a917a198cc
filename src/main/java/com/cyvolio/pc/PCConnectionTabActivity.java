/*
 * Activity with two tabs swapped into one container: a status panel inflated once, and a
 * PcFileListView panel created once in onCreate. filesShown records which tab is in the container
 * and decides whether the files panel gets onPanelHidden calls and the first chance at Back. On
 * every device event the activity re-reads the connected PC from PcConnectionManager to refresh
 * the status text. It unregisters itself and detaches the files panel in onDestroy.
 */
package com.cyvolio.pc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BaseActivity;

/**
 * The PC connection screen: a status tab telling which PC is connected, and a files tab holding
 * the files the PC sent (PcFileListView). Opening it starts listening for PCs.
 */
public class PCConnectionTabActivity extends BaseActivity implements DeviceListener {
   private ViewGroup content;
   private View statusPanel;
   private TextView statusText;
   private TextView statusTab;
   private TextView filesTab;
   private PcFileListView filesPanel;
   private boolean filesShown;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.pc_connection_tab);
      // startListening does nothing while the manager holds a socket, so reopening this screen
      // does not start a second listener.
      PcConnectionManager.getInstance().startListening(getApplicationContext());
      this.content = (ViewGroup)findViewById(R.id.pc_tab_content);
      // The container is passed only for layout params; false keeps the panel detached until a tab
      // adds it.
      this.statusPanel = getLayoutInflater().inflate(R.layout.pc_status_panel, this.content, false);
      this.statusText = (TextView)this.statusPanel.findViewById(R.id.pc_status_text);
      this.statusTab = (TextView)findViewById(R.id.pc_bottom_bar_left);
      this.filesTab = (TextView)findViewById(R.id.pc_bottom_bar_right);
      findViewById(R.id.title_bar_back).setOnClickListener(new CloseClickListener(this));
      this.statusTab.setOnClickListener(new StatusTabClickListener(this));
      this.filesTab.setOnClickListener(new FilesTabClickListener(this));
      this.filesPanel = new PcFileListView(this);
      this.filesPanel.onActivate();
      PcConnectionManager.getInstance().addDeviceListener(this);
      // Status is the first tab shown; filesShown is still false, so onPanelHidden is not sent to
      // a panel that was never shown.
      onPCStatusTabClick(null);
   }

   protected void onDestroy() {
      PcConnectionManager.getInstance().removeDeviceListener(this);
      this.filesPanel.onDetach();
      super.onDestroy();
   }

   public void onBackPressed() {
      // The files panel gets the first chance at Back only while it is shown; if it does not
      // consume Back, the activity closes.
      if(this.filesShown && this.filesPanel.onBackPressed()) {
         return;
      }

      finish();
   }

   public void onPCStatusTabClick(View view) {
      // Only a panel that was shown is told it is hidden, so shown and hidden calls stay paired.
      if(this.filesShown) {
         this.filesPanel.onPanelHidden();
      }

      this.filesShown = false;
      // The container is emptied first, because a view can have only one parent and adding an
      // attached view throws.
      this.content.removeAllViews();
      this.content.addView(this.statusPanel);
      ((TextView)findViewById(R.id.title_bar_title)).setText(getString(R.string.pc_scan_tip_title));
      findViewById(R.id.title_bar_right).setVisibility(View.GONE);
      this.statusTab.setSelected(true);
      this.filesTab.setSelected(false);
      updateStatus();
   }

   public void onPCFilesTabClick(View view) {
      if(this.filesShown) {
         // A second tap on the open files tab does nothing, so onPanelShown is not sent twice in a
         // row.
         return;
      }

      this.filesShown = true;
      this.content.removeAllViews();
      this.content.addView(this.filesPanel.getView());
      this.statusTab.setSelected(false);
      this.filesTab.setSelected(true);
      this.filesPanel.onPanelShown();
   }

   private void updateStatus() {
      PcDevice device = PcConnectionManager.getInstance().getConnectedDevice();
      if(device != null) {
         // Falls back to a fixed label when the connected PC has no name.
         this.statusText.setText(getString(R.string.pc_status_connected, device.getName() == null ? "电脑" : device.getName()));
      } else {
         this.statusText.setText(getString(R.string.pc_status_none));
      }
   }

   /**
    * Every device event simply re-reads the state; the event arguments are not used.
    */
   public void onDeviceFound(PcDevice device) {
      updateStatus();
   }

   public void onDevicesUpdated(PcDevice[] devices) {
      updateStatus();
   }

   public void onDeviceRemoved(PcDevice device) {
      updateStatus();
   }

   public void onDeviceStateChanged(PcDevice device, int code) {
      updateStatus();
   }

   public void onDeviceUpdated(PcDevice device) {
      updateStatus();
   }
}
