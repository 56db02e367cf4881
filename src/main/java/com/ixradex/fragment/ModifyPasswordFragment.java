/*
 * Takes the old password, the new one and its confirmation, checks them on the device, then sends
 * a ModifyPasswordRequest. Only when the backend accepts it does the new password replace the one
 * saved for the current user, and the screen goes back. The three fields are set in onCreateView,
 * and submit is only reachable from the confirm button, so they always exist when it reads them.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixradex.R;
import com.ixradex.model.account.ModifyPasswordRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.SPHelper;
import com.ixradex.util.UserHelper;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 修改密码: the sign-in password, changed given the old one; the saved account keeps the new one.
 */
public class ModifyPasswordFragment extends BaseFragment {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        oldPassword = (EditText) view.findViewById(R.id.old_password);
        newPassword = (EditText) view.findViewById(R.id.new_password);
        confirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Every value is trimmed first, so "abc " and "abc" match, and the trimmed text is what
        // gets sent and saved.
        final String password = newPassword.getText().toString().trim();
        // The checks run in order: old given, new given, new confirmed. The first that fails shows
        // its toast and returns before any request, and input of only spaces counts as empty.
        if (oldPassword.getText().toString().trim().isEmpty()) {
            ToastUtil.showShort("请输入原密码");
            return;
        }
        if (password.isEmpty()) {
            ToastUtil.showShort("请输入新密码");
            return;
        }
        if (!password.equals(confirmPassword.getText().toString().trim())) {
            ToastUtil.showShort("两次输入的新密码不一致");
            return;
        }
        ModifyPasswordRequest request = new ModifyPasswordRequest();
        request.setOldPassword(oldPassword.getText().toString().trim());
        request.setNewPassword(password);
        // Only onSuccess is overridden, so nothing here is saved or popped when the call fails.
        ExiuNetWorkFactory.getInstance().accountModifyPassword(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The user name from the default preferences, "" when none is stored, selects the
                // per-user preferences that hold the saved password.
                String userName = SPHelper.getInstance().getString(UserHelper.CURRENT_USER_NAME, "");
                SPHelper.getInstance(userName).putString(UserHelper.PASSWORD, password);
                ToastUtil.showShort("密码修改成功");
                popStack();
            }
        });
    }
}
