/*
 * Index page with four swipeable screens in a ScrollLayout: a site grid at position 0 and three
 * BrowserIndexViews at 1 to 3, each matched to one of four tab buttons by index. onCreate
 * registers tabHandler with the application, builds the screens, and then requests the index
 * config, whose reply arrives on protocolHandler. Listener and handler objects all receive this
 * activity and call back into its package-visible fields and methods such as selectTab and
 * updateTabTexts. On resume it applies and clears a page request left in
 * MainActivity.pendingIndexPage, and restarts the grid's worker once the grid is initialized.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.ScrollLayout;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.util.PeerIdUtil;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;

import java.util.List;

public class PageIndexActivity extends BaseActivity {

    BrowserIndexView recommendView;
    BrowserIndexView gameView;
    BrowserIndexView videoView;
    NavigateGridView navigateGrid;

    Button           firstTabButton;
    Button           secondTabButton;
    Button           thirdTabButton;
    Button           fourthTabButton;
    ScrollLayout     pageScroller;

    /**
     * Not assigned in this class; updateTabTexts reads it, so it must be set before that call.
     */
    com.cyvolio.downloadprovider.model.protocol.index.IndexConfig indexConfig;

    public static boolean isGridEditing = false;

    private Handler  protocolHandler = new ProtocolHandler(this);
    private Handler  tabHandler      = new TabHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBrothersApplication().registerTabHandler(tabHandler);

        initViews();

        // Requested only after initViews has created the tab buttons that updateTabTexts writes
        // to.
        ProtocolManager.getInstance().requestIndexConfig(protocolHandler, null);
    }

    private void initViews() {
        setContentView(R.layout.layout_index_page);
        firstTabButton = (Button) findViewById(R.id.bt_first_tab);
        secondTabButton = (Button) findViewById(R.id.bt_second_tab);
        thirdTabButton = (Button) findViewById(R.id.bt_third_tab);
        fourthTabButton = (Button) findViewById(R.id.bt_fourth_tab);

        // Level 1 marks the selected tab; the first tab starts selected, the same as selectTab(0).
        firstTabButton.getBackground().setLevel(1);
        pageScroller = (ScrollLayout) findViewById(R.id.layout_index_scroll);
        // The int is the tab's index 0-3, the same index as its screen in pageScroller.
        firstTabButton.setOnClickListener(new TabClickListener(this, 0));
        secondTabButton.setOnClickListener(new TabClickListener(this, 1));
        thirdTabButton.setOnClickListener(new TabClickListener(this, 2));
        fourthTabButton.setOnClickListener(new TabClickListener(this, 3));

        initPages();

        pageScroller.setScrollLayoutListener(new ScrollLayoutListener(this));
    }

    private void initPages() {
        // Screens are cleared and re-added in a fixed order, giving grid 0, recommend 1, game 2
        // and video 3.
        pageScroller.removeAllViews();

        navigateGrid = new NavigateGridView(this);
        navigateGrid.setListener(new GridSiteClickListener(this));
        navigateGrid.setScrollListener(new GridEditScrollListener(this));
        navigateGrid.setItemListener(new GridAddSiteListener(this));

        recommendView = new BrowserIndexView(this, DeviceIdUtil.getPhonePeerId(),
                "http://m.portal.example/resourse_sl/recom.html");
        gameView = new BrowserIndexView(this, DeviceIdUtil.getPhonePeerId(),
                "http://m.portal.example/resourse_sl/recom_game.html");
        videoView = new BrowserIndexView(this, DeviceIdUtil.getPhonePeerId(),
                "http://m.portal.example/resourse_sl/vod_index.html");

        // Each view gets its own listener instance, all bound to this activity.
        recommendView.setListener(new PageIndexBrowserListener(this));
        gameView.setListener(new PageIndexBrowserListener(this));
        videoView.setListener(new PageIndexBrowserListener(this));

        pageScroller.addView(navigateGrid);
        pageScroller.addView(recommendView);
        pageScroller.addView(gameView);
        pageScroller.addView(videoView);

    }

    @Override
    protected void onCreateTaskResult(boolean success, int errcode) {

    }

    void createTask(String title, String url, String cookie) {
        // Takes title before url but passes url first to BaseActivity.createTask, with 0L, the
        // cookie, 2 and null as the remaining arguments.
        super.createTask(url, title, 0L, cookie, 2, null);

    }

    void openAddSite(boolean isFirstTime) {
        // The add-site page receives both peer ids and whether this is the first visit.
        Bundle data = new Bundle();
        data.putString("peerid", PeerIdUtil.getPeerId(this));
        data.putString("phonePeerId", DeviceIdUtil.getPhonePeerId());
        data.putBoolean("isfirsttime", isFirstTime);

        Intent intent = new Intent(this, AddWebSiteHomePageActivity.class);
        intent.putExtras(data);
        MainActivity.startSubActivity(this, AddWebSiteHomePageActivity.class, intent);
        // The transition is set on getParent(), the activity this page runs inside, as in
        // openBtBrowser.
        getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Sets level 1 on only the button at index and 0 on the rest; for example, index 2 lights only
     * the third button, and an index outside 0-3 clears all four.
     */
    final void selectTab(int index) {
        firstTabButton.getBackground().setLevel(index == 0 ? 1 : 0);
        secondTabButton.getBackground().setLevel(index == 1 ? 1 : 0);
        thirdTabButton.getBackground().setLevel(index == 2 ? 1 : 0);
        fourthTabButton.getBackground().setLevel(index == 3 ? 1 : 0);
    }

    final void updateTabTexts() {
        List<String> texts = indexConfig.tabNames;
        // Tab texts change only when at least four names arrive; extra names are ignored, and a
        // null or shorter list leaves all four texts unchanged.
        if (texts != null && texts.size() >= 4) {
            firstTabButton.setText(texts.get(0));
            secondTabButton.setText(texts.get(1));
            thirdTabButton.setText(texts.get(2));
            fourthTabButton.setText(texts.get(3));
        }
    }

    final void openBtBrowser(String url) {
        final Intent intent = new Intent(this, NewBtBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        MainActivity.startChildActivity(this, NewBtBrowserActivity.class, intent);
        getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    final void showImportTip() {
        // Dismissal and the button each have their own listener bound to this activity; the button
        // listener also receives the dialog.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setButtonText("知道了");
        dialog.setMessage("此功能帮助导入更多优秀的下载站点，建议定期使用");
        dialog.setOnDismissListener(new ImportDismissListener(this));
        dialog.setButtonListener(new ImportTipListener(this, dialog));
        dialog.show();
    }

    final void markImportShown() {
        // isImportShown reads this same key with a default of true, so it returns true until
        // markImportShown has run once.
        SharedPreferences sharedPreferences = getSharedPreferences("IsInstall",
                MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowImportDialog", false);
        editor.commit();
    }

    final boolean isImportShown() {
        SharedPreferences sharedPreferences = getSharedPreferences("IsInstall",
                MODE_PRIVATE);
        return sharedPreferences.getBoolean("isShowImportDialog",
                true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // jump to the page requested by MainActivity, then clear the request
        if(2 == MainActivity.pendingIndexPage){
        	if (!pageScroller.isCurrentScreen(2)) {
                pageScroller.snapToScreen(2);
            }
        }else if(3 == MainActivity.pendingIndexPage){
        	if (!pageScroller.isCurrentScreen(3)) {
                pageScroller.snapToScreen(3);
            }
        }
        
        MainActivity.pendingIndexPage = -1;
        // the sites saved now, once the grid has made its first load
        if (navigateGrid.initialized) {
            navigateGrid.refreshItems();
            // A fresh GridWorkerThread is created on every resume before startWorker is called.
            navigateGrid.workerThread = new GridWorkerThread(navigateGrid);
            navigateGrid.startWorker();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves grid edit mode on screen 0; otherwise it switches the parent group to
        // tab 0 and never finishes this activity itself.
        if (pageScroller.getCurrentScreen() == 0 && navigateGrid.isInEditMode()) {
            navigateGrid.resetState();
        } else {
            getParentGroup().switchTab(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu goes to the parent only outside edit mode; during editing it falls to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && !navigateGrid.isInEditMode()) {
            return getParent().onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
