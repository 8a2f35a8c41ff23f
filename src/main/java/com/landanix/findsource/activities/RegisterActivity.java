/*
 * Registers a new account by phone number, SMS code and password, then logs straight in. register
 * checks the agreement box, an 11-character phone and a 4-character code, then calls loginByMobile
 * with the password as an extra parameter; the activity itself observes that call. onDataSuccess
 * saves the returned user and, on the main thread, stores the phone and calls loginWithKey.
 * loginWithKey sets the member key, fetches the user info, saves it and finishes with RESULT_OK.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.landanix.findsource.view.SendCodeView;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.LoadingDialog;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.ui.EditTextWithDelete;
import com.lansadex.textile.common.user.LoginManager;

public class RegisterActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {

    @BindView(R.id.edit_user_name)
    EditTextWithDelete editUserName;
    @BindView(R.id.edit_check_code)
    EditTextWithDelete editCheckCode;
    @BindView(R.id.tv_send_code)
    SendCodeView tvSendCode;
    @BindView(R.id.edit_password)
    EditTextWithDelete editPassword;
    @BindView(R.id.show_password)
    ImageView showPassword;
    @BindView(R.id.ct_arrangement)
    ImageView ctArrangement;
    @BindView(R.id.tv_arrangement)
    TextView tvArrangement;
    @BindView(R.id.tv_sure)
    Button tvSure;
    /**
     * Filled in onCreate and reused in the toast that asks the user to accept the agreement.
     */
    private String agreementText;
    /**
     * Must be true before register sends anything. It is toggled by taps on the checkbox image.
     */
    private boolean agreementChecked = false;
    private boolean passwordVisible = false;

    public static Intent getRegisterIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    /**
     * Sets the member key before fetching user info, so the request runs under the new key. On
     * success the user gets the key as its token when it has a positive member id and no token of
     * its own. On error the key is cleared and false is returned.
     */
    private void loginWithKey(String key) {
        ZData.setMemberKey(key);
        DataMiner userInfo = ZData.getMiner(AccountMiners.class).getUserInfo(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                User user = ((AccountMiners.UserEntity) dataMiner.getData()).getResponseData();
                if(user != null&&user.getMember_id() > 0&& StringUtil.isEmpty(user.getToken())){
                    user.setToken(key);
                }
                LoginManager.saveUser(user);
                TaskUtil.postToMain(() -> {
                    LoadingDialog.dismiss();
                    // Finishing with RESULT_OK tells the launching screen that registration and
                    // the following login both completed.
                    RegisterActivity.this.setResult(RESULT_OK);
                    RegisterActivity.this.finish();
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                // Clearing the key undoes the setMemberKey call above, so a failed fetch leaves no
                // key set.
                ZData.setMemberKey(null);
                return false;
            }
        });
        userInfo.showLoading(RegisterActivity.this, "正在登录...");
        userInfo.start();
    }

    /**
     * Validates input and submits registration; checks run in order and stop at the first failure.
     */
    private void register(){
        if(!agreementChecked) {
            ToastUtil.showTextAsync(this, "请阅读并"+agreementText);
            return;
        }
        String userName = editUserName.getText().toString();
        if (StringUtil.isEmpty(userName)) {
            ToastUtil.showTextAsync(this, R.string.tip_phone_empty);
            return;
        }
        // Only the length is tested. Worked example: "1234567890" has 10 characters, fails this
        // check and shows tip_phone_error, while any 11 characters pass.
        if (userName.length() != 11) {
            ToastUtil.showTextAsync(this, R.string.tip_phone_error);
            return;
        }
        String checkCode = editCheckCode.getText().toString();
        // The code must be exactly 4 characters. An empty or 6-character code is rejected with
        // tip_input_code.
        if (StringUtil.isEmpty(checkCode) || checkCode.length() != 4 ){
            ToastUtil.showTextAsync(this, R.string.tip_input_code);
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        // The password goes in the extra params map, while the phone and code are passed as direct
        // arguments.
        params.put("password", editPassword.getText().toString());
        // The activity is the observer, so the result arrives in onDataSuccess or onDataError
        // below.
        DataMiner userEntityDataMiner = ZData.getMiner(AccountMiners.class).loginByMobile(userName,checkCode, params, this);
        userEntityDataMiner.showLoading(this, "正在注册请稍后");
        userEntityDataMiner.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setTitle(R.string.register);
        // The formatted agreement text is built once. It is used both for the link text and for
        // the toast in register.
        agreementText = getString(R.string.tip_arrangement,"找源头客户端");
        // LinkMovementMethod lets the links inside the agreement text respond to taps.
        tvArrangement.setMovementMethod(LinkMovementMethod.getInstance());
        tvArrangement.setText(FunctionTools.createAgreementText(agreementText,this));
        // The checkbox image is set from agreementChecked, which starts false, so it first shows
        // unchecked.
        ctArrangement.setImageResource(agreementChecked ? R.mipmap.btn_check_sel:R.mipmap.btn_check_nor);
        ctArrangement.setOnClickListener(view -> {
            agreementChecked = !agreementChecked;
            ctArrangement.setImageResource(agreementChecked ? R.mipmap.btn_check_sel:R.mipmap.btn_check_nor);
        });
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void restoreState(Bundle bundle) {

    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The miner's data is cast to UserEntity. The user inside is the account that registration
        // returned.
        User user = ((AccountMiners.UserEntity) dataMiner.getData()).getResponseData();
        // An answer without the new member is a failed registration.
        if (user == null) {
            ToastUtil.showTextAsync(this, "注册失败");
            return;
        }
        LoginManager.saveUser(user);
        TaskUtil.postToMain(() -> {
            // The phone is stored under key_login_phone before login starts. The key from the
            // registration response then drives loginWithKey.
            SettingManager.putString("key_login_phone", editUserName.getText().toString());
            loginWithKey(user.getKey());
        });
    }

    @OnClick({R.id.show_password, R.id.tv_send_code, R.id.tv_sure, R.id.tv_arrangement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.show_password:
                passwordVisible = !passwordVisible;
                showPassword.setImageResource(passwordVisible ? R.mipmap.ic_show_password:R.mipmap.ic_hide_password);
                editPassword.setTransformationMethod(passwordVisible ?
                        HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
                break;
            case R.id.tv_send_code://发送验证码
                // Passes the phone as typed, together with the argument "1". Unlike register, no
                // phone checks run here.
                tvSendCode.requestCode(editUserName.getText().toString(), "1");
                break;
            case R.id.tv_sure:
                register();
                break;
            case R.id.tv_arrangement:
                // Tapping the agreement text opens Config.URL_AGREEMENT through the router.
                Router.navigate(this, Config.URL_AGREEMENT);
                break;
        }
    }
}
