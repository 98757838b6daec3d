/*
 * Builds the weibo settings page under the More tab. init() finds the shared views, hides the
 * download and record rows, and setAttribute() adds an inflated weibo panel to linearOther. Login
 * state is read from SysUtil when the panel is built and again in onResume, so the login button
 * and its label follow the stored login. The activity is the click listener, and clickEvent either
 * clears the stored login, starts OAuth authorization (answered in AuthDialogListener) or asks for
 * a registration number in the background. Background results come back through updateUIAction,
 * keyed by LetvTaskMark values.
 */
package com.letv.android.client.music.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import weibo4andriod.Configuration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.ui.weibo.WeiboUser;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class MoreWeiboSet extends BaseActivity {

    private Button btnReturn = null;
    private TextView txtSetTitle = null;
    private LinearLayout linearOther = null;
    private LinearLayout linearDown = null;
    private LinearLayout linearRecord = null;
    private TextView txtblank = null;
    private Button btnRegisterWeibo = null;
    private Button btnLoginWeibo = null;
    private TextView txtLoginWeibo = null;
    private String titleWeiboSet = null;
    /**
     * Set only when the user starts a login from btnLoginWeibo, so it stays null until then.
     */
    public Weibo weibo;

    /**
     * 销毁数据
     */
    @Override
    protected void release() {
        // The view fields are cleared after the base release, which is why onResume and the login
        // branch check btnLoginWeibo for null before using it.
        super.release();
        btnLoginWeibo = null;
        btnRegisterWeibo = null;
        btnReturn = null;
        txtblank = null;
        txtLoginWeibo = null;
        txtSetTitle = null;
        linearDown = null;
        linearOther = null;
        linearRecord = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othermore);
        setTabWidgetFocusAttr(MORE);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTabWidgetFocus(MORE);
        // btnLoginWeibo is null if getWeiboSetView failed before finding it, or after release();
        // then the labels are left as they are.
        if (btnLoginWeibo != null) {
            if (!SysUtil.isLoginWeibo(MoreWeiboSet.this)) {
                btnLoginWeibo.setText(getString(R.string.login));
                txtLoginWeibo.setText(getString(R.string.MoreActivity_logoutweibo));
            } else {
                btnLoginWeibo.setText(getString(R.string.logout));
                txtLoginWeibo.setText(getString(R.string.MoreActivity_loginweibo));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LetvLog.d("MoreWeiboSet", "onDestroy");
        super.onDestroy();
    }

    private void init() {
        titleWeiboSet = getString(R.string.MoreActivity_WeiboSeting);
        linearDown = (LinearLayout) findViewById(R.id.linearDown);
        linearRecord = (LinearLayout) findViewById(R.id.linearRecord);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        txtSetTitle = (TextView) findViewById(R.id.txtSetTitle);
        txtblank = (TextView) findViewById(R.id.txtblank);
        linearOther = (LinearLayout) findViewById(R.id.linearOther);

        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing a null event sends the on-screen return button through the same back
                // handling as the hardware back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        setAttribute();
    }

    protected void setAttribute() {

        // The shared othermore layout also carries download and record rows; this page hides them
        // and keeps only the title and the linearOther container.
        linearDown.setVisibility(View.GONE);
        linearRecord.setVisibility(View.GONE);
        txtblank.setVisibility(View.INVISIBLE);

        txtSetTitle.setText(titleWeiboSet);

        linearOther.addView(getWeiboSetView());
    }

    private LinearLayout getWeiboSetView() {
        LinearLayout linearViewWeiboSet = null;
        try {
            /* 布局参数： 尺寸 */
            final LinearLayout.LayoutParams linearViewWeiboSetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            /* 实例化微博设置 Views */
            linearViewWeiboSet = (LinearLayout) (getLayoutInflater().inflate(R.layout.weiboset, null));
            linearViewWeiboSet.setLayoutParams(linearViewWeiboSetParams);

            btnLoginWeibo = (Button) linearViewWeiboSet.findViewById(R.id.btnLoginWeibo);
            txtLoginWeibo = (TextView) linearViewWeiboSet.findViewById(R.id.txtLoginWeibo);
            final ToggleButton togBtnAutoShare = (ToggleButton) linearViewWeiboSet.findViewById(R.id.togBtnAutoShare);
            btnRegisterWeibo = (Button) linearViewWeiboSet.findViewById(R.id.btnRegisterWeibo);

            if (!SysUtil.isLoginWeibo(MoreWeiboSet.this)) {
                btnLoginWeibo.setText(getString(R.string.login));
                txtLoginWeibo.setText(getString(R.string.MoreActivity_logoutweibo));
            } else {
                btnLoginWeibo.setText(getString(R.string.logout));
                txtLoginWeibo.setText(getString(R.string.MoreActivity_loginweibo));
            }
            // Empty on and off texts leave the toggle with no caption in either state.
            togBtnAutoShare.setTextOn("");
            togBtnAutoShare.setTextOff("");
            // The checked state is set before the listener is attached, so loading the saved value
            // does not save it again.
            togBtnAutoShare.setChecked(SysUtil.isWeiboAutoSend(MoreWeiboSet.this));

            // All three views share the activity as their listener; clickEvent tells them apart by
            // view id.
            btnLoginWeibo.setOnClickListener(this);
            btnRegisterWeibo.setOnClickListener(this);
            txtLoginWeibo.setOnClickListener(this);

            togBtnAutoShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches save the new state, so the stored flag always matches the
                    // toggle after each change.
                    if (isChecked) {
                        SysUtil.saveWeiboAutoSend(MoreWeiboSet.this, isChecked);
                        togBtnAutoShare.setTextOn("");
                    } else {
                        SysUtil.saveWeiboAutoSend(MoreWeiboSet.this, isChecked);
                        togBtnAutoShare.setTextOff("");
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while building the panel is only logged, and the method then returns
            // whatever linearViewWeiboSet holds at that point.
            e.printStackTrace();
            LetvLog.d("MoreWeiboSet", "weiboSet Exception:" + e.toString());
        }
        return linearViewWeiboSet;
    }

    @Override
    public void clickEvent(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.txtLoginWeibo:
            if (SysUtil.isLoginWeibo(MoreWeiboSet.this)) {
                final ObjectParcelable parcelable = new ObjectParcelable();
                // The stored weibo user id is passed to WeiboUser as a string under WEIBO_USER_ID.
                parcelable.map.put(WeiboUser.WEIBO_USER_ID, String.valueOf(SysUtil.getWeiboUserId(MoreWeiboSet.this)));
                startActivity(WeiboUser.class, parcelable);
            } else {
                DownloadFactory.showToast(getApplicationContext(), getString(R.string.MoreActivity_TS));
            }
            break;
        case R.id.btnLoginWeibo:
            if (SysUtil.isLoginWeibo(MoreWeiboSet.this)) {
                // 清掉session
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                SysUtil.deleteLoginWeibo(MoreWeiboSet.this);
                showMessageDialog(getString(R.string.MoreActivity_logout_success));
                if (btnLoginWeibo != null) {
                    btnLoginWeibo.setText(getString(R.string.login));
                    txtLoginWeibo.setText(getString(R.string.MoreActivity_logoutweibo));
                }
            } else {
                // The shared Weibo instance needs the consumer key, the secret and the redirect
                // URL before authorize() opens the authorization dialog.
                weibo = Weibo.getInstance();
                weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
                weibo.setRedirectUrl("http://m.musicapp.example");
                weibo.authorize(MoreWeiboSet.this, new AuthDialogListener());
            }
            break;
        case R.id.btnRegisterWeibo:
            // Registration goes by SMS, so it is only offered when a SIM is usable. The
            // registration number arrives later in updateUIAction.
            if (SysUtil.isSIMAvailable(MoreWeiboSet.this)) {
                showConnectionDialog(getString(R.string.loadingDialogWeiboregister));
                LetvTaskManager.getInstance().dogetWeiboDataTask(MoreWeiboSet.this, LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY, null);
            } else {
                showMessageDialog(getString(R.string.SIM_not_used));
            }
            break;
        }
        // The base handler runs after the switch for every view id, including ids this page does
        // not handle.
        super.clickEvent(view);
    }

    @Override
    public void updateUIAction(Message msg) throws Exception {
        if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
            // On errors msg.obj holds the failing task key as a decimal string. A value that is
            // not numeric throws NumberFormatException out of this method.
            int letvmark = Integer.parseInt((String) msg.obj);
            if (letvmark == LetvTaskMark.WEIBO_LOGIN_KEY) {
                showMessageDialog(getString(R.string.dialog_title), getString(R.string.WeiboLogin_Failure_title));
            } else if (letvmark == LetvTaskMark.WEIBOSQUAREVIEW_KEY) {
                setDialogValue(getString(R.string.dialog_title), getString(R.string.conn_filed), getString(R.string.reconnection), getString(R.string.cancel));
                // Only the weibo square request gets a two-button dialog offering reconnect or
                // cancel. Other tasks just show a failure message.
                showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
            } else {
                showMessageDialog(getString(R.string.dialog_title), getString(R.string.conn_filed));
            }
        } else {
            // Successful results go to the base handler first, then this page reacts to the login
            // and register keys in msg.what.
            super.updateUIAction(msg);
            if (LetvTaskMark.WEIBO_LOGIN_KEY == msg.what) {
                // A null result leaves the labels unchanged and shows nothing.
                if (msg.obj != null) {
                    btnLoginWeibo.setText(getString(R.string.logout));
                    txtLoginWeibo.setText(getString(R.string.MoreActivity_loginweibo));
                    showMessageDialog(getString(R.string.WeiboLogin_Success_title), getString(R.string.WeiboLogin_Password_message));
                }
            } else if (LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY == msg.what) {
                if (msg.obj != null) {
                    // 通过短信注册微博
                    final String registerNum = (String) msg.obj;
                    // For a register number of 12345 the URI becomes "sms:12345", which opens a
                    // message composer addressed to that number.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + registerNum));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void dialogAction(int buttonType, Object object) {
        // Only the weibo login dialog is handled here; button presses from any other dialog type
        // are ignored.
        if (andialog.getType() == AnDialog.DIALOG_WEIBO_LOGIN) {
            if (buttonType == Dialog.BUTTON_POSITIVE) {
                andialog.close();
                View view = (View) object;
                final EditText edtLoginWeibo = (EditText) view.findViewById(R.id.edtUserName);
                final EditText edtWeiboKey = (EditText) view.findViewById(R.id.edtWeiboKey);
                final String account = edtLoginWeibo.getText().toString();
                final String password = edtWeiboKey.getText().toString();
                // The account is checked first, so when both fields are empty only the account
                // message is shown.
                if (account == null || "".equals(account)) {
                    showMessageDialog(getString(R.string.WeiboLogin_Account_null));
                } else if (password == null || "".equals(password)) {
                    showMessageDialog(getString(R.string.WeiboLogin_Password_null));
                } else {
                    // Account and password are passed to the login task in this order; the result
                    // comes back under WEIBO_LOGIN_KEY.
                    String[] values = new String[2];
                    values[0] = edtLoginWeibo.getText().toString();
                    values[1] = edtWeiboKey.getText().toString();
                    showConnectionDialog(getString(R.string.loadingDialogWeiboLogin));
                    LetvTaskManager.getInstance().dogetWeiboDataTask(MoreWeiboSet.this, LetvTaskMark.WEIBO_LOGIN_KEY, values);
                }
            } else if (buttonType == Dialog.BUTTON_NEUTRAL) {
                // The neutral button starts the same SMS registration request as btnRegisterWeibo.
                if (SysUtil.isSIMAvailable(MoreWeiboSet.this)) {
                    showConnectionDialog(getString(R.string.loadingDialogWeiboregister));
                    LetvTaskManager.getInstance().dogetWeiboDataTask(MoreWeiboSet.this, LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY, null);
                } else {
                    showMessageDialog(getString(R.string.SIM_not_used));
                }
            } else {
                // Other buttons, such as the negative one, go to the base dialog handling.
                super.dialogAction(buttonType, object);
            }
        }
    }

    /**
     * 微博授权对话框回调
     */
    class AuthDialogListener implements WeiboDialogListener {
        @Override
        public void onComplete(Bundle values) {
            // The labels switch to the logged-in state before the returned values are checked, so
            // they change even when the token or uid is missing.
            btnLoginWeibo.setText(getString(R.string.logout));
            txtLoginWeibo.setText(getString(R.string.MoreActivity_loginweibo));

            String token = values.getString("access_token");
            String uid = values.getString("uid");
            Log.e("MoreWeiboSet", "onComplete= " + uid);
            if (token != null && uid != null) {
                // The token is saved only when both values are present. The uid must be a decimal
                // number, or Long.parseLong throws, and the consumer secret is stored as the token
                // secret.
                SysUtil.saveTokenAndTokenSecret(MoreWeiboSet.this, token, Configuration.getOAuthConsumerSecret(), Long.parseLong(uid));
            }
        }

        @Override
        public void onError(DialogError e) {
            // Without a connection a generic no-network alert is shown; otherwise the dialog's own
            // error message is shown.
            if (!(hasInternet(MoreWeiboSet.this))) {
                Toast.makeText(getApplicationContext(), getString(R.string.noNetAlert), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
