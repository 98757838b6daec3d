/*
 * Shows a feedback form under the More tab and posts it to a server. getFeedbackView builds the
 * form: five type labels, a feedback field capped at 200 characters with a counter of what
 * remains, and optional phone and email fields. A commit click first gathers device details, then
 * validates the fields. If they pass, it builds the parameter list and posts it on a new thread.
 * The thread's result comes back as a message, and updateUIAction clears the form and thanks the
 * user on FEEDBACK_SENT. The type code and the device strings are shared between the click handler
 * and commitInfo.
 */
package com.letv.android.client.music.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.net.HttpConnection;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreFeedback extends BaseActivity {

    /** The message that the post was answered with 200; distinct from LetvTaskMark's marks. */
    private static final int FEEDBACK_SENT = 13;

    private Button btnReturn = null;
    private TextView txtSetTitle = null;

    private LinearLayout linearDown = null;
    private LinearLayout linearRecord = null;
    private LinearLayout linearOther = null;

    private TextView txtblank = null;

    private String titleFeedback = null;

    private TextView txtBug = null;
    private TextView txtImproveAdvise = null;
    private TextView txtContentNeed = null;
    private TextView txtNewRefer = null;
    private TextView txtOther = null;

    private EditText edtFeedback = null;
    private EditText edtMobile = null;
    private EditText edtEmail = null;

    // 反馈类型 默认为 改进性建议
    private String type = "1";

    // 机型
    private String lmodel = null;
    // 系统版本
    private String sysver = null;
    // 操作系统
    private final String SYSNAME = "android";
    /**
     * These device fields are filled by getPackageInfo on each commit click, just before
     * commitInfo puts them into the post.
     */
    private String sysname = null;
    // 设备ID
    private String devid = null;
    // 设备名称
    private String name = null;
    // 客户端版本
    private String clientv = null;
    // 用户电话号码
    private String mobile = null;

    // 用户邮箱
    private String email;
    // 反馈内容
    private String feedback = "";

    /**
     * Replaced with a new list on each valid submit; the posting thread reads this field when it
     * runs.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    /**
     * Shows how many of the 200 allowed characters remain; the feedback field's text watcher keeps
     * it current.
     */
    private TextView tvContentNumber;

    @Override
    protected void release() {
        // Besides dropping the view references, this clears the parameter list and drops it.
        super.release();

        btnReturn = null;
        txtSetTitle = null;
        linearDown = null;
        linearRecord = null;
        linearOther = null;
        txtblank = null;
        txtBug = null;
        txtImproveAdvise = null;
        txtContentNeed = null;
        txtNewRefer = null;
        txtOther = null;
        edtFeedback = null;
        edtMobile = null;
        edtEmail = null;

        if (params != null) {
            params.clear();
            params = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othermore);
        setTabWidgetFocusAttr(MORE);
        init();
    }

    /**
     * Each type label sets the type code and moves the highlight; the left and right labels use
     * their own pressed drawables, and the middle three share one. Commit refreshes the device
     * details, then validates and sends.
     */
    @Override
    public void clickEvent(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.txtBug:
                type = "0";
                changeTypeSelectedBackground(txtBug, R.drawable.left_p);
                break;
            case R.id.txtImproveAdvise:
                type = "1";
                changeTypeSelectedBackground(txtImproveAdvise,
                        R.drawable.middle_p);
                break;
            case R.id.txtContentNeed:
                type = "2";
                changeTypeSelectedBackground(txtContentNeed, R.drawable.middle_p);
                break;
            case R.id.txtNewRefer:
                type = "3";
                changeTypeSelectedBackground(txtNewRefer, R.drawable.middle_p);
                break;
            case R.id.txtOther:
                type = "4";
                changeTypeSelectedBackground(txtOther, R.drawable.right_p);
                break;
            case R.id.btnCommit:
                getPackageInfo();
                commitInfo();
                break;
            default:
                break;
        }
        // The base handler runs after this switch for every click, whatever the id.
        super.clickEvent(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTabWidgetFocus(MORE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LetvLog.d("MoreFeedback", "onDestroy");
        super.onDestroy();
    }

    protected void init() {
        titleFeedback = getString(R.string.MoreActivity_FeedBack);
        linearDown = (LinearLayout) findViewById(R.id.linearDown);
        linearRecord = (LinearLayout) findViewById(R.id.linearRecord);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        txtSetTitle = (TextView) findViewById(R.id.txtSetTitle);
        txtblank = (TextView) findViewById(R.id.txtblank);
        linearOther = (LinearLayout) findViewById(R.id.linearOther);

        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button reuses the back-key path with a null event, so onKeyDown must
                // accept a null KeyEvent.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        setAttribute();
    }

    protected void setAttribute() {
        // Both header strips are removed from layout, while the blank label is only made invisible
        // and so keeps its space.
        linearDown.setVisibility(View.GONE);
        linearRecord.setVisibility(View.GONE);
        txtblank.setVisibility(View.INVISIBLE);
        txtSetTitle.setText(titleFeedback);
        linearOther.addView(getFeedbackView());
    }

    private LinearLayout getFeedbackView() {
        LinearLayout linearViewFeedback = null;
        try {
            LinearLayout.LayoutParams linearViewFeedbackParams = new
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            linearViewFeedback = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.feedback, null);
            linearViewFeedback.setLayoutParams(linearViewFeedbackParams);
            txtBug = (TextView) linearViewFeedback.findViewById(R.id.txtBug);
            txtImproveAdvise = (TextView) linearViewFeedback
                    .findViewById(R.id.txtImproveAdvise);
            txtContentNeed = (TextView) linearViewFeedback
                    .findViewById(R.id.txtContentNeed);
            txtNewRefer = (TextView) linearViewFeedback
                    .findViewById(R.id.txtNewRefer);
            txtOther = (TextView) linearViewFeedback
                    .findViewById(R.id.txtOther);

            tvContentNumber = (TextView) linearViewFeedback.findViewById(
                    R.id.feedback_tvContentNumber);
            edtFeedback = (EditText) linearViewFeedback
                    .findViewById(R.id.edtFeedback);
            edtMobile = (EditText) linearViewFeedback
                    .findViewById(R.id.edtMobile);
            edtEmail = (EditText) linearViewFeedback.findViewById(R.id.edtEmail);

            Button btnCommit = (Button) linearViewFeedback.findViewById(R.id.btnCommit);
            // The activity is the listener for the commit button and the five labels; clickEvent
            // switches on their ids.
            btnCommit.setOnClickListener(this);
            txtBug.setOnClickListener(this);
            txtImproveAdvise.setOnClickListener(this);
            txtContentNeed.setOnClickListener(this);
            txtNewRefer.setOnClickListener(this);
            txtOther.setOnClickListener(this);
            // Highlights the label that matches the initial type code "1".
            changeTypeSelectedBackground(txtImproveAdvise, R.drawable.middle_p);
            btnCommit.setOnClickListener(this);

            edtFeedback.addTextChangedListener(new TextWatcher() {

                private String strBefore;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strBefore = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps the text at 200 characters. Pasting 250 keeps the first 200 and moves
                    // the cursor to the end. The setText call re-enters this method with length
                    // 200, which stops there. The counter shows 200 - length remaining, for example
                    // 50 after 150 characters.
                    int length = s.length();
                    // 反馈内容最多200字
                    if (s.length() > 200) {
                        edtFeedback.setText(s.subSequence(0, 200));
                        length = 200;
                        edtFeedback.setSelection(length);
                    }
                    tvContentNumber.setText(String.format("(\u5269\u4f59%s\u5b57)", 200 - length));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LetvLog.d("MoreFeedback", "feedBack Exception:" + e.toString());
        }
        return linearViewFeedback;
    }

    /**
     * Resets all five labels to their unselected drawables, then gives the chosen one resId, so
     * exactly one label looks selected.
     */
    private void changeTypeSelectedBackground(TextView textviewTypeSelect,
            int resId) {
        txtBug.setBackgroundResource(R.drawable.left);
        txtImproveAdvise.setBackgroundResource(R.drawable.middle);
        txtContentNeed.setBackgroundResource(R.drawable.middle);
        txtNewRefer.setBackgroundResource(R.drawable.middle);
        txtOther.setBackgroundResource(R.drawable.right);
        textviewTypeSelect.setBackgroundResource(resId);
    }

    /**
     * Reads the app's version name and several Build fields into the fields sent with the post. If
     * the package lookup throws, it does so before any assignment, so all six fields keep their
     * previous values, which are null on a first submit.
     */
    private void getPackageInfo() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);

            // 机型
            lmodel = android.os.Build.MODEL;
            // 系统版本
            sysver = android.os.Build.VERSION.RELEASE;

            // sysname always receives the fixed SYSNAME constant.
            sysname = SYSNAME;
            // 设备ID
            devid = android.os.Build.DEVICE;
            // 设备名称
            name = android.os.Build.DISPLAY;
            // 客户端版本
            clientv = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LetvLog.d("MoreFeedback", "getPackageInf--------------->"
                    + e.toString());
        }
    }

    private void clearCurrentValue() {
        edtMobile.setText("");
        edtEmail.setText("");
        edtFeedback.setText("");
    }

    private void commitInfo() {
        mobile = edtMobile.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        feedback = edtFeedback.getText().toString().trim();
        // feedback is already trimmed, so input of only spaces also counts as empty.
        if ("".trim().equals(feedback)) {
            showMessageDialog(getString(R.string.error_feedback));
        } else if (mobile != null && mobile.trim().length() > 0 && !mobile.matches("[0-9]{11,11}")) {
            showMessageDialog(getString(R.string.error_mobile));
        } else if (email != null && email.trim().length() > 0 && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            showMessageDialog(getString(R.string.error_email));
        } else {
            // 每次提交使用新的参数列表
            params = new ArrayList<NameValuePair>();
            // Ten fields are posted; mobile and email go out as empty strings when they are left
            // blank.
            params.add(new BasicNameValuePair("devid", devid));
            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("sysname", sysname));
            params.add(new BasicNameValuePair("sysver", sysver));
            params.add(new BasicNameValuePair("lmodel", lmodel));
            params.add(new BasicNameValuePair("clientv", clientv));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("feedback", feedback));

            // The post runs off the UI thread, and its result comes back only as the message sent
            // below.
            new Thread() {
                @Override
                public void run() {
                    HttpConnection.initHttpClient();
                    // FEEDBACK_SENT clears the form and says thanks; RESPONSE_ERROR shows the
                    // connection error and keeps what the user wrote.
                    sendMessage(HttpConnection
                            .doPost(Constant.FREEDBACK_Url, params) ? FEEDBACK_SENT : LetvTaskMark.RESPONSE_ERROR);
                }
            }.start();
        }
    }

    @Override
    public void updateUIAction(Message msg) throws Exception {
        super.updateUIAction(msg);
        if (FEEDBACK_SENT == msg.what) {
            // Clearing the feedback field also resets the counter to 200 through the text watcher.
            clearCurrentValue();
            showMessageDialog(getString(R.string.ok_Share));
        }
    }


}
