/*
 * Lets a user reset or change the login password with a phone number, a new password and an SMS
 * code. When the user is logged in, onCreate fills the phone field with the member's masked mobile
 * and locks it, or closes the screen if no phone is bound; otherwise the user types the number.
 * resetPassword checks the input and starts the AccountMiners reset request with this activity as
 * observer. onDataSuccess then either logs a logged-in user out and routes home, or simply
 * finishes.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.view.SendCodeView;
import com.landanix.findsource.view.mine.ArrangementView;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.ResultEntity;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.ui.EditTextWithDelete;
import com.lansadex.textile.common.user.LoginManager;

public class UpdatePasswordActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {


	@BindView(R.id.edit_user_name)
	EditTextWithDelete editUserName;
	@BindView(R.id.edit_password)
	EditTextWithDelete editPassword;
	@BindView(R.id.show_password)
	ImageView showPassword;
	@BindView(R.id.edit_check_code)
	EditTextWithDelete editCheckCode;
	@BindView(R.id.tv_send_code)
	SendCodeView tvSendCode;
	@BindView(R.id.tv_sure)
	Button tvSure;
	@BindView(R.id.arrangement)
	ArrangementView arrangementView;
	/**
	 * Toggled by the eye icon; false means the password is shown masked.
	 */
	private boolean passwordVisible = false;

	public static Intent newIntent(Context context) {
		return new Intent(context, UpdatePasswordActivity.class);
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	protected void restoreState(Bundle instance) {

	}

	@Override
	protected void saveState(Bundle instance) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		ButterKnife.bind(this);

		if (LoginManager.isLoggedIn()) {
			tvSure.setText(getResources().getString(R.string.text_update_password2));
			User user = LoginManager.getUser();
			// Both the bind flag and a non-empty mobile are required; if either is missing the
			// screen closes before the field is filled.
			if (!user.isBindPhone() || !StringUtil.isNotEmpty(user.getMember_mobile())) {
				ToastUtil.showTextAsync(this, "亲，您需要绑定手机后才能修改登录密码哟");
				finish();
				return;
			}
			editUserName.setText(NumberUtil.maskPhoneNumber(user.getMember_mobile()));
			// Locked because it holds only the masked number, which is never sent as the real
			// value.
			lockEditText(editUserName);
			setTitle(R.string.text_update_password2);
		} else {
			setTitle(R.string.text_update_password);
		}
	}

	@OnClick({R.id.show_password, R.id.tv_send_code, R.id.tv_sure, R.id.tv_arrangement})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.show_password:
				passwordVisible = !passwordVisible;
				showPassword.setImageResource(passwordVisible ? R.mipmap.ic_show_password : R.mipmap.ic_hide_password);
				editPassword.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
				if (StringUtil.isNotEmpty(editPassword.getText().toString())) {
					// Puts the cursor back at the end of the text after the transformation method
					// is swapped.
					editPassword.setSelection(editPassword.getText().toString().length());
				}
				break;
			case R.id.tv_send_code:
				// 发送验证码；已登录时输入框里是打码的手机号，验证码发到会员的手机号
				tvSendCode.requestCode(LoginManager.isLoggedIn() ? LoginManager.getUser().getMember_mobile()
						: editUserName.getText().toString(), "forgetpwd");
				break;
			case R.id.tv_sure:
				// 调用重置接口
				resetPassword();
				break;
			case R.id.tv_arrangement:
				// 注册协议
				Router.navigate(this, Config.URL_AGREEMENT);
				break;
		}
	}

	/**
	 * Makes the field read-only: no focus, no cursor and no key input, and the delete button only
	 * shows a toast.
	 */
	private void lockEditText(EditTextWithDelete editText) {
		editText.setFocusable(false);
		editText.setCursorVisible(false);
		editText.setFocusableInTouchMode(false);
		editText.setKeyListener(null);
		editText.setDeleteListener(new EditTextWithDelete.DeleteListener() {
			@Override
			public void onDelete() {
				ToastUtil.showTextAsync(UpdatePasswordActivity.this, "不可修改");
			}

			@Override
			public void afterDelete() {

			}
		});
	}

	private void resetPassword() {
		// Checks run in order and stop at the first failure with a toast: agreement ticked, phone
		// non-empty and exactly 11 characters, password at least 6 characters, code exactly 4
		// characters. For example, a 10-digit phone stops at the length check before the password
		// is read.
		if (!arrangementView.isChecked()) {
			ToastUtil.showTextAsync(this, "请阅读并" + arrangementView.getArrangementTxt());
			return;
		}
		String userName = editUserName.getText().toString();
		if (LoginManager.isLoggedIn()) {
			// Logged-in users always use the stored mobile, since the field holds only the masked
			// form.
			userName = LoginManager.getUser().getMember_mobile();
		}
		if (StringUtil.isEmpty(userName)) {
			ToastUtil.showTextAsync(this, R.string.tip_phone_empty);
			return;
		}
		if (userName.length() != 11) {
			ToastUtil.showTextAsync(this, R.string.tip_phone_error);
			return;
		}

		String password = editPassword.getText().toString();
		if (StringUtil.isEmpty(password)) {
			ToastUtil.showTextAsync(this, R.string.tip_input_password);
			return;
		}
		if (password.length() < 6) {
			ToastUtil.showTextAsync(this, R.string.hint_password_length);
			return;
		}
		String checkCode = editCheckCode.getText().toString();
		if (StringUtil.isEmpty(checkCode) || checkCode.length() != 4) {
			ToastUtil.showTextAsync(this, R.string.tip_input_code);
			return;
		}

		// This activity is the observer, so the result comes back through onDataSuccess or
		// onDataError.
		DataMiner miner = ZData.getMiner(AccountMiners.class).resetPassword(userName, password, checkCode, this);
		miner.showLoading(this, "正在修改请稍后");
		miner.start();
	}

	@Override
	public void onDataSuccess(DataMiner dataMiner) {
		// Runs on the main thread because it shows toasts, finishes the activity or navigates.
		TaskUtil.postToMain(() -> {
			ResultEntity response = (BaseDataEntity) dataMiner.getData();
			if (response != null) {
				ToastUtil.showTextAsync(this, response.getResponseMsg());
			}
			// A logged-in user's session is ended after the change and the app goes to the
			// Home.Mine route; a logged-out user just leaves this screen.
			if (LoginManager.isLoggedIn()) {
				ToastUtil.showTextAsync(this, "登录密码改变，请重新登录");
				LoginManager.logout();
				Router.navigateAppHref(this, "Home.Mine");
			} else {
				finish();
			}
		});
	}

	@Override
	public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
		return false;
	}
}
