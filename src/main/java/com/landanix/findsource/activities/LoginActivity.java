/*
 * Logs a member in by one of four routes and then closes with RESULT_OK. Password and SMS-code
 * logins are checked in login and sent through AccountMiners. WeChat goes through the ShareSDK
 * platform listener, and one-key login through UMVerifyManager's token; each starts its own miner.
 * All four miners report back to this activity as their observer, so onDataSuccess is the one
 * place where the phone is remembered, the member saved and the page closed. Every route first
 * requires the agreement box to be ticked.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.landanix.findsource.R;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.view.SendCodeView;
import com.landanix.findsource.view.mine.ArrangementView;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.service.CommonMiners;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.ui.EditTextWithDelete;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UMVerifyManager;

import java.util.HashMap;

/**
 * 登录：账号密码或手机验证码，另有微信登录和本机号码一键登录。登录成功后保存会员
 * （LoginManager.saveUser 接着执行登录前等待的操作）并关闭本页。
 */
public class LoginActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {

    /**
     * Request code for the register page; the result is handled by the listener passed with it.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditTextWithDelete editUserName;
    private EditTextWithDelete editPassword;
    private EditTextWithDelete editCheckCode;
    private ImageView showPassword;
    private SendCodeView tvSendCode;
    private TextView tvLoginPassword;
    private TextView tvLoginCode;
    private View llPassword;
    private View llCode;
    private ArrangementView arrangementView;
    /**
     * Read by login to choose between the code request and the password request; only
     * showLoginMode changes it.
     */
    private boolean codeLogin = false;
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");

        editUserName = ViewUtil.findView(this, R.id.edit_user_name);
        editPassword = ViewUtil.findView(this, R.id.edit_password);
        editCheckCode = ViewUtil.findView(this, R.id.edit_check_code);
        showPassword = ViewUtil.findView(this, R.id.show_password);
        tvSendCode = ViewUtil.findView(this, R.id.tv_send_code);
        tvLoginPassword = ViewUtil.findView(this, R.id.tv_login_password);
        tvLoginCode = ViewUtil.findView(this, R.id.tv_login_code);
        llPassword = ViewUtil.findView(this, R.id.ll_password);
        llCode = ViewUtil.findView(this, R.id.ll_code);
        arrangementView = ViewUtil.findView(this, R.id.arrangement);

        // 上次登录的手机号
        editUserName.setText(SettingManager.getString("key_login_phone"));

        tvLoginPassword.setOnClickListener(v -> showLoginMode(false));
        tvLoginCode.setOnClickListener(v -> showLoginMode(true));
        // When visible, HideReturnsTransformationMethod shows the password as plain text; when
        // hidden, PasswordTransformationMethod masks it again.
        showPassword.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            showPassword.setImageResource(passwordVisible ? R.mipmap.ic_show_password : R.mipmap.ic_hide_password);
            editPassword.setTransformationMethod(passwordVisible ?
                    HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        });
        // Same code type as RegisterActivity: both log in through loginByMobile.
        tvSendCode.setOnClickListener(v -> tvSendCode.requestCode(editUserName.getText().toString(), "1"));
        ViewUtil.findView(this, R.id.tv_sure).setOnClickListener(v -> login());
        // RegisterActivity saves the member itself and answers RESULT_OK; then there is nothing
        // left to do here.
        ViewUtil.findView(this, R.id.tv_register).setOnClickListener(v ->
                startActivityForResultWithListener(RegisterActivity.getRegisterIntent(this), REQUEST_REGISTER,
                        (activity, requestCode, resultCode, data) -> {
                            // Only RESULT_OK is passed on; a cancelled registration leaves the
                            // login page open.
                            if (resultCode == RESULT_OK) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }));
        ViewUtil.findView(this, R.id.tv_forget_password).setOnClickListener(v ->
                startActivity(UpdatePasswordActivity.newIntent(this)));
        ViewUtil.findView(this, R.id.tv_wechat_login).setOnClickListener(v -> loginByWechat());
        ViewUtil.findView(this, R.id.tv_one_key_login).setOnClickListener(v -> loginByOneKey());
    }

    /**
     * Switches between the password row and the SMS code row; the account field is shared.
     */
    private void showLoginMode(boolean code) {
        codeLogin = code;
        llPassword.setVisibility(code ? View.GONE : View.VISIBLE);
        llCode.setVisibility(code ? View.VISIBLE : View.GONE);
        tvLoginPassword.setTextColor(getResources().getColor(code ? R.color.common_text_gray : R.color.common_text));
        tvLoginCode.setTextColor(getResources().getColor(code ? R.color.common_text : R.color.common_text_gray));
    }

    /**
     * Every way of logging in needs the agreement ticked first, as on the register page.
     */
    private boolean checkArrangement() {
        if (!arrangementView.isChecked()) {
            ToastUtil.showTextAsync(this, "请阅读并" + arrangementView.getArrangementTxt());
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure. The password login takes a user name or
     * a phone number; the code login needs an 11-character phone and a 4-character code.
     */
    private void login() {
        if (!checkArrangement()) {
            return;
        }
        String userName = editUserName.getText().toString();
        // An empty account stops both modes before any mode-specific check.
        if (StringUtil.isEmpty(userName)) {
            ToastUtil.showTextAsync(this, R.string.tip_phone_empty);
            return;
        }
        DataMiner miner;
        if (codeLogin) {
            if (userName.length() != 11) {
                ToastUtil.showTextAsync(this, R.string.tip_phone_error);
                return;
            }
            String checkCode = editCheckCode.getText().toString();
            if (StringUtil.isEmpty(checkCode) || checkCode.length() != 4) {
                ToastUtil.showTextAsync(this, R.string.tip_input_code);
                return;
            }
            miner = ZData.getMiner(AccountMiners.class).loginByMobile(userName, checkCode, null, this);
        } else {
            String password = editPassword.getText().toString();
            if (StringUtil.isEmpty(password)) {
                ToastUtil.showTextAsync(this, R.string.tip_input_password);
                return;
            }
            miner = ZData.getMiner(AccountMiners.class).loginByPassword(userName, password, "1", this);
        }
        // The loading dialog and the request start only after every check has passed. The answer
        // arrives at this activity's onDataSuccess or onDataError.
        miner.showLoading(this, "正在登录...");
        miner.start();
    }

    /**
     * WeChat sign-in through ShareSDK; its account record gives the three values the server takes.
     */
    private void loginByWechat() {
        if (!checkArrangement()) {
            return;
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // After authorisation, the platform's PlatformDb supplies the user id, the unionid
                // entry and the token for loginByWechat.
                PlatformDb db = platform.getDb();
                DataMiner miner = ZData.getMiner(AccountMiners.class).loginByWechat(
                        db.getUserId(), db.get("unionid"), db.getToken(), LoginActivity.this);
                miner.showLoading(LoginActivity.this, "正在登录...");
                miner.start();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // On error or cancel only a toast appears, and no login request is started.
                ToastUtil.showTextAsync(LoginActivity.this, "微信登录不可用，请使用其他方式登录");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showTextAsync(LoginActivity.this, "已取消微信登录");
            }
        });
        wechat.showUser(null);
    }

    /**
     * Carrier one-click login: the verify service hands out a token for this phone's number,
     * which the server exchanges for the member.
     */
    private void loginByOneKey() {
        if (!checkArrangement()) {
            return;
        }
        UMVerifyManager.getInstance().getLoginToken(new UMVerifyManager.TokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                // The token goes to CommonMiners.smsLogin rather than AccountMiners; the result
                // still comes back to this activity.
                DataMiner miner = ZData.getMiner(CommonMiners.class).smsLogin(token, LoginActivity.this);
                miner.showLoading(LoginActivity.this, "正在登录...");
                miner.start();
            }

            @Override
            public void onTokenFailed(String message) {
                // The failure text from the verify manager is shown as it is.
                ToastUtil.showTextAsync(LoginActivity.this, message);
            }
        });
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // All four logins answer a member (AccountMiners or CommonMiners UserEntity).
        User user = ((BaseDataEntity<User>) dataMiner.getData()).getResponseData();
        TaskUtil.postToMain(() -> {
            // The phone is stored only when the member has one, so a login without a mobile number
            // keeps the previously remembered phone.
            if (StringUtil.isNotEmpty(user.getMember_mobile())) {
                SettingManager.putString("key_login_phone", user.getMember_mobile());
            }
            // The member is saved before setResult and finish, so it is already stored when the
            // caller receives RESULT_OK.
            LoginManager.saveUser(user);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        // The server's message is shown by the miner's default error toast.
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }
}
