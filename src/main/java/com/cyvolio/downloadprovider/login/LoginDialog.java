/*
 * Builds and runs the login dialog. show() inflates the layout, and bindViews attaches one small
 * listener object per event. show() then fills in saved credentials and registers this object as a
 * LoginHelper observer. submitLogin() checks the network and both fields, asks LoginHelper to log
 * in, and locks the form through setLoginUiState. onLoginCompleted then either dismisses the
 * dialog or unlocks the form with an error tip. The listener classes read and change this object's
 * package-visible views and flags. show() must run before any other method, since it creates the
 * views and the dialog.
 */
package com.cyvolio.downloadprovider.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * 登录对话框
 *
 */
public class LoginDialog implements LoginObserver {
    private static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * Package-visible so the separate listener classes can change these views directly.
     */
    EditText accountInput, passwordInput;
    Button accountClearButton, passwordClearButton;
    private Button loginButton;
    Context context;
    private ImageView loadingIcon;
    private PopupWindow tipPopup;
    /**
     * networkError decides two things: whether submitLogin shows the unavailable tip or blanks and
     * re-posts it, and whether resetHints may bring back the register hint.
     */
    private boolean accountError, passwordError, networkError;
    /**
     * Created anew by each show(); null until then.
     */
    Dialog dialog;


    /**
     * dismissed blocks keyboard toggles after the dialog closes. passwordPrefilled means the
     * password field holds only the asterisk mask, so submitLogin logs in with the stored
     * credentials.
     */
    boolean dismissed, passwordPrefilled;

    public LoginDialog(Context context) {
        this.context = context;
    }

    /**
     * Finds each view in the inflated layout and attaches its listeners. Every listener keeps a
     * reference back to this dialog. This must run before any field is used.
     */
    private void bindViews(View view) {
        accountInput = (EditText) view
                .findViewById(R.id.login_dialog_account_input);
        accountClearButton = (Button) view
                .findViewById(R.id.login_dialog_account_clear_btn);
        accountClearButton
                .setOnClickListener(new ClearAccountListener(this));
        accountInput
                .addTextChangedListener(new ClearButtonTextWatcher(this,
                        accountClearButton));
        accountInput
                .setOnFocusChangeListener(new AccountFocusListener(this));
        accountInput.setOnClickListener(new FocusOnClickListener(this));

        passwordInput = (EditText) view
                .findViewById(R.id.login_dialog_password_input);
        passwordClearButton = (Button) view
                .findViewById(R.id.login_dialog_password_clear_btn);
        passwordClearButton
                .setOnClickListener(new ClearTextClickListener(this));
        passwordInput
                .addTextChangedListener(new ClearButtonTextWatcher(this,
                        passwordClearButton));
        passwordInput
                .setOnFocusChangeListener(new ClearButtonFocusListener(this));
        accountInput
                .setOnEditorActionListener(new EditorActionListener(this));
        passwordInput
                .setOnEditorActionListener(new PasswordActionListener(this));
        passwordInput
                .setOnClickListener(new PasswordFieldClickListener(this));

        loadingIcon = (ImageView) view
                .findViewById(R.id.login_dialog_loading_icon);
        loginButton = (Button) view
                .findViewById(R.id.login_dialog_login_button);
        loginButton.setOnClickListener(new LoginButtonListener(this));
        Button cancelButton = (Button) view
                .findViewById(R.id.login_dialog_cancel_button);
        cancelButton.setOnClickListener(new CancelLoginListener(this));

    }

    /**
     * Creates the tip popup lazily. Because resetHints discards it, each tip after a reset
     * inflates a fresh one. Passing false for focusable keeps it from taking focus from the input
     * fields.
     */
    private void ensureTipPopup() {
        if (tipPopup == null) {
            View cv = LayoutInflater.from(context).inflate(
                    R.layout.login_dialog_popup, null);
            tipPopup = new PopupWindow(cv, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, false);
            tipPopup.setOutsideTouchable(true);
        }
    }

    /**
     * Puts both fields back to grey default hints and 35dp right padding, clears the field error
     * flags and closes any tip popup. Called on every submit, every password tap and every
     * dismissal.
     */
    final void resetHints() {
        accountError = false;
        accountInput.setHintTextColor(Color.parseColor("#888888"));
        accountInput.setHint("帐号/手机号/邮箱");
        // At density 2.0 this is 35×2+0.5 = 70.5, cast to 70 px; error tips and the unlocked form
        // use 40dp (80 px).
        accountInput.setPadding(0, 0, dpToPx(context, 35), 0);

        passwordError = false;
        passwordInput.setHintTextColor(Color.parseColor("#888888"));
        passwordInput.setHint("密码");
        passwordInput.setPadding(0, 0, dpToPx(context, 35), 0);
        // The network warning gives way to the register hint only once a network is active again;
        // while offline it stays.
        if (networkError) {
            if (isNetworkConnected()) {
                networkError = false;
                showRegisterHint();
            }
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }

    }

    /**
     * Shows the account-not-exist tip. The popup is placed with gravity LEFT|TOP at 33dp, 15dp
     * inside the window that holds accountInput.
     */
    private void showAccountNotExistTip() {
        LogUtil.log(TAG, "show account not exist tip !");
        ensureTipPopup();
        TextView tv = ((TextView) tipPopup.getContentView().findViewById(
                R.id.popup_text));
        tv.setText("该帐号不存在");
        tipPopup.showAtLocation(accountInput, Gravity.LEFT | Gravity.TOP,
                dpToPx(context, 33), dpToPx(context, 15));
        accountInput.setPadding(0, 0, dpToPx(context, 40), 0);
        accountError = true;

    }

    /**
     * Same popup with a lower y offset of 62dp and the mismatch text. Focus moves to the password
     * field for re-entry.
     */
    private void showPasswordErrorTip() {
        LogUtil.log(TAG, "show password error tip !");
        ensureTipPopup();
        TextView tv = ((TextView) tipPopup.getContentView().findViewById(
                R.id.popup_text));
        tv.setText("帐号和密码不匹配");
        tipPopup.showAtLocation(passwordInput, Gravity.LEFT | Gravity.TOP,
                dpToPx(context, 33), dpToPx(context, 62));

        passwordInput.setPadding(0, 0, dpToPx(context, 40), 0);
        passwordError = true;
        passwordInput.requestFocus();
    }

    /**
     * Empty-field hints turn the hint red and take focus; the flag stays set until the next
     * resetHints.
     */
    private void showAccountEmptyHint() {
        accountInput.setHintTextColor(Color.parseColor("#e36767"));
        accountInput.setHint("请输入示例帐号/手机号/邮箱");
        accountInput.requestFocus();
        accountError = true;
    }

    private void showPasswordEmptyHint() {
        passwordInput.setHintTextColor(Color.parseColor("#e36767"));
        passwordInput.setHint("请输入密码");
        passwordError = true;
        passwordInput.requestFocus();
    }

    /**
     * Shown after a login attempt fails with an unlisted error code. Both this and
     * showNetworkUnavailable set networkError and use the same tip view with a warning icon.
     */
    private void showNetworkError() {
        networkError = true;
        TextView tv = (TextView) dialog.findViewById(R.id.login_dialog_tip_text);
        tv.setText("网络连接未成功，请稍后重试。");
        tv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.dialog_warning_img, 0, 0, 0);
    }

    /**
     * Shown when submitLogin finds no active network, and again by RetryLoginRunnable.
     */
    final void showNetworkUnavailable() {
        networkError = true;
        TextView tv = (TextView) dialog.findViewById(R.id.login_dialog_tip_text);
        tv.setText("当前网络不可用，请稍后登录。");
        tv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.dialog_warning_img, 0, 0, 0);

    }

    /**
     * Default tip text; passing 0 for every drawable removes any warning icon.
     */
    private void showRegisterHint() {
        TextView tv = (TextView) dialog.findViewById(R.id.login_dialog_tip_text);
        tv.setText("没有示例帐号？到account.example注册一个吧！");
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    /**
     * Blanks the tip so the repeat of the unavailable message 500 ms later is visible as a change.
     */
    private void clearHint() {
        TextView tv = (TextView) dialog.findViewById(R.id.login_dialog_tip_text);
        tv.setText("");
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Any non-null active network counts as connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The focused view's window token is used when one exists. Otherwise both input fields' tokens
     * are tried, so the keyboard is still hidden when focus is outside the fields.
     */
    final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (dialog.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus()
                    .getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    /**
     * Rounds to the nearest pixel. 35dp at density 1.5 gives 35×1.5+0.5 = 53.0, which casts to 53;
     * at density 3.0 it gives 105.5, which casts to 105.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * bindViews runs first because every later step touches the fields. Each call builds a new
     * view tree and Dialog.
     */
    public void show() {
        View v = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        bindViews(v);
        LoginHelper.getInstance().setDialogShowing(true);
        // Reset so a dismissal from an earlier show does not block this show's keyboard toggle.
        dismissed = false;
        dialog = new KeyboardHidingDialog(context);
        dialog.setContentView(v);
        dialog.setOnDismissListener(new DismissListener(this));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;

        // The cast requires the context to be an Activity. The dialog is made as tall as the
        // activity's content area and pinned to the top.
        View decorateView = ((Activity) context).getWindow().findViewById(
                android.R.id.content);
        int windowHeight = decorateView.getHeight();
        params.height = windowHeight;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.TOP);

        dialog.show();

        dialogWindow.setWindowAnimations(R.style.dialogAnimation);
        dialog.setCanceledOnTouchOutside(true);

        // A saved account is filled in and focus moves straight to the password field; the account
        // clear button is hidden since that field loses focus.
        String account = LoginHelper.getInstance().getUserName();
        if (account != null && !"".equals(account)) {
            accountInput.setText(account);
            accountClearButton.setVisibility(View.INVISIBLE);
            passwordInput.requestFocus();
        }
        String password = LoginHelper.getInstance().getUserPwd();
        if (password == null || "".equals(password)) {
            passwordPrefilled = false;
        } else {
            // The real password is never put in the field: ten asterisks are shown, and
            // passwordPrefilled records that the stored password should be used.
            passwordInput.setText("**********");
            passwordPrefilled = true;
        }
        // A 0 ms post still defers the toggle until the current main-thread work, including
        // show(), has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new KeyboardShowRunnable(this), 0);
        // Registered only after the form is filled; DismissListener removes it.
        LoginHelper.getInstance().addLoginObserver(this);
        dialog.setOnKeyListener(new BackKeyListener(this));
        // 用以拦截对话框上面的点击事件
        LinearLayout ll = (LinearLayout) v
                .findViewById(R.id.login_dialog_container);
        ll.setClickable(true);
    }

    /**
     * Only events 0 and 1 are acted on; any other event is ignored. errCode 0 dismisses, while 2,
     * 3 and every other code unlock the form with a tip. The keyboard is toggled back only if the
     * dialog is still open and the app is in the foreground.
     */
    @Override
    public void onLoginCompleted(int event, int errCode, boolean silent) {
        LogUtil.log(TAG, "on login completed:  event=" + event + ",errCode="
                + errCode);
        if (event == 0
                || 1 == event) {
            switch (errCode) {
                case 0: {
                    // success=true skips re-enabling the fields and only stops the spinner, since
                    // the dialog closes on the next lines.
                    setLoginUiState(false, true);
                    hideKeyboard();
                    dialog.dismiss();
                    break;
                }
                case 2: {
                    setLoginUiState(false, false);
                    showAccountNotExistTip();
                    if (!dismissed && BrothersApplication.instance.isInForeground()) {
                        InputMethodManager inputMgr = (InputMethodManager) (context
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                        inputMgr
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                }
                case 3: {
                    setLoginUiState(false, false);
                    showPasswordErrorTip();
                    if (!dismissed && BrothersApplication.instance.isInForeground()) {
                        InputMethodManager inputMgr = (InputMethodManager) (context
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                        inputMgr
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                }
                default: {
                    setLoginUiState(false, false);
                    // Every code other than 0, 2 and 3 is reported as a network failure, with
                    // focus on the password field.
                    showNetworkError();
                    passwordInput.requestFocus();
                    if (!dismissed && BrothersApplication.instance.isInForeground()) {
                        InputMethodManager inputMgr = (InputMethodManager) (context
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                        inputMgr
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                }
            }
        }
    }

    /**
     * logging=true locks the form: clear buttons hidden, fields disabled and grey, button text
     * "logging in", spinner running, outside touches not closing the dialog. logging=false stops
     * the spinner and allows outside closing again; the fields are re-enabled only when success is
     * false.
     */
    public void setLoginUiState(boolean logging, boolean success) {

        if (logging) {
            passwordClearButton.setVisibility(View.INVISIBLE);
            accountClearButton.setVisibility(View.INVISIBLE);
            loginButton.setClickable(false);
            loginButton.setText("登录中");

            accountInput.setTextColor(Color.GRAY);
            accountInput.setFocusable(false);
            accountInput.setEnabled(false);
            passwordInput.setTextColor(Color.GRAY);
            passwordInput.setFocusable(false);
            passwordInput.setEnabled(false);
            // One full turn about the icon's centre every 500 ms. Repeat count -1 keeps it turning
            // until the else branch cancels it.
            RotateAnimation ani = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);/*
			 * 实例化Animation
			 * 对象
			 */

            ani.setRepeatCount(-1);
            ani.setDuration(500);
            ani.setInterpolator(new LinearInterpolator());
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(ani);

            // While a login runs, a touch outside cannot close the dialog.
            dialog.setCanceledOnTouchOutside(false);
        } else {
            if (!success) {
                loginButton.setClickable(true);
                loginButton.setText("登录");
                accountInput.setTextColor(Color.BLACK);
                accountInput.setEnabled(true);
                accountInput.setFocusableInTouchMode(true);
                accountInput.setPadding(0, 0, dpToPx(context, 40), 0);
                passwordInput.setTextColor(Color.BLACK);
                passwordInput.setEnabled(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.setPadding(0, 0, dpToPx(context, 40), 0);
            }
            Animation anim = loadingIcon.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
            loadingIcon.setAnimation(null);
            loadingIcon.setVisibility(View.INVISIBLE);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Validates and sends a login. With no network, the first press shows the unavailable tip. A
     * further press while still offline blanks the tip and shows it again 500 ms later. With a
     * network, the account is checked before the password, so if both are empty only the account
     * hint appears.
     */
    public void submitLogin() {
        resetHints();
        if (!isNetworkConnected()) {
            if (!networkError) {
                showNetworkUnavailable();
            } else {
                clearHint();
                new Handler(Looper.getMainLooper()).postDelayed(new RetryLoginRunnable(this), 500);
            }
        } else {
            showRegisterHint();
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (account == null) {
                showAccountEmptyHint();
                return;
            }
            if (account.equalsIgnoreCase("")) {
                showAccountEmptyHint();
                return;
            }
            if (password == null) {
                showPasswordEmptyHint();
                return;
            }
            if (password.equalsIgnoreCase("")) {
                showPasswordEmptyHint();
                return;
            }

            if (account != null && password != null) {
                hideKeyboard();
                // If the field still holds the asterisk mask, login() uses the stored credentials;
                // otherwise switchAccount sends the typed values.
                if (passwordPrefilled) {
                    LoginHelper.getInstance().login();
                } else {
                    LoginHelper.getInstance().switchAccount(account, password);
                }
                // Locked after the request is made; onLoginCompleted unlocks it or dismisses.
                setLoginUiState(true, false);
            }

        }
    }
}
