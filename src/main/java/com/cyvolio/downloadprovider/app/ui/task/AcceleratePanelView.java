package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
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
 * Shows three acceleration panels (P2P, high-speed, PC) plus a PC-assist panel for one TaskInfo.
 * Call bindTaskInfo before refreshPcAssist. Several update paths read the taskInfo field rather
 * than their argument.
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
    TaskInfo taskInfo;
    AccelerateManager channelManager;
    Context context;
    private ImageView pcIcon;
    private ImageView p2pIcon;
    private ImageView highSpeedIcon;
    private ImageView panelIcon;
    private TextView pcAssistAction;

    /**
     * This constructor inflates the layout and finds every child view. The other methods depend on
     * those views being set.
     */
    public AcceleratePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        LogUtil.d("AcceleratePanelView", "originSpeed = " + originSpeed + " accelerateSpeed = " + accelerateSpeed);
        String str = "0%";
        // A zero original speed cannot divide. It shows "(>500%)" if there is any accelerated
        // speed, and "(0%)" if both are zero.
        if (originSpeed != 0) {
            double ratio = 1.0 * ((double) accelerateSpeed) / ((double) originSpeed);
            double percent = ratio;
            if (ratio > 5.0)
                str = ">500%";
            else {
                percent = ratio * 100.0;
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
     * errorVisibility is not read here. The progress icon is always hidden, whatever the
     * arguments.
     */
    private void updateHighSpeedPanel(int errorVisibility, String title, int infoVisibility, int actionVisibility, String actionText, int actionColor, boolean actionEnabled, String subText, String valueText) {
        this.highSpeedProgressIcon.setVisibility(8);
        this.highSpeedTitleText.setTextColor(2147483647);
        this.highSpeedTitleText.setText(title);
        this.highSpeedInfoLayout.setVisibility(infoVisibility);
        this.highSpeedActionText.setVisibility(actionVisibility);
        // Text, colour and enabled state change only when the action is VISIBLE (0). A hidden
        // action keeps its previous values.
        if (actionVisibility == 0) {
            this.highSpeedActionText.setText(actionText);
            this.highSpeedActionText.setTextColor(actionColor);
            this.highSpeedActionText.setEnabled(actionEnabled);
        }
        // subText and valueText are read only when info is VISIBLE. Callers that pass null must
        // also pass 8 (GONE), or subText.equals throws.
        if (infoVisibility == 0) {
            this.highSpeedSubText.setText(subText);
            this.highSpeedValueText.setTextColor(2147483647);
            this.highSpeedValueText.setText(valueText);
            // An empty subText hides the sub line, so only the value is shown.
            if (!subText.equals("")) {
                this.highSpeedSubText.setVisibility(0);
            } else {
                this.highSpeedSubText.setVisibility(8);
            }
        }
    }

    private void updatePcActionButton(int titleRes, boolean disabled) {
        this.pcDetailText.setVisibility(8);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        this.pcActionButton.setVisibility(0);
        // Both branches set the same text and background. Only colour, clickability and enabled
        // state differ.
        if (disabled) {
            this.pcActionButton.setTextColor(1291845631);
            this.pcActionButton.setText(2131230842);
            this.pcActionButton.setBackgroundResource(2130838272);
            this.pcActionButton.setClickable(false);
            this.pcActionButton.setEnabled(false);
            return;
        }
        this.pcActionButton.setEnabled(true);
        this.pcActionButton.setTextColor(-1);
        this.pcActionButton.setText(2131230842);
        this.pcActionButton.setBackgroundResource(2130838272);
        this.pcActionButton.setClickable(true);
    }

    /**
     * Lookups are scoped to the assist panel, not the whole inflated view. The panel starts GONE
     * until updatePcAssistPanel decides to show it.
     */
    private void initPcAssistViews(View view) {
        pcAssistPanel = (RelativeLayout) view.findViewById(2131099701);
        pcAssistIcon = (ImageView) pcAssistPanel.findViewById(2131099668);
        pcAssistTitleText = (TextView) pcAssistPanel.findViewById(2131099670);
        pcAssistStatusText = (TextView) pcAssistPanel.findViewById(2131099671);
        pcAssistSpeedText = (TextView) pcAssistPanel.findViewById(2131099672);
        pcAssistTimeText = (TextView) pcAssistPanel.findViewById(2131099673);
        pcAssistAction = (TextView) pcAssistPanel.findViewById(2131099669);
        setPcAssistIcon(2130837886);
        pcAssistTitleText.setText(2131230850);
        pcAssistAction.setText(2131230850);
        pcAssistStatusText.setTextColor(2147483647);
        pcAssistPanel.setVisibility(8);
    }

    private void setPcAssistStatusText(String text) {
        this.pcAssistStatusText.setText(text);
    }

    /**
     * ratio must not be null; callers pass "" to mean no ratio. With no ratio, speed is shown
     * alone in a single colour.
     */
    private void updatePcDetail(String title, String speed, String ratio) {
        this.pcDetailText.setVisibility(0);
        if (ratio.equals("")) {
            this.pcDetailText.setTextColor(Color.parseColor("#2cb5ff"));
            this.pcDetailText.setText(speed);
        } else {
            // Speed and ratio go on separate lines. If speed is 8 characters, the newline is at
            // index 8 and the ratio starts at 9.
            String content = new StringBuilder(String.valueOf(speed)).append("\n").append(ratio).toString();
            // The first span covers the speed and the newline, up to the ratio. indexOf finds the
            // first match, so speed must not contain the ratio text.
            int indexOf = content.indexOf(ratio);
            SpannableString spannableString = new SpannableString(content);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
            // extend a span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, indexOf, 33);
            spannableString.setSpan(new ForegroundColorSpan(2147483647), indexOf, indexOf + ratio.length(), 33);
            this.pcDetailText.setText(spannableString);
        }
        this.pcTitleText.setText(title);
        this.pcTitleText.setTextColor(2147483647);
        this.pcActionButton.setVisibility(8);
    }

    /**
     * The layout is inflated into this view itself. initPcAssistViews needs the inflated tree.
     * bindListeners runs last because it uses the action views found above.
     */
    private void initViews() {
        View infalte = LayoutInflater.from(context).inflate(2130903042, this);
        p2pPanel = (RelativeLayout) infalte.findViewById(R.id.accelerate_p2pchannel);
        p2pActionButton = ((Button) infalte.findViewById(R.id.accelerate_p2pchannel_action));
        p2pStatusText = ((TextView) infalte.findViewById(R.id.accelerate_p2pchannel_status_text));
        p2pSpeedText = ((TextView) infalte.findViewById(R.id.accelerate_p2pchannel_speed));
        p2pDetailText = ((TextView) infalte.findViewById(R.id.accelerate_p2pchannel_detail));
        p2pInfoLayout = ((LinearLayout) infalte.findViewById(R.id.accelerate_p2pchannel_info_layout));
        highSpeedPanel = ((RelativeLayout) infalte.findViewById(R.id.accelerate_cdn));
        highSpeedActionText = ((TextView) infalte.findViewById(R.id.accelerate_cdn_action));
        highSpeedProgressIcon = ((ImageView) infalte.findViewById(R.id.accelerate_cdn_progress_icon));
        highSpeedTitleText = ((TextView) infalte.findViewById(R.id.accelerate_cdn_title));
        highSpeedSubText = ((TextView) infalte.findViewById(R.id.accelerate_cdn_sub_text));
        highSpeedValueText = ((TextView) infalte.findViewById(R.id.accelerate_cdn_value));
        highSpeedInfoLayout = ((LinearLayout) infalte.findViewById(R.id.accelerate_cdn_info_layout));
        pcPanel = (RelativeLayout) infalte.findViewById(R.id.accelerate_pc);
        pcActionButton = ((TextView) infalte.findViewById(R.id.accelerate_pc_action));
        pcTitleText = ((TextView) infalte.findViewById(R.id.accelerate_pc_title));
        pcDetailText = ((TextView) infalte.findViewById(R.id.accelerate_pc_content));
        initPcAssistViews(infalte);
        p2pIcon = (ImageView) infalte.findViewById(R.id.accelerate_p2pchannel_icon);
        highSpeedIcon = (ImageView) infalte.findViewById(R.id.accelerate_cdn_icon);
        pcIcon = (ImageView) infalte.findViewById(R.id.accelerate_pc_icon);
        panelIcon = (ImageView) infalte.findViewById(R.id.accelerate_pcassit_icon);
        bindListeners();
    }

    private void setPcAssistIcon(int resId) {
        this.pcAssistIcon.setImageResource(resId);
    }

    private void updatePcStatusButton(int titleRes, boolean showRetry) {
        this.pcDetailText.setVisibility(8);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        // Without retry, the action button is removed (GONE), leaving only the title.
        if (showRetry) {
            this.pcActionButton.setText(2131230818);
            this.pcActionButton.setTextColor(-1);
            this.pcActionButton.setBackgroundResource(2130838272);
            this.pcActionButton.setVisibility(0);
            this.pcActionButton.setClickable(true);
            this.pcActionButton.setEnabled(true);
            return;
        }
        this.pcActionButton.setVisibility(8);
    }

    private void setPcAssistTimeText(String text) {
        this.pcAssistTimeText.setText(text);
    }

    /**
     * The leading "+" is part of the format. One caller strips it with substring(1); for example
     * "+1.0KB/s" becomes "1.0KB/s".
     */
    private String formatSpeed(int speed) {
        return new StringBuilder("+").append(LogUtil.formatFileSize(speed)).append("/s").toString();
    }

    private void bindPcAssistClick() {
        this.pcAssistAction.setOnClickListener(new PcAssistClickListener(this));
    }

    private void updatePcAssistPanel(TaskInfo info) {
        // An entrusted task shows only the assist panel. The three acceleration panels and their
        // icons are hidden.
        if (info.isEnstrustedTask()) {
            // hide all panels
            hidePanels();
            // 显示PcAssist Panel
            this.pcAssistPanel.setVisibility(0);
            // aciont禁用
            this.pcAssistAction.setVisibility(8);
            this.pcAssistAction.setClickable(false);
            this.pcAssistAction.setEnabled(false);

            // 等待连接
            if (info.mPcAssitState == 0) {
                setPcAssistStatusRes(2131230855);
                setPcAssistSpeedText("");
                setPcAssistTimeText("");
            }
            // 连接错误
            else if (info.mPcAssitState == 2) {
                // Error code 103 gets its own status text; every other error code shares one.
                if (info.mPcAssitECode == 103) {
                    setPcAssistStatusRes(2131230858);
                } else
                    setPcAssistStatusRes(2131230857);
                setPcAssistSpeedText("");
                setPcAssistTimeText("");
            } else {
                // PcAssist 显示进度和速度
                this.pcAssistSpeedText.setVisibility(0);
                this.pcAssistTimeText.setVisibility(0);
                // 重连中
                if (info.isEnstrustedTaskReconning()) {
                    setPcAssistIcon(2130837887);
                    String str = info.getEnstrustedTaskReconnTime();
                    setPcAssistStatusText(new StringBuilder(String.valueOf(context.getString(2131230863))).append(" ").append(str).toString());
                    setPcAssistSpeedText("");
                    setPcAssistTimeText("");
                } else if (info.isPcTaskFinished()) {
                    // 任务完成
                    setPcAssistIcon(2130837886);
                    setPcAssistStatusRes(2131230853);
                    setPcAssistSpeedText("");
                    setPcAssistTimeText("");
                } else {
                    // 正在加速
                    setPcAssistIcon(2130837886);
                    setPcAssistStatusRes(2131230852);
                    // Falls back to "0B" when the size is zero or has no string, so the text never
                    // shows a null.
                    String s = info.mFileSize == 0 || info.mFileSizeString == null ? "0B" : info.mFileSizeString;
                    // 设置已下载的文件及文件总大小
                    setPcAssistSpeedText(new StringBuilder(String.valueOf(LogUtil.formatFileSize(info.getEntrustDown()))).append("/").append(s).toString());
                    // 设置加速速度
                    setPcAssistTimeText(new StringBuilder(String.valueOf(LogUtil.formatFileSize(info.getPcAssistPcSpeed()))).append("/s").toString());
                }
            }
        } else {
            showPanels();
            // The assist offer appears only for a running (state 1), non-BT, not auto-entrusted
            // task that has assist enabled and error code 2. Any other case hides the panel.
            if (info.mIsPcAssitTask && info.mIsPcAssitEnabled && info.mPcAssitECode == 2  && info.mTaskState == 1 && !info.isBtTask() && !info.isAutoEnstrusted()) {
                pcAssistPanel.setVisibility(0);
                setPcAssistIcon(2130837886);
                this.pcAssistAction.setVisibility(0);
                this.pcAssistAction.setClickable(true);
                this.pcAssistAction.setEnabled(true);
                this.pcAssistSpeedText.setVisibility(8);
                this.pcAssistTimeText.setVisibility(8);
                this.pcAssistStatusText.setText(2131230851);
                // Marks the model as having shown the offer. This mutates the passed TaskInfo, not
                // only the view.
                info.setEntrustShow(true);
            } else
                pcAssistPanel.setVisibility(8);
        }
    }

    private void setPcAssistSpeedText(String text) {
        this.pcAssistSpeedText.setText(text);
    }

    /**
     * Runs at construction and again from setChannelManager. Each run replaces the click listeners
     * and reapplies ActionButtonHelper.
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

    private void updatePcTitleOnly(int titleRes) {
        this.pcDetailText.setVisibility(8);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(titleRes);
        this.pcActionButton.setVisibility(8);
    }

    /**
     * Reads the taskInfo field, so bindTaskInfo must have assigned it first.
     */
    private void updateP2PPanel() {
        // 云端加速
        if (taskInfo.mIsP2PMode) {
            // 正在下载状态
            if (taskInfo.mTaskState == 1) {
                // 连接ok
                if (taskInfo.mHasP2PResource) {
                    this.p2pInfoLayout.setVisibility(0);
                    this.p2pSpeedText.setVisibility(0);
                    this.p2pDetailText.setVisibility(0);
                    this.p2pStatusText.setText(new StringBuilder("已连接资源").append(taskInfo.mConnectedResourceCount).append("/").append(taskInfo.mAllResourceCount).toString());
                    this.p2pStatusText.setTextColor(2147483647);
                    // 设置加速速度
                    this.p2pSpeedText.setText(formatSpeed(taskInfo.mAcceleratedChannelSpeed));
                    // The dead-link note replaces the ratio text. The speed is still shown.
                    if (taskInfo.handleDeakLink()) {
                        // 处理死链
                        this.p2pDetailText.setText("(解决死链)");
                        this.p2pDetailText.setTextColor(2147483647);
                    } else {
                        // 设置文字颜色
                        int color = this.getResources().getColor(2131165200);
                        this.p2pDetailText.setTextColor(color);
                        // 设置加速百分比
                        this.p2pDetailText.setText(formatAccelerateRatio(this.taskInfo.mOriginalChannelSpeed, this.taskInfo.mAcceleratedChannelSpeed));
                    }
                    this.p2pActionButton.setVisibility(8);
                } else {
                    this.p2pStatusText.setText("任务无P2P资源");
                    this.p2pStatusText.setTextColor(2147483647);
                    this.p2pInfoLayout.setVisibility(8);
                    this.p2pActionButton.setVisibility(8);
                }
            } else if (taskInfo.mTaskState == 2) {
                // 任务暂停
                this.p2pStatusText.setText("P2P加速服务已暂停");
                this.p2pStatusText.setTextColor(2147483647);
                this.p2pInfoLayout.setVisibility(0);
                this.p2pSpeedText.setVisibility(8);
                this.p2pDetailText.setVisibility(0);
                this.p2pDetailText.setText("已暂停");
                int color = this.getResources().getColor(2131165200);
                this.p2pDetailText.setTextColor(color);
                this.p2pActionButton.setVisibility(8);
            } else if (taskInfo.mTaskState == 0) {
                // 任务等待连接
                this.p2pStatusText.setText("4亿示例用户为你加速");
                this.p2pStatusText.setTextColor(2147483647);
                this.p2pInfoLayout.setVisibility(0);
                this.p2pSpeedText.setVisibility(8);
                this.p2pDetailText.setVisibility(0);
                this.p2pDetailText.setText("已暂停");
                int color = this.getResources().getColor(2131165200);
                this.p2pDetailText.setTextColor(color);
                this.p2pActionButton.setVisibility(8);
            } else {
                // 任务成功\任务失败\任务解析资源
                this.p2pStatusText.setText("已连接资源(0/0)");
                this.p2pStatusText.setTextColor(2147483647);
                this.p2pSpeedText.setText(formatSpeed(taskInfo.mAcceleratedChannelSpeed));
                this.p2pDetailText.setText(formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mAcceleratedChannelSpeed));
                int color = this.getResources().getColor(2131165200);
                this.p2pDetailText.setTextColor(color);
                this.p2pInfoLayout.setVisibility(0);
                this.p2pActionButton.setVisibility(8);
            }
        } else {
            // 未打开P2P
            this.p2pStatusText.setText("4亿示例用户为你加速");
            this.p2pStatusText.setTextColor(2147483647);
            this.p2pInfoLayout.setVisibility(8);
            this.p2pActionButton.setVisibility(0);
            // The enable button works only for task states 0, 1 and 2. Any other state shows it
            // disabled in a different colour.
            if ((taskInfo.mTaskState == 1) || (taskInfo.mTaskState == 2) || (taskInfo.mTaskState == 0)) {
                this.p2pActionButton.setEnabled(true);
                this.p2pActionButton.setTextColor(-1);
            } else {
                this.p2pActionButton.setEnabled(false);
                this.p2pActionButton.setTextColor(-6041612);
            }
        }
    }

    /**
     * Each branch ends in exactly one updateHighSpeedPanel call, except where noted. The panel
     * keeps its previous content when no call happens.
     */
    private void updateHighSpeedSection() {
        if (!taskInfo.mHighSpeedChannelUseable) {
            // 非高速
            if (!this.taskInfo.mIsHighSpeedDone) {
                this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", 1291845631, false, null, null);
            } else {
                switch (this.taskInfo.mHighSpeedChannelState) {
                    case 0:
                        if (channelManager.isInChannel(taskInfo.mTaskId)) {
                            // 正常在加速通道
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(0, this.getHighSpeedErrorMessage(), 8, 0, "重试", -6041612, false, null, null);
                            } else if (this.taskInfo.mTaskState == 1) {
                                this.updateHighSpeedPanel(8, "已进入高速通道", 0, 8, null, -1, true, this.formatSpeed(0), this.formatAccelerateRatio(this.taskInfo.mOriginalChannelSpeed, 0));
                            } else {
                                updateHighSpeedPanel(8, "高速通道服务已暂停", 0, 8, null, -1, true, "", "已暂停");
                            }
                        } else {
                            // 不在加速通道
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(0, this.getHighSpeedErrorMessage(), 8, 0, "重试", 1291845631, false, null, null);
                            } else {
                                this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", 1291845631, false, null, null);
                            }
                        }
                        break;
                    default:
                        this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", 1291845631, false, null, null);
                }
            }
        } else {
            // 正在高速
            if (!taskInfo.mIsHighSpeedDone) {
                if (taskInfo.mTaskState == 1) {
                    // 下载中且不在高速加速
                    this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", -1, true, null, null);
                } else {
                    // 未下载且不在加速
                    this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", 1291845631, false, null, null);
                }
            } else
                switch (this.taskInfo.mHighSpeedChannelState) {
                    case 1:
                        // 已进入高速通道
                        if (this.channelManager.isInChannel(taskInfo.mTaskId)) {
                            this.updateHighSpeedPanel(8, "已进入高速通道", 0, 8, null, -1, true, formatSpeed(0), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, 0));
                        } else {
                            // 正在进入加速通道
                            updateHighSpeedPanel(8, "正在进入高速通道", 0, 8, null, -1, true, formatSpeed(0), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, 0));
                        }
                        break;
                    case 2:
                        // 已进入高速通道
                        updateHighSpeedPanel(8, "已进入高速通道", 0, 8, null, -1, true, formatSpeed(taskInfo.mHighSpeedChannelSpeed), formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mHighSpeedChannelSpeed));
                        break;
                    // States 3 and 5 both show the error message with an enabled retry.
                    case 3:
                        updateHighSpeedPanel(0, getHighSpeedErrorMessage(), 8, 0, "重试", -1, true, null, null);
                        break;
                    case 5:
                        updateHighSpeedPanel(0, getHighSpeedErrorMessage(), 8, 0, "重试", -1, true, null, null);
                        break;
                    case 0:
                        if (taskInfo.mTaskState == 1) {
                            if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                this.updateHighSpeedPanel(0, getHighSpeedErrorMessage(), 8, 0, "重试", -1, true, null, null);
                            } else {
                                // 等待加速通道开启
                                this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", -1, true, null, null);
                            }
                        } else {
                            // 不在加速且加速通道未开启
                            if (channelManager != null) {
                                if (channelManager.isInChannel(taskInfo.mTaskId)) {
                                    if (this.taskInfo.mHighSpeedChannelErrorCode != 0) {
                                        this.updateHighSpeedPanel(0, this.getHighSpeedErrorMessage(), 8, 0, "重试", 1291845631, false, null, null);
                                    } else {
                                        // 已暂停
                                        updateHighSpeedPanel(8, "高速通道服务已暂停", 0, 8, null, -1, true, "", "已暂停");
                                    }
                                } else {
                                    if (taskInfo.mHighSpeedChannelErrorCode != 0) {
                                        this.updateHighSpeedPanel(0, this.getHighSpeedErrorMessage(), 8, 0, "重试", 1291845631, false, null, null);
                                    } else {
                                        // 未启动加速
                                        this.updateHighSpeedPanel(8, "瞬间享受高速加速体验", 8, 0, "开启", 1291845631, false, null, null);
                                    }
                                }
                            }
                        }
                        break;
                }
        }
    }

    private String getHighSpeedErrorMessage() {
        // Codes 1–3 have fixed messages. Any other code, including 0, gets the generic text with
        // the code appended.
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

    private void updatePcAssistSection() {
        // The PC panel is hidden when the task has no PC assist or the network is down. That check
        // runs on every bind.
        if (!taskInfo.mIsPcAssitTask || !LogUtil.isNetworkConnected(context))
            pcPanel.setVisibility(8);
        else {
            pcPanel.setVisibility(0);
            if (taskInfo.mTaskState == 1) {
                if (taskInfo.mIsPcAssitEnabled) {
                    switch (taskInfo.mPcAssitState) {
                        case 1:
                            // 加速中
                            if (taskInfo.mPcAssitECode == 1)
                                updatePcTitleOnly(2131230833);
                            else {
                                String ratio = "";
                                String formatted;
                                String speed;
                                // A positive PC speed or a finished PC task shows speed with a
                                // ratio. Otherwise the assist speed is shown without the "+" and
                                // without a ratio.
                                if (taskInfo.mPcChannelSpeed > 0 || taskInfo.isPcTaskFinished()) {
                                    formatted = this.context.getString(2131230837, taskInfo.getPcName());
                                    speed = formatSpeed(taskInfo.mPcChannelSpeed);
                                    ratio = formatAccelerateRatio(taskInfo.mOriginalChannelSpeed, taskInfo.mPcChannelSpeed);
                                } else {
                                    formatted = this.context.getString(2131230836, taskInfo.getPcName());
                                    speed = formatSpeed((int) taskInfo.getPcAssistPcSpeed());
                                    speed = speed.substring(1, speed.length());
                                }
                                updatePcDetail(formatted, speed, ratio);
                            }
                            return;
                            // 等待加速
                        case 0:
                            this.updatePcTitleOnly(2131230832);
                            return;
                        case 2:
                            boolean status = true;
                            int res = 2131230839;
                            switch (taskInfo.mPcAssitECode) {
                                // Codes 99–101 show the message with no retry button. All other
                                // codes, including unlisted ones, get a retry button.
                                case 99:
                                case 100:
                                case 101:
                                    res = 2131230839;
                                    status = false;
                                    break;
                                case 102:
                                    res = 2131230840;
                                    break;
                                case 103:
                                    res = 2131230841;
                                    break;
                                case 104:
                                    res = 2131230838;
                                    break;
                                case 105:
                                    res = 2131230845;
                                    break;
                                case 106:
                                    res = 2131230839;
                                    break;
                            }
                            updatePcStatusButton(res, status);
                            break;
                        // Unknown assist states leave the PC panel as it was.
                        default:
                            return;
                    }
                } else {
                    // 不显示电脑任务加速
                    this.updatePcActionButton(2131230835, false);
                    return;
                }
            } else if (!taskInfo.mIsPcAssitEnabled) {
                // 暂停或等待时按钮不可用
                if (taskInfo.mTaskState != 2 && taskInfo.mTaskState != 0) {
                    updatePcActionButton(2131230835, false);
                } else {
                    updatePcActionButton(2131230835, true);
                }
            } else if (taskInfo.mTaskState != 2 && taskInfo.mTaskState != 0) {
                updatePcDisabled();
            } else {
                updatePcEnablePrompt();
            }
        }
    }

    /**
     * Leaves the PC-assist panel alone; the caller sets it separately.
     */
    private void hidePanels() {
        p2pPanel.setVisibility(8);
        highSpeedPanel.setVisibility(8);
        pcPanel.setVisibility(8);
        p2pIcon.setVisibility(8);
        highSpeedIcon.setVisibility(8);
        pcIcon.setVisibility(8);
    }

    /**
     * The PC panel is only ever shown here, never hidden. updatePcAssistSection handles hiding it.
     */
    private void showPanels() {
        p2pPanel.setVisibility(0);
        highSpeedPanel.setVisibility(0);
        if (this.taskInfo.mIsPcAssitTask && LogUtil.isNetworkConnected(this.context)) {
            this.pcPanel.setVisibility(0);
        }
        p2pIcon.setVisibility(0);
        highSpeedIcon.setVisibility(0);
        pcIcon.setVisibility(0);
    }

    private void updatePcDisabled() {
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(2131230835);
        this.pcDetailText.setVisibility(8);
        this.pcActionButton.setVisibility(8);
    }

    /**
     * The action view acts as a plain label here: no background and not clickable. Its enabled
     * state is left unchanged.
     */
    private void updatePcEnablePrompt() {
        this.pcDetailText.setVisibility(8);
        this.pcTitleText.setTextColor(2147483647);
        this.pcTitleText.setText(2131230843);
        this.pcActionButton.setVisibility(0);
        this.pcActionButton.setBackgroundDrawable(null);
        this.pcActionButton.setTextColor(2147483647);
        this.pcActionButton.setText(2131230844);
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

    public void clearPcAssistStatus() {
        this.pcAssistStatusText.setText("");
    }

    /**
     * Rebinds listeners so they are recreated after the manager is set. Several high-speed paths
     * call isInChannel without a null check, so set the manager before binding a task.
     */
    public void setChannelManager(AccelerateManager accelerateChannelManager) {
        channelManager = accelerateChannelManager;
        bindListeners();
    }

    /**
     * The field is assigned first because the update methods read it. The assist panel runs last
     * so that entrusted mode can hide the panels the earlier steps showed.
     */
    public void bindTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        updateP2PPanel();
        updateHighSpeedSection();
        updatePcAssistSection();
        refreshPcAssist(taskInfo);
    }

    /**
     * Uses the argument for the assist fields. The non-entrusted path also reads the taskInfo
     * field through showPanels, so that field must already be set.
     */
    public void refreshPcAssist(TaskInfo taskInfo) {
        updatePcAssistPanel(taskInfo);
    }
}
