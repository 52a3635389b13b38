/*
 * Shows a rotating line of text that cycles through push message texts fetched from the server.
 * Construction sets up the switcher and starts a thread that requests the message list. On success
 * the texts replace contents and message 1 goes to the handler, which marks the data loaded,
 * schedules a Timer task every 3 seconds and broadcasts that the data arrived. Each timer tick
 * sends message 0, which advances index and shows the next text on the handler's thread. The Timer
 * exists only while the view is attached and is rebuilt on each attach.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.PushMessageInfo;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MessageScrollBar extends TextSwitcher implements Handler.Callback,
        ViewSwitcher.ViewFactory, Runnable {
    private Context context;
    private int index = 0;
    private Handler handler;
    private Timer timer;
    private List<PushMessageInfo> messages;
    private boolean dataLoaded = false;
    /**
     * Starts as one empty string so that index 0 is valid for makeView and updateText before any
     * data arrives.
     */
    private String[] contents = new String[] { "" };

    public MessageScrollBar(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public MessageScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * 得到下一个资源id
     */
    private int getNextResId() {
        // Wraps to the start: with 3 texts, index 2 gives 0, and with the single initial text the
        // result stays 0.
        int result = index + 1;
        if (result > contents.length - 1) {
            result = result - contents.length;
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // handleMessage schedules on this timer. If data arrived while it was null, rotation
        // starts here instead.
        timer = new Timer();
        if (dataLoaded) {
            timer.scheduleAtFixedRate(new RotateTask(), 0, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // After re-attach a new Timer exists, and rotation is scheduled on it again if data
            // has already arrived.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 初始化handler
     */
    private void init(Context context) {
        // A Handler built this way uses the constructing thread's looper, so the view must be
        // constructed on a looper thread such as the UI thread, and text updates then run there.
        handler = new Handler(this);
        // 设置要显示的View工厂
        setFactory(this);
        // 设置显示View的进入动画
        setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_top_in));
        // 设置显示View的退出动画
        setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_top_out));
        // The message list is requested once per instance, from its constructor.
        new Thread(this).start();
    }

    /**
     * 处理消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == 0) {
                index = getNextResId();
                updateText();
            } else if (msg.what == 1) {
                dataLoaded = true;
                if (timer != null) {
                    // Rotation starts at once, and the first tick moves from index 0 to 1, so with
                    // 3 texts the order is 1, 2, 0 and so on. When timer is null the view is
                    // detached, and onAttachedToWindow starts rotation instead.
                    timer.scheduleAtFixedRate(new RotateTask(), 0, 3000);
                }

                // 发送更新轮询消息结果广播
                sendUpdateBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private class RotateTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only sends a message and leaves the text change to
            // the handler's thread.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 必须重写的方法(ViewFactory)
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        // 设置参数
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.withdraw_lottery_tips_red_color));
        // setFactory calls this during init, when contents still holds only the empty string.
        textView.setText(contents[index]);
        return textView;
    }

    private void updateText() {
        // Guards against an index beyond the end of the current array.
        if (contents != null && index < contents.length) {
            this.setText(contents[index]);
        }
    }

    @Override
    public void run() {
        try {
            ObjFactoryManager.getMiscApi().fetchAppInfo(
                    new PushResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PushResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                String content = new String(bytes);
                LogUtil.log("MessageScrollBar", content);
                List<PushMessageInfo> infoList = ObjFactoryManager
                        .getGsonParser().parseList(content, PushMessageInfo.class);
                // An empty or unparsed response leaves the empty-string default in place, and
                // rotation never starts.
                if (infoList != null && infoList.size() > 0) {
                    messages = infoList;
                    String[] contentTmp = new String[infoList.size()];
                    for (int j = 0; j < infoList.size(); j++) {
                        contentTmp[j] = infoList.get(j).getMessageContent();
                    }
                    // contents is replaced before message 1 is sent, so the first rotation uses
                    // the new texts.
                    contents = contentTmp;
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes,
                              Throwable throwable) {
            LogUtil.logError("MessageScrollBar", throwable);
        }
    }

    /**
     * 发送更新轮询消息结果广播
     */
    public void sendUpdateBroadcast() {
        Intent broadcastIntent = new Intent(
                "com.jaldalin.mv.pushMsgDataLoaded");
        // setPackage limits delivery to receivers within this app.
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }
}
