/*
 * Renders a task's acceleration status in four panels (P2P, high-speed channel, PC acceleration
 * and PC assist) and wires their action views to click listeners. bindTaskInfo stores the task in
 * the shared taskInfo field, then refreshes each panel in turn. Each update chooses texts,
 * colours, visibility and enabled state from the task's flags and numeric states. The PC assist
 * refresh runs last because, for an entrusted task, it hides the other three panels and shows only
 * its own. setChannelManager supplies the AccelerateManager that the high-speed logic asks about
 * channel membership.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.task.helper.ActionButtonHelper;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Child views come from inflating one layout in initViews, and every update method writes straight
 * to the cached references, so all of them must be found before any update runs.
 */
public class AcceleratePanelView extends BaseViewGroup {
    private TextView pcAssistTimeText;
    private TextView pcAssistSpeedText;
    private TextView pcAssistStatusText;
    private TextView pcAssistTitleText;
    private ImageView pcAssistIcon;
    private RelativeLayout pcAssistPanel;
    private TextView pcDetailText;
    private TextView pcTitleText;
    /**
     * These fields are package-private, unlike most, so other classes in this package, such as the
     * listeners built with this view, can reach these views and the task data directly.
     */
    TextView pcActionButton;
    RelativeLayout pcPanel;
    private ImageView highSpeedProgressIcon;
    private LinearLayout highSpeedInfoLayout;
    private TextView highSpeedValueText;
    private TextView highSpeedSubText;
    private TextView highSpeedTitleText;
    TextView highSpeedActionText;
    private RelativeLayout highSpeedPanel;
    private TextView p2pDetailText;
    private TextView p2pStatusText;
    private TextView p2pSpeedText;
    private LinearLayout p2pInfoLayout;
    private Button p2pActionButton;
    private RelativeLayout p2pPanel;
    /**
     * Holds the task last passed to bindTaskInfo and stays null until then. The P2P, high-speed
     * and PC updates and showPanels all read it, so none of them should run earlier.
     */
    TaskInfo taskInfo;
    /**
     * Set by setChannelManager. It must be set before binding a task whose high-speed state
     * reaches an isInChannel call, since only the state-0, not-downloading branch checks it for
     * null.
     */
    AccelerateManager channelManager;
    Context context;
    private ImageView pcIcon;
    private ImageView p2pIcon;
    private ImageView highSpeedIcon;
    private ImageView panelIcon;
    private TextView pcAssistAction;

    public AcceleratePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initViews because initViews passes it to LayoutInflater; it is also used
        // later for strings and the network check.
        this.context = context;
        initViews();
    }

    public AcceleratePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    // 加速效率百分比
    private String formatAccelerateRatio(int originSpeed, int accelerateSpeed) {
        // Returns accelerateSpeed as a truncated percentage of originSpeed in parentheses, capped
        // at ">500%". For example, 100 and 250 give ratio 2.5, so "(250%)"; 100 and 600 give 6.0,
        // which is over 5.0, so "(>500%)"; a ratio of exactly 5.0 still prints "(500%)".
        LogUtil.d("AcceleratePanelView", "originSpeed = " + originSpeed + " accelerateSpeed = " + accelerateSpeed);
        String str = "0%";
        // A zero original speed would divide by zero, so it is handled apart: a non-zero
        // accelerated speed gives "(>500%)", and both zero leave the "(0%)" default.
        if (originSpeed != 0) {
            double ratio = 1.0 * ((double) accelerateSpeed) / ((double) originSpeed);
            double percent = ratio;
            if (ratio > 5.0)
                str = ">500%";
            else {
                percent = ratio * 100.0;
                // The int cast truncates toward zero, so a ratio of 1.999 prints "199%", not
                // "200%".
                str = new StringBuilder(String.valueOf((int) percent)).append("%").toString();
            }
        } else if (accelerateSpeed != 0)
            str = ">500%";
        return new StringBuilder("(").append(str).append(")").toString();
    }

    private void setPcAssistStatusRes(int resId) {
        this.pcAssistStatusText.setText(resId);
    }

    /**
     * Redraws the high-speed panel from one set of arguments. The progress icon is always hidden
     * and the title always set, while the info row and action visibility come from the caller.
     */
    private void updateHighSpeedPanel(int errorVisibility, String title, int infoVisibility, int actionVisibility, String actionText, int actionColor, boolean actionEnabled, String subText, String valueText) {
        this.highSpeedProgressIcon.setVisibility(View.GONE);
        this.highSpeedTitleText.setTextColor(2147483647);
        this.highSpeedTitleText.setText(title);
        this.highSpeedInfoLayout.setVisibility(infoVisibility);
        this.highSpeedActionText.setVisibility(actionVisibility);
        // Text, colour and enabled state change only when the action is VISIBLE. A hidden
        // action keeps its previous values.
        if (actionVisibility == View.VISIBLE) {
            this.highSpeedActionText.setText(actionText);
            this.highSpeedActionText.setTextColor(actionColor);
            this.highSpeedActionText.setEnabled(actionEnabled);
        }
        // subText and valueText are read only when info is VISIBLE. Callers that pass null must
        // also pass GONE, or subText.equals throws.
        if (infoVisibility == View.VISIBLE) {
            this.highSpeedSubText.setText(subText);
            this.highSpeedValueText.setTextColor(2147483647);
            this.highSpeedValueText.setText(valueText);
            // An empty subText hides its line instead of leaving a blank row; the paused calls
            // pass "" so that only the value text shows.
            if (!subText.equals("")) {
                this.highSpeedSubText.setVisibility(View.VISIBLE);
            } else {
                this.highSpeedSubText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the PC acceleration action with the same label and background either way. When
     * disabled, it is also unclickable and disabled, with a different text colour.
     */
    private void updatePcActionButton(int titleRes, boolean disabled) {
        this.pcDetailText.setVisibility(View.GONE);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        this.pcActionButton.setVisibility(View.VISIBLE);
        if (disabled) {
            this.pcActionButton.setTextColor(1291845631);
            this.pcActionButton.setText(R.string.pc_accelerate_action);
            this.pcActionButton.setBackgroundResource(R.drawable.pc_action_button_bg);
            this.pcActionButton.setClickable(false);
            this.pcActionButton.setEnabled(false);
            // Returning here skips the enabled settings below, so the two states never mix.
            return;
        }
        // Enabled and clickable are both set again because an earlier disabled call may have
        // cleared them.
        this.pcActionButton.setEnabled(true);
        this.pcActionButton.setTextColor(Color.WHITE);
        this.pcActionButton.setText(R.string.pc_accelerate_action);
        this.pcActionButton.setBackgroundResource(R.drawable.pc_action_button_bg);
        this.pcActionButton.setClickable(true);
    }

    /**
     * Looks up the PC assist children inside their own panel and starts that panel hidden;
     * updatePcAssistPanel later decides whether it appears.
     */
    private void initPcAssistViews(View view) {
        pcAssistPanel = (RelativeLayout) view.findViewById(R.id.pcassist_panel);
        pcAssistIcon = (ImageView) pcAssistPanel.findViewById(R.id.pcassist_icon);
        pcAssistTitleText = (TextView) pcAssistPanel.findViewById(R.id.pcassist_title);
        pcAssistStatusText = (TextView) pcAssistPanel.findViewById(R.id.pcassist_status);
        pcAssistSpeedText = (TextView) pcAssistPanel.findViewById(R.id.pcassist_speed);
        pcAssistTimeText = (TextView) pcAssistPanel.findViewById(R.id.pcassist_time);
        pcAssistAction = (TextView) pcAssistPanel.findViewById(R.id.pcassist_action);
        // This is the default icon; the reconnecting state swaps in another, and the finished and
        // running states restore this one.
        setPcAssistIcon(R.drawable.pcassist_icon);
        pcAssistTitleText.setText(R.string.pc_assist_title);
        pcAssistAction.setText(R.string.pc_assist_title);
        pcAssistStatusText.setTextColor(2147483647);
        pcAssistPanel.setVisibility(View.GONE);
    }

    private void setPcAssistStatusText(String text) {
        this.pcAssistStatusText.setText(text);
    }

    /**
     * Shows the PC detail text and hides the action button. With an empty ratio, only the speed is
     * shown, in one colour. Otherwise speed and ratio go on two lines with separate colour spans:
     * speed "+1.2MB/s" and ratio "(50%)" give "+1.2MB/s\n(50%)", so ratioStart is 9 and the first
     * span covers the speed and the line break.
     */
    private void updatePcDetail(String title, String speed, String ratio) {
        this.pcDetailText.setVisibility(View.VISIBLE);
        if (ratio.equals("")) {
            this.pcDetailText.setTextColor(Color.parseColor("#2cb5ff"));
            this.pcDetailText.setText(speed);
        } else {
            String content = new StringBuilder(String.valueOf(speed)).append("\n").append(ratio).toString();
            int ratioStart = content.indexOf(ratio);
            SpannableString spannableString = new SpannableString(content);
            // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge does not extend a span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ratioStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(2147483647), ratioStart, ratioStart + ratio.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.pcDetailText.setText(spannableString);
        }
        this.pcTitleText.setText(title);
        this.pcTitleText.setTextColor(2147483647);
        this.pcActionButton.setVisibility(View.GONE);
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to it directly, so the
        // returned view is this one and each lookup below searches those children.
        View layout = LayoutInflater.from(context).inflate(R.layout.accelerate_panel_view, this);
        p2pPanel = (RelativeLayout) layout.findViewById(R.id.accelerate_p2pchannel);
        p2pActionButton = ((Button) layout.findViewById(R.id.accelerate_p2pchannel_action));
        p2pStatusText = ((TextView) layout.findViewById(R.id.accelerate_p2pchannel_status_text));
        p2pSpeedText = ((TextView) layout.findViewById(R.id.accelerate_p2pchannel_speed));
        p2pDetailText = ((TextView) layout.findViewById(R.id.accelerate_p2pchannel_detail));
        p2pInfoLayout = ((LinearLayout) layout.findViewById(R.id.accelerate_p2pchannel_info_layout));
        highSpeedPanel = ((RelativeLayout) layout.findViewById(R.id.accelerate_cdn));
        highSpeedActionText = ((TextView) layout.findViewById(R.id.accelerate_cdn_action));
        highSpeedProgressIcon = ((ImageView) layout.findViewById(R.id.accelerate_cdn_progress_icon));
        highSpeedTitleText = ((TextView) layout.findViewById(R.id.accelerate_cdn_title));
        highSpeedSubText = ((TextView) layout.findViewById(R.id.accelerate_cdn_sub_text));
        highSpeedValueText = ((TextView) layout.findViewById(R.id.accelerate_cdn_value));
        highSpeedInfoLayout = ((LinearLayout) layout.findViewById(R.id.accelerate_cdn_info_layout));
        pcPanel = (RelativeLayout) layout.findViewById(R.id.accelerate_pc);
        pcActionButton = ((TextView) layout.findViewById(R.id.accelerate_pc_action));
        pcTitleText = ((TextView) layout.findViewById(R.id.accelerate_pc_title));
        pcDetailText = ((TextView) layout.findViewById(R.id.accelerate_pc_content));
        // The PC assist lookups run here, before bindListeners, because bindListeners attaches a
        // click listener to the assist action.
        initPcAssistViews(layout);
        p2pIcon = (ImageView) layout.findViewById(R.id.accelerate_p2pchannel_icon);
        highSpeedIcon = (ImageView) layout.findViewById(R.id.accelerate_cdn_icon);
        pcIcon = (ImageView) layout.findViewById(R.id.accelerate_pc_icon);
        panelIcon = (ImageView) layout.findViewById(R.id.accelerate_pcassit_icon);
        // Listeners are bound only after every action view has been found, since bindListeners
        // uses all of them.
        bindListeners();
    }

    private void setPcAssistIcon(int resId) {
        this.pcAssistIcon.setImageResource(resId);
    }

    /**
     * Used for PC error states. It shows an enabled retry button when showRetry is true; otherwise
     * it hides the action and leaves only the title.
     */
    private void updatePcStatusButton(int titleRes, boolean showRetry) {
        this.pcDetailText.setVisibility(View.GONE);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        if (showRetry) {
            this.pcActionButton.setText(R.string.accelerate_retry);
            this.pcActionButton.setTextColor(Color.WHITE);
            this.pcActionButton.setBackgroundResource(R.drawable.pc_action_button_bg);
            this.pcActionButton.setVisibility(View.VISIBLE);
            this.pcActionButton.setClickable(true);
            this.pcActionButton.setEnabled(true);
            return;
        }
        this.pcActionButton.setVisibility(View.GONE);
    }

    private void setPcAssistTimeText(String text) {
        this.pcAssistTimeText.setText(text);
    }

    /**
     * The connecting PC state removes the leading "+" with substring(1), so the prefix must stay
     * exactly one character.
     */
    private String formatSpeed(int speed) {
        return new StringBuilder("+").append(LogUtil.formatFileSize(speed)).append("/s").toString();
    }

    private void bindPcAssistClick() {
        this.pcAssistAction.setOnClickListener(new PcAssistClickListener(this));
    }

    /**
     * Drives the PC assist panel from the task passed in, and the visibility of the other three
     * panels through hidePanels or showPanels. An entrusted task shows only this panel, with its
     * action hidden. Any other task shows the other panels, and shows this one only as an offer
     * when the six conditions below all hold.
     */
    private void updatePcAssistPanel(TaskInfo info) {
        if (info.isEnstrustedTask()) {
            // hide all panels
            hidePanels();
            // 显示PcAssist Panel
            this.pcAssistPanel.setVisibility(View.VISIBLE);
            // aciont禁用
            this.pcAssistAction.setVisibility(View.GONE);
            this.pcAssistAction.setClickable(false);
            this.pcAssistAction.setEnabled(false);

            // 等待连接
            if (info.mPcAssitState == 0) {
                // The waiting and error states clear the speed and time texts but change neither
                // their visibility nor the icon.
                setPcAssistStatusRes(R.string.pc_assist_waiting);
                setPcAssistSpeedText("");
                setPcAssistTimeText("");
            }
            // 连接错误
            else if (info.mPcAssitState == 2) {
                // Only code 103 has its own error string; every other code in state 2 gets the
                // generic one.
                if (info.mPcAssitECode == 103) {
                    setPcAssistStatusRes(R.string.pc_assist_error_103);
                } else
                    setPcAssistStatusRes(R.string.pc_assist_error);
                setPcAssistSpeedText("");
                setPcAssistTimeText("");
            } else {
                // PcAssist 显示进度和速度
                this.pcAssistSpeedText.setVisibility(View.VISIBLE);
                this.pcAssistTimeText.setVisibility(View.VISIBLE);
                // 重连中
                if (info.isEnstrustedTaskReconning()) {
                    setPcAssistIcon(R.drawable.pcassist_reconnect_icon);
                    String str = info.getEnstrustedTaskReconnTime();
                    // The status reads as the localised reconnecting label, a space, then the time
                    // string from the task.
                    setPcAssistStatusText(new StringBuilder(String.valueOf(context.getString(R.string.pc_assist_reconnecting))).append(" ").append(str).toString());
                    setPcAssistSpeedText("");
                    setPcAssistTimeText("");
                } else if (info.isPcTaskFinished()) {
                    // 任务完成
                    setPcAssistIcon(R.drawable.pcassist_icon);
                    setPcAssistStatusRes(R.string.pc_assist_done);
                    setPcAssistSpeedText("");
                    setPcAssistTimeText("");
                } else {
                    // 正在加速
                    setPcAssistIcon(R.drawable.pcassist_icon);
                    setPcAssistStatusRes(R.string.pc_assist_running);
                    // Falls back to "0B" when the size is zero or its string is null, so the
                    // concatenation never prints "null".
                    String s = info.mFileSize == 0 || info.mFileSizeString == null ? "0B" : info.mFileSizeString;
                    // 设置已下载的文件及文件总大小
                    setPcAssistSpeedText(new StringBuilder(String.valueOf(LogUtil.formatFileSize(info.getEntrustDown()))).append("/").append(s).toString());
                    // 设置加速速度
                    setPcAssistTimeText(new StringBuilder(String.valueOf(LogUtil.formatFileSize(info.getPcAssistPcSpeed()))).append("/s").toString());
                }
            }
        } else {
            // showPanels reads the bound taskInfo field, not this method's argument, so
            // bindTaskInfo must already have run.
            showPanels();
            // The offer shows only for a PC assist task that has assist enabled, error code 2 and
            // task state 1, and is neither BT nor auto-entrusted; if any of these fails, the panel
            // is hidden.
            if (info.mIsPcAssitTask && info.mIsPcAssitEnabled && info.mPcAssitECode == 2  && info.mTaskState == 1 && !info.isBtTask() && !info.isAutoEnstrusted()) {
                pcAssistPanel.setVisibility(View.VISIBLE);
                setPcAssistIcon(R.drawable.pcassist_icon);
                this.pcAssistAction.setVisibility(View.VISIBLE);
                this.pcAssistAction.setClickable(true);
                this.pcAssistAction.setEnabled(true);
                this.pcAssistSpeedText.setVisibility(View.GONE);
                this.pcAssistTimeText.setVisibility(View.GONE);
                this.pcAssistStatusText.setText(R.string.pc_assist_offer);
                // Marks the offer as shown on the task object itself, so this render call changes
                // the TaskInfo it receives.
                info.setEntrustShow(true);
            } else
                pcAssistPanel.setVisibility(View.GONE);
        }
    }

    private void setPcAssistSpeedText(String text) {
        this.pcAssistSpeedText.setText(text);
    }

    /**
     * Prepares the three action views with ActionButtonHelper.setUp, then gives each action a new
     * listener built with this view. setChannelManager calls this again, which replaces every
     * listener.
     */
    private void bindListeners() {
        ActionButtonHelper.setUp(highSpeedActionText);
        ActionButtonHelper.setUp(p2pActionButton);
        ActionButtonHelper.setUp(pcActionButton);
        this.p2pActionButton.setOnClickListener(new P2PClickListener(this));
        // 内部CDN加速
        this.highSpeedActionText.setOnClickListener(new HighSpeedClickListener(this));
        // 电脑任务加速
        this.pcActionButton.setOnClickListener(new PcActionClickListener(this));
        bindPcAssistClick();
    }

    /**
     * Shows only the title and hides the detail and action; used for the running state with code 1
     * and for the waiting assist state.
     */
    private void updatePcTitleOnly(int titleRes) {
        this.pcDetailText.setVisibility(View.GONE);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        this.pcActionButton.setVisibility(View.GONE);
    }

    /**
     * Chooses P2P content from mIsP2PMode and mTaskState. In P2P mode, state 1 shows resource
     * counts with speed and either the ratio or the dead-link text, states 2 and 0 show a paused
     * detail without speed, and any other state shows "(0/0)" with speed and ratio. Outside P2P
     * mode, the enable button is shown instead.
     */
    private void updateP2PPanel() {
        // 云端加速
        if (taskInfo.mIsP2PMode) {
            // 正在下载状态
            if (taskInfo.mTaskState == 1) {
                // 连接ok
                if (taskInfo.mHasP2PResource) {
                    this.p2pInfoLayout.setVisibility(View.VISIBLE);
                    this.p2pSpeedText.setVisibility(View.VISIBLE);
                    this.p2pDetailText.setVisibility(View.VISIBLE);
                    // The status is the label followed by connected/all counts; 3 of 8 resources
                    // ends the text with "3/8".
                    this.p2pStatusText.setText(new StringBuilder("已连接资源").append(taskInfo.mConnectedResourceCount).append("/").append(taskInfo.mAllResourceCount).toString());
                    this.p2pStatusText.setTextColor(2147483647);
                    // 设置加速速度
                    this.p2pSpeedText.setText(formatSpeed(taskInfo.mAcceleratedChannelSpeed));
                    // When handleDeakLink returns true, the fixed detail text and colour replace
                    // the acceleration ratio.
                    if (taskInfo.handleDeakLink()) {
                        // 处理死链
                        this.p2pDetailText.setText("(解决死链)");
                        this.p2pDetailText.setTextColor(2147483647);
                    } else {
                        // 设置文字颜色
                        int color = this.getResources().getColor(R.color.accelerate_detail_text);
                        this.p2pDetailText.setTextColor(color);
                        // 设置加速百分比
                        this.p2pDetailText.setText(formatAccelerateRatio(this.taskInfo.mOriginalChannelSpeed, this.taskInfo.mAcceleratedChannelSpeed));
                    }
                    this.p2pActionButton.setVisibility(View.GONE);
                } else {
                    this.p2pStatusText.setText("任务无P2P资源");
                    this.p2pStatusText.setTextColor(2147483647);
                    // Without P2P resources the whole info row is hidden, so neither speed nor
                    // ratio appears.
                    this.p2pInfoLayout.setVisibility(View.GONE);
                    this.p2pActionButton.setVisibility(View.GONE);
                }
            } else if (taskInfo.mTaskState == 2) {
                // 任务暂停
                this.p2pStatusText.setText("P2P加速服务已暂停");
                this.p2pStatusText.setTextColor(2147483647);
                this.p2pInfoLayout.setVisibility(View.VISIBLE);
                this.p2pSpeedText.setVisibility(View.GONE);
                this.p2pDetailText.setVisibility(View.VISIBLE);
                this.p2pDetailText.setText("已暂停");
                int color = this.getResources().getColor(R.color.accelerate_detail_text);
                this.p2pDetailText.setTextColor(color);
                this.p2pActionButton.setVisibility(View.GONE);
            } else if (taskInfo.mTaskState == 0) {
                // 任务等待连接
                this.p2pStatusText.setText("4亿示例用户为你加速");
                this.p2pStatusText.setTextColor(2147483647);
                this.p2pInfoLayout.setVisibility(View.VISIBLE);
                this.p2pSpeedText.setVisibility(View.GONE);
                this.p2pDetailText.setVisibility(View.VISIBLE);
                this.p2pDetailText.setText("已暂停");
                int color = this.getResources().getColor(R.color.accelerate_detail_text);
                this.p2pDetailText.setTextColor(color);
                this.p2pActionButton.setVisibility(View.GONE);
            } else {
                // 任务成功\任务失败\任务解析资源
                this.p2pStatusText.setText("已连接资源(0/0)");
                this.p2pStatusText.setTextColor(2147483647);
                // This branch does not set the speed and detail views' visibility, so they keep
                // whatever the previous state left.
                this.p2pSpeedText.setText(formatSpeed(taskInfo.mAcceleratedChannelSpeed));
                this.p2pDetailText.setText(formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mAcceleratedChannelSpeed));
                int color = this.getResources().getColor(R.color.accelerate_detail_text);
                this.p2pDetailText.setTextColor(color);
                this.p2pInfoLayout.setVisibility(View.VISIBLE);
                this.p2pActionButton.setVisibility(View.GONE);
            }
        } else {
            // 未打开P2P
            this.p2pStatusText.setText("4亿示例用户为你加速");
            this.p2pStatusText.setTextColor(2147483647);
            this.p2pInfoLayout.setVisibility(View.GONE);
            this.p2pActionButton.setVisibility(View.VISIBLE);
            // The enable action stays enabled in task states 0, 1 and 2, and is disabled with a
            // different text colour in any other state.
            if ((taskInfo.mTaskState == 1) || (taskInfo.mTaskState == 2) || (taskInfo.mTaskState == 0)) {
                this.p2pActionButton.setEnabled(true);
                this.p2pActionButton.setTextColor(Color.WHITE);
            } else {
                this.p2pActionButton.setEnabled(false);
                this.p2pActionButton.setTextColor(-6041612);
            }
        }
    }

    /**
     * Picks high-speed content by checking three fields in order: mHighSpeedChannelUseable, then
     * mIsHighSpeedDone, then mHighSpeedChannelState. mTaskState, the error code and channel
     * membership decide the remaining cases. While the channel is not usable, every visible action
     * is disabled; while it is usable, most are enabled.
     */
    private void updateHighSpeedSection() {
        if (!taskInfo.mHighSpeedChannelUseable) {
            // 非高速
            if (!this.taskInfo.mIsHighSpeedDone) {
                // Not done yet, so the open action is shown but disabled.
                this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", 1291845631, false, null, null);
            } else {
                switch (this.taskInfo.mHighSpeedChannelState) {
                    case 0:
                        // channelManager must already be set when this branch is reached.
                        if (channelManager.isInChannel(taskInfo.mTaskId)) {
                            // 正常在加速通道
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(View.VISIBLE, this.getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", -6041612, false, null, null);
                            } else if (this.taskInfo.mTaskState == 1) {
                                // The accelerated speed passed is zero, so the ratio always reads
                                // "(0%)": a non-zero original speed gives ratio 0, and a zero one
                                // falls to the "0%" default.
                                this.updateHighSpeedPanel(View.GONE, "已进入高速通道", View.VISIBLE, View.GONE, null, -1, true, this.formatSpeed(0), this.formatAccelerateRatio(this.taskInfo.mOriginalChannelSpeed, 0));
                            } else {
                                updateHighSpeedPanel(View.GONE, "高速通道服务已暂停", View.VISIBLE, View.GONE, null, -1, true, "", "已暂停");
                            }
                        } else {
                            // 不在加速通道
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(View.VISIBLE, this.getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", 1291845631, false, null, null);
                            } else {
                                this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", 1291845631, false, null, null);
                            }
                        }
                        break;
                    // Every channel state other than 0 falls back to the disabled open action.
                    default:
                        this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", 1291845631, false, null, null);
                }
            }
        } else {
            // 正在高速
            if (!taskInfo.mIsHighSpeedDone) {
                // A downloading task gets an enabled open action; any other task state shows it
                // disabled.
                if (taskInfo.mTaskState == 1) {
                    // 下载中且不在高速加速
                    this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", -1, true, null, null);
                } else {
                    // 未下载且不在加速
                    this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", 1291845631, false, null, null);
                }
            } else
                switch (this.taskInfo.mHighSpeedChannelState) {
                    // States 1, 2, 3, 5 and 0 are handled; any other state matches no case, so the
                    // panel keeps its previous content.
                    case 1:
                        // 已进入高速通道
                        if (this.channelManager.isInChannel(taskInfo.mTaskId)) {
                            // Whether already in the channel or still entering it, the speed shows
                            // as zero until state 2 supplies the real channel speed.
                            this.updateHighSpeedPanel(View.GONE, "已进入高速通道", View.VISIBLE, View.GONE, null, -1, true, formatSpeed(0), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, 0));
                        } else {
                            // 正在进入加速通道
                            updateHighSpeedPanel(View.GONE, "正在进入高速通道", View.VISIBLE, View.GONE, null, -1, true, formatSpeed(0), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, 0));
                        }
                        break;
                    // Only this state shows the real channel speed; an original speed of 200 and a
                    // channel speed of 300 give "(150%)".
                    case 2:
                        // 已进入高速通道
                        updateHighSpeedPanel(View.GONE, "已进入高速通道", View.VISIBLE, View.GONE, null, -1, true, formatSpeed(taskInfo.mHighSpeedChannelSpeed), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mHighSpeedChannelSpeed));
                        break;
                    // States 3 and 5 show the error message with an enabled retry even when the
                    // error code is 0, in which case the fallback message ends in 0.
                    case 3:
                        updateHighSpeedPanel(View.VISIBLE, getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", -1, true, null, null);
                        break;
                    case 5:
                        updateHighSpeedPanel(View.VISIBLE, getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", -1, true, null, null);
                        break;
                    case 0:
                        if (taskInfo.mTaskState == 1) {
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(View.VISIBLE, getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", -1, true, null, null);
                            } else {
                                // 等待加速通道开启
                                this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", -1, true, null, null);
                            }
                        } else {
                            // 不在加速且加速通道未开启
                            if (channelManager != null) {
                                // Reached only with a non-null channelManager; when it is null,
                                // this branch leaves the panel unchanged.
                                if (channelManager.isInChannel(taskInfo.mTaskId)) {
                                    if (this.taskInfo.mHighSpeedChannelErrorCode != 0) {
                                        this.updateHighSpeedPanel(View.VISIBLE, this.getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", 1291845631, false, null, null);
                                    } else {
                                        // 已暂停
                                        updateHighSpeedPanel(View.GONE, "高速通道服务已暂停", View.VISIBLE, View.GONE, null, -1, true, "", "已暂停");
                                    }
                                } else {
                                    if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                        this.updateHighSpeedPanel(View.VISIBLE, this.getHighSpeedErrorMessage(), View.GONE, View.VISIBLE, "重试", 1291845631, false, null, null);
                                    } else {
                                        // 未启动加速
                                        this.updateHighSpeedPanel(View.GONE, "瞬间享受高速加速体验", View.GONE, View.VISIBLE, "开启", 1291845631, false, null, null);
                                    }
                                }
                            }
                        }
                        break;
                }
        }
    }

    /**
     * Maps the bound task's error code to a message. Codes 1, 2 and 3 have fixed texts; any other
     * code, such as 7, gets the generic failure prefix followed by 7.
     */
    private String getHighSpeedErrorMessage() {
        switch (taskInfo.mHighSpeedChannelErrorCode) {
            case 1:
                return "高速通道流量不足";
            case 2:
                return "超时未提交, 请稍后重试";
            case 3:
                return "服务器错误";
        }
        return new StringBuilder("进入加速通道失败, 错误码:").append(taskInfo.mHighSpeedChannelErrorCode).toString();
    }

    /**
     * Drives the PC acceleration panel. It is hidden unless the task is a PC assist task and the
     * network is connected. Otherwise the content depends on whether the task state is 1, whether
     * assist is enabled and, when both hold, on mPcAssitState.
     */
    private void updatePcAssistSection() {
        if (!taskInfo.mIsPcAssitTask || !LogUtil.isNetworkConnected(context))
            pcPanel.setVisibility(View.GONE);
        else {
            pcPanel.setVisibility(View.VISIBLE);
            if (taskInfo.mTaskState == 1) {
                if (taskInfo.mIsPcAssitEnabled) {
                    switch (taskInfo.mPcAssitState) {
                        case 1:
                            // 加速中
                            if (taskInfo.mPcAssitECode == 1)
                                updatePcTitleOnly(R.string.pc_accelerate_running);
                            else {
                                // When mPcAssitECode is not 1, a positive channel speed or a
                                // finished PC task shows speed and ratio. Otherwise a connecting
                                // title shows the assist speed with no ratio, so updatePcDetail
                                // takes its single-colour path.
                                String ratio = "";
                                String formatted;
                                String speed;
                                if (taskInfo.mPcChannelSpeed > 0 || taskInfo.isPcTaskFinished()) {
                                    formatted = this.context.getString(R.string.pc_accelerate_speed, taskInfo.getPcName());
                                    speed = formatSpeed(taskInfo.mPcChannelSpeed);
                                    ratio = formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mPcChannelSpeed);
                                } else {
                                    formatted = this.context.getString(R.string.pc_accelerate_connecting, taskInfo.getPcName());
                                    speed = formatSpeed((int) taskInfo.getPcAssistPcSpeed());
                                    // substring(1) drops the "+" that formatSpeed prepends.
                                    speed = speed.substring(1, speed.length());
                                }
                                updatePcDetail(formatted, speed, ratio);
                            }
                            return;
                            // 等待加速
                        case 0:
                            this.updatePcTitleOnly(R.string.pc_accelerate_waiting);
                            return;
                        case 2:
                            // Codes 99 to 101 show the generic error without retry; 102 to 105 get
                            // their own strings with retry; 106 and any unlisted code keep the
                            // defaults, the generic error with retry.
                            boolean status = true;
                            int res = R.string.pc_accelerate_error;
                            switch (taskInfo.mPcAssitECode) {
                                case 99:
                                case 100:
                                case 101:
                                    res = R.string.pc_accelerate_error;
                                    status = false;
                                    break;
                                case 102:
                                    res = R.string.pc_accelerate_error_102;
                                    break;
                                case 103:
                                    res = R.string.pc_accelerate_error_103;
                                    break;
                                case 104:
                                    res = R.string.pc_accelerate_error_104;
                                    break;
                                case 105:
                                    res = R.string.pc_accelerate_error_105;
                                    break;
                                case 106:
                                    res = R.string.pc_accelerate_error;
                                    break;
                            }
                            updatePcStatusButton(res, status);
                            break;
                        // Any other assist state leaves the panel content unchanged.
                        default:
                            return;
                    }
                } else {
                    // 不显示电脑任务加速
                    this.updatePcActionButton(R.string.pc_accelerate_title, false);
                    return;
                }
            } else if (!taskInfo.mIsPcAssitEnabled) {
                // 暂停或等待时按钮不可用
                if (taskInfo.mTaskState != 2 && taskInfo.mTaskState != 0) {
                    // With assist disabled and the task not in state 1, the action is enabled
                    // except in states 2 and 0, where it is shown disabled.
                    updatePcActionButton(R.string.pc_accelerate_title, false);
                } else {
                    updatePcActionButton(R.string.pc_accelerate_title, true);
                }
            } else if (taskInfo.mTaskState != 2 && taskInfo.mTaskState != 0) {
                // With assist enabled and the task not in state 1, states other than 2 and 0 show
                // the title alone, while 2 and 0 show the enabled prompt.
                updatePcDisabled();
            } else {
                updatePcEnablePrompt();
            }
        }
    }

    /**
     * Hides the three non-assist panels and their icons so an entrusted task's assist panel is all
     * that remains.
     */
    private void hidePanels() {
        p2pPanel.setVisibility(View.GONE);
        highSpeedPanel.setVisibility(View.GONE);
        pcPanel.setVisibility(View.GONE);
        p2pIcon.setVisibility(View.GONE);
        highSpeedIcon.setVisibility(View.GONE);
        pcIcon.setVisibility(View.GONE);
    }

    /**
     * Reverses hidePanels, except that the PC panel becomes visible only under the same task and
     * network check as updatePcAssistSection; otherwise it keeps its current visibility.
     */
    private void showPanels() {
        p2pPanel.setVisibility(View.VISIBLE);
        highSpeedPanel.setVisibility(View.VISIBLE);
        if (this.taskInfo.mIsPcAssitTask && LogUtil.isNetworkConnected(this.context)) {
            this.pcPanel.setVisibility(View.VISIBLE);
        }
        p2pIcon.setVisibility(View.VISIBLE);
        highSpeedIcon.setVisibility(View.VISIBLE);
        pcIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the same visible result as updatePcTitleOnly with the plain PC title.
     */
    private void updatePcDisabled() {
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(R.string.pc_accelerate_title);
        this.pcDetailText.setVisibility(View.GONE);
        this.pcActionButton.setVisibility(View.GONE);
    }

    private void updatePcEnablePrompt() {
        this.pcDetailText.setVisibility(View.GONE);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(R.string.pc_accelerate_enabled_title);
        this.pcActionButton.setVisibility(View.VISIBLE);
        // Removing the background and clickability makes the action read as plain text rather than
        // a button.
        this.pcActionButton.setBackgroundDrawable(null);
        this.pcActionButton.setTextColor(2147483647);
        this.pcActionButton.setText(R.string.pc_accelerate_enabled_action);
        this.pcActionButton.setClickable(false);
    }

    /**
     * Sums the fixed layout heights, which are already pixels, adding 1 per panel (2 or 3).
     * Example: 50+50+60 with the PC panel gives 163. Panels need fixed heights, because
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2) would corrupt the sum. Their parent must be a
     * LinearLayout, or the cast fails.
     */
    public int getPanelHeight(boolean withPcPanel) {
        int p2pHeight = ((LinearLayout.LayoutParams) p2pPanel.getLayoutParams()).height;
        int highSpeedHeight = ((LinearLayout.LayoutParams) highSpeedPanel.getLayoutParams()).height;
        int pcHeight = ((LinearLayout.LayoutParams) pcPanel.getLayoutParams()).height;
        LogUtil.d("AcceleratePanelView", "p2pHeight = " + p2pHeight + " highSpeedHeight = " + highSpeedHeight + " pcHeight = " + pcHeight);
        int totalHeight = 0;
        if (withPcPanel) {
            totalHeight = 3 + (pcHeight + (p2pHeight + highSpeedHeight));
        } else {
            totalHeight = 2 + (p2pHeight + highSpeedHeight);
        }
        int result;
        LogUtil.d("AcceleratePanelView", "res = " + (result = totalHeight));
        return result;
    }

    /**
     * Empties only the status text; the icon, speed and time views are left as they are.
     */
    public void clearPcAssistStatus() {
        this.pcAssistStatusText.setText("");
    }

    /**
     * bindListeners runs again after the manager is stored, so each action gets a newly built
     * listener.
     */
    public void setChannelManager(AccelerateManager accelerateChannelManager) {
        channelManager = accelerateChannelManager;
        bindListeners();
    }

    /**
     * The three panel updates read the field set on the first line, and refreshPcAssist comes last
     * so that, for an entrusted task, its hidePanels overrides the visibility the earlier updates
     * set.
     */
    public void bindTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        updateP2PPanel();
        updateHighSpeedSection();
        updatePcAssistSection();
        refreshPcAssist(taskInfo);
    }

    /**
     * Redraws only the assist panel from the given task. The other panels' texts are not updated,
     * though their visibility can still change through hidePanels or showPanels.
     */
    public void refreshPcAssist(TaskInfo taskInfo) {
        updatePcAssistPanel(taskInfo);
    }
}
