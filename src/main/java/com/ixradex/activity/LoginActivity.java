/*
 * Signs a user in. The name field is filled from saved preferences, and both fields are checked on
 * tap. A login request then goes to the backend, and on success the name, password and answer go
 * to UserHelper.signIn before the screen closes. Empty input never reaches the network, because a
 * toast names the missing field instead.
 */
package com.ixradex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixradex.R;
import com.ixradex.model.account.LoginRequest;
import com.ixradex.model.account.LoginResponse;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ExiuLoadingCallback;
import com.ixradex.util.SPHelper;
import com.ixradex.util.UserHelper;

import net.base.components.utils.ToastUtil;

/**
 * 登录: user name and password, signed in with the backend; the saved user name is filled in.
 */
public class LoginActivity extends BaseMainActivity {

    private EditText userName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        // Prefills the name kept under CURRENT_USER_NAME; with none saved the field starts empty.
        userName.setText(SPHelper.getInstance().getString(UserHelper.CURRENT_USER_NAME, ""));
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed, so "  " counts as empty, while the password is taken exactly as
        // typed, spaces included.
        final String name = userName.getText().toString().trim();
        final String pwd = password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort("请输入密码");
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setUserName(name);
        request.setPassword(pwd);
        // Only onSuccess is overridden here, so finish() runs only after a successful answer.
        ExiuNetWorkFactory.getInstance().login(request, new ExiuLoadingCallback<LoginResponse>(this) {
            @Override
            public void onSuccess(LoginResponse result) {
                // signIn gets this activity and the raw credentials; finishing afterwards keeps
                // back from returning to the filled-in form.
                UserHelper.getInstance().signIn(LoginActivity.this, name, pwd, result);
                finish();
            }
        });
    }
}
