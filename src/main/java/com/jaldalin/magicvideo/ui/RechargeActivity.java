/*
 * Shows the logged-in user's avatar, nickname and balance beside a grid of recharge amounts;
 * picking an amount adds it to the balance and saves the user. Without a logged-in user it toasts
 * and finishes at once. The grid adapter is attached by a delayed handler message, and balance
 * refreshes go through the same Handler callback. Leaving by the back text or the back key returns
 * result 223 and sends the login broadcast only after a successful recharge.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.SMSRechargeAdapter;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

public class RechargeActivity extends ActionBarActivity implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private UserInfo user;
    private TextView goldText;
    private Handler handler;
    private GridView smsGrid;
    /**
     * Amounts by grid position; onItemClick multiplies the chosen one by 100 before adding it.
     */
    public int[] amounts = new int[]{2, 3, 4, 5, 6, 8, 10, 12, 15, 20};
    /**
     * Set after any successful save; it decides whether leaving reports result 223.
     */
    private boolean recharged;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        getSupportActionBar().hide();
        intent = getIntent();
        user = ObjFactoryManager.getUserApi().getLoginUser();
        if (user == null) {
            ToastUtils.showToast(this, R.string.please_login);
            finish();
            return;
        }
        handler = new Handler(this);
        findViewById(R.id.history_back_txt).setOnClickListener(this);
        BezelImageView avatarImage = (BezelImageView) findViewById(R.id.avatar);
        ImageLoader.getInstance().displayImage(UrlUtil.getFullUrl(user.getImageUrl()), avatarImage);
        TextView nicknameText = (TextView) findViewById(R.id.nickname);
        nicknameText.setText(user.getNickName());
        goldText = (TextView) findViewById(R.id.gold_balance);
        // Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235 and is shown as 12.35.
        goldText.setText(Math.round(user.getHasMoney() * 100) / 100.00 + "");
        smsGrid = (GridView) findViewById(R.id.sms_grid);
        // The grid is set up 200 ms later through handleMessage case 0.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_back_txt) {
            if (recharged) {
                setResult(223, intent);
                MyApplication.sendLoginBroadcast();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (recharged) {
            setResult(223, intent);
            MyApplication.sendLoginBroadcast();
        }
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                SMSRechargeAdapter adapter = new SMSRechargeAdapter(this);
                smsGrid.setAdapter(adapter);
                smsGrid.setOnItemClickListener(this);
                break;
            case 1:
                goldText.setText(Math.round(user.getHasMoney() * 100) / 100.00 + "");
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * 所选金额乘以100后加入余额
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 2 picks 4, so 400 is added; the label refresh goes through message
        // 1.
        int amount = amounts[position] * 100;
        double hasMoney = user.getHasMoney();
        user.setHasMoney(hasMoney + amount);
        if (ObjFactoryManager.getUserApi().updateUser(user)) {
            handler.sendEmptyMessage(1);
            recharged = true;
            ToastUtils.showToast(this, "充值成功！");
            MyApplication.sendLoginBroadcast();
        } else {
            ToastUtils.showToast(this, "充值失败，请重试！");
        }
    }
}
