/*
 * Static helpers shared across the app. They map the logged-in user's membership flags from the
 * LoginHelper singleton to a level number, and pick a badge drawable from a flat table. They build
 * progress dialogs and one- or two-button dialogs tied to an Activity, shift and reformat date
 * strings, and forward statistics, popup and service-start requests. The dialog builders only
 * configure and return a dialog; callers must show it themselves.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.app.ui.PopupDialog;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.settings.AppSettings;
import com.cyvolio.downloadprovider.util.dialog.AppDialog;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {
	/**
	 * Checks run from the highest tier down, so a user matching several levels gets the first hit:
	 * gold 3, silver 2, vip 1, otherwise 0.
	 */
	public static int getNetType(){
		LoginHelper myself = LoginHelper.getInstance();
		
		if(myself.isGoldLevel()){
			return 3;
		}else if(myself.isSilverLevel()){
			return 2;
		}else if(myself.isVip()){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取会员标识图
	 * @param netScreen
	 * @param type
	 * @return
	 */
	public static int getIconRes(int netScreen, int type){
		// One flat table: indices 0–5 are member, 6–12 vip and 13–20 diamond. The type picks the
		// group's offset and netScreen the 1-based level within it.
		int[] drawable={R.drawable.member_level_1, R.drawable.member_level_2, R.drawable.member_level_3, R.drawable.member_level_4, R.drawable.member_level_5, R.drawable.member_level_6,
			R.drawable.vip_level_1, R.drawable.vip_level_2, R.drawable.vip_level_3, R.drawable.vip_level_4, R.drawable.vip_level_5, R.drawable.vip_level_6, R.drawable.vip_level_7,
			R.drawable.diamond_level_1, R.drawable.diamond_level_2, R.drawable.diamond_level_3, R.drawable.diamond_level_4, R.drawable.diamond_level_5, R.drawable.diamond_level_6, R.drawable.diamond_level_7, R.drawable.diamond_level_8};
		
		// Example: type 2 with netScreen 3 reads index 3 + 6 - 1 = 8, vip_level_3. A netScreen
		// below 1, or type 5, falls through to member_badge_none; type 4 and unknown types get
		// member_badge_default. netScreen must stay within its group's size (6, 7 or 8); larger
		// values read the next group's drawables or run past the table end.
		if(netScreen >= 1){
        	switch(type){
        	case 1:
        		return drawable[netScreen - 1];
        	case 2:
        		return drawable[netScreen + 6 - 1];
        	case 3:
        		return drawable[netScreen + 13 - 1];
        	case 4:
        		return R.drawable.member_badge_default;
        	case 5:
        		break;
        	default:
        		return R.drawable.member_badge_default;
        	}
		}
		return R.drawable.member_badge_none;
	}
	
	/**
	 * 创建进度条
	 * @param context
	 * @param title
	 * @param msgId
	 * @param indeterminate
	 * @param cancelable
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Activity context, CharSequence title, int msgId, boolean indeterminate, boolean cancelable){
		ProgressDialog dialog = new ProgressDialog(context);
		String message = context.getResources().getString(msgId);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		DialogInterface.OnKeyListener onKeyListener = new ActivityKeyListener(context);
		dialog.setOnKeyListener(onKeyListener);
		// Touches outside never dismiss it, whatever cancelable is set to.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * 创建二选一确认取消模式对话框
	 * @param context
	 * @param title
	 * @param msgId
	 * @param okButtonText
	 * @param yesListener
	 * @param cancelListener
	 * @return
	 */
	public static AppDialog createTwoButtonDialog(Activity context, String title, int msgId , int okButtonText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener cancelListener){
		String message = null;
		String okButton = null;
		
		LogUtil.d("PayUtil", "poupTwoBtnDialog=" + context.getClass().getSimpleName());
		
		AppDialog dialog = new AppDialog(context);
		
		dialog.setTitleText(title);
		// A msgId of 0 means no message text, and then no Back-key listener is attached either, so
		// Back finishes the activity only for dialogs that have a message.
		if (msgId != 0){
			message = context.getResources().getString(msgId);
			dialog.setMessageText(message);
			dialog.setOnKeyListener(new BackKeyListener(context));
		}
		
		dialog.setCancelListener(cancelListener);
		
		// 0 keeps AppDialog's own OK label.
		if(okButtonText != 0){
			okButton = context.getResources().getString(okButtonText);
			dialog.setOkButtonText(okButton);
		}
		// Both listeners are passed through even when null.
		dialog.setOkListener(yesListener);
		dialog.setIconDrawable(context.getResources().getDrawable(R.drawable.app_dialog_img));
		return dialog;
	}
	
	/**
	 * 弹出一按钮铵任意键不响应对话框
	 * @param context
	 * @param title
	 * @param msg
	 * @param yesListener
	 */
	public static MessageDialog createOneButtonDialog(Activity context, String title, String msg, DialogInterface.OnClickListener yesListener){
		LogUtil.d("PayUtil", "popupOneBtnDialog=" + context.getClass().getSimpleName());
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitleText(title);
		// A null listener or message leaves MessageDialog's defaults in place.
		if (yesListener != null){
			dialog.setOkListener(yesListener);
		}
		if(msg != null){
			dialog.setMessageText(msg);
		}

		dialog.setIconDrawable(context.getResources().getDrawable(R.drawable.app_dialog_img));
		dialog.setOnKeyListener(new NoopKeyListener());
		return dialog;
	}
	
	/**
	 * Returns yyyy.MM.dd. Dashes in the input become dots first, so yyyy-MM-dd input also parses.
	 * Calendar.add rolls across month and year ends, and negative days count backwards.
	 */
	public static String addDays(String date, int days){
		Date mDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Calendar cal = Calendar.getInstance();
		
		// Null or empty input also starts from today's date.
		if(date != null && !"".equals(date)){
			date = date.replace("-", ".");
			try {
				mDate = dateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//解析失败时以当前日期为准
			if(mDate != null){
				cal.setTime(mDate);
			}
		}
		cal.add(Calendar.DAY_OF_YEAR, days);
		return dateFormat.format(cal.getTime());
	}
	
	
	/**
	 * 选用指定的分割符拼接成yyyy.mm.dd格式的日期
	 * @param date
	 * @param separator
	 * @return
	 */
	public static String formatDateWithSeparator(String date, String separator){
		String year = "", month = "", day = "";
		// Expects compact yyyyMMdd. The day takes everything from index 6 on, so any extra
		// trailing characters stay in it. Null input, or a string of 6 characters or fewer, leaves
		// all parts empty and yields just the separator twice.
		if(date != null && !"".equals(date) && date.length() > 6){
			year = date.substring(0, 4);
			month = date.substring(4, 6);
			day = date.substring(6, date.length());
		}
		StringBuilder builder = new StringBuilder();
		builder.append(year).append(separator).append(month).append(separator).append(day);
		return builder.toString();
	}
	
	/**
	 * 发送数据统计接口
	 * @param tasteDay
	 * @param accountType
	 * @param reponseId
	 * @param orderType
	 */
	public static void sendStatistics(int tasteDay, int accountType, int reponseId, int orderType){
		BrothersApplication myApp = BrothersApplication.instance;
		// Login and settings flags become 1/0 ints and are passed with the arguments, in this
		// constructor order, to the application's report sender.
		int cantaste = LoginHelper.getInstance().canDiamondTaste() ? 1 : 0;
		int tried = LoginHelper.getInstance().isTrialDiamondMember() ? 1 : 0;
		int autoflag = AppSettings.getInstance().isAutoFlag() ? 1 : 0;
		StatusReport r = new StatusReport(accountType, reponseId, tasteDay, cantaste, tried, autoflag, orderType);
		myApp.sendReport(r);
	}
	
	public static void showPopup(Context context){
		PopupDialog dialog;
		dialog = new PopupDialog(context);
		// The listener gets the dialog as well as the context, so its button handling can act on
		// this dialog.
		dialog.setButtonListener(new PopupButtonListener(context, dialog));
		dialog.show();
	}
	
	public static void startKankanService(Context context, boolean isDefaultStart){
		// Only isDefaultStart comes from the caller; the first argument is fixed at 1.
		KankanService.start(1, isDefaultStart);
	}
}
