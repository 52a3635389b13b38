/*
 * Shows GIF files found under the media directory's gifTrans folder in a grid, newest first, and
 * lets the user play, share or delete them. onActivityCreated creates the adapter and starts
 * LoadGifsTask, which rebuilds the shared gifPaths list on a background thread and, back on the UI
 * thread, hands it to the adapter and chooses between the edit button and the empty-state view.
 * The adapter reports taps through onPlay, onShare and onDelete with grid positions that index
 * straight into gifPaths. The edit button flips editMode and the adapter's delete badges, and the
 * package-level listener classes read editButton, adapter, gifPaths and resultView directly.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaldalin.magicvideo.Config;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.adapter.MyGifsGridAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.ui.widget.GifView;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGifsFragment extends Fragment implements Handler.Callback, View.OnClickListener,
        MyGifsGridAdapter.OnGifActionListener {
    private MainFragmentActivity activity;
    private GridView gridView;
    private LinearLayout playerLayout;
    private GifView gifView;
    Button editButton;
    /**
     * Starts false, so delete badges are hidden until the first tap on the edit button.
     */
    private boolean editMode = false;
    MyGifsGridAdapter adapter;
    /**
     * Replaced with a new empty list whenever a LoadGifsTask is constructed, filled off the UI
     * thread, and shortened by DeleteGifListener; adapter positions must line up with it.
     */
    List<String> gifPaths;
    DataLoadingResultView resultView;

    @Override
    public boolean handleMessage(Message message) {
        // Consumes every message without acting on it.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainFragmentActivity, or this cast throws ClassCastException.
        this.activity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is set up once when the fragment is created; shareGif sets it up again before
        // each share.
        ShareSDK.initSDK(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_gifs, container, false);
        view.findViewById(R.id.left_menu_btn).setOnClickListener(this);

        editButton = (Button) view.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);

        gridView = (GridView) view.findViewById(R.id.grid_view);

        playerLayout = (LinearLayout) view.findViewById(R.id.gif_player);
        playerLayout.setOnClickListener(this);
        gifView = (GifView) view.findViewById(R.id.gif_view);

        resultView = (DataLoadingResultView) view.findViewById(R.id.data_loading_result);
        // Only the prompt text is set here; whether the view is visible is decided in showResult.
        resultView.setResultPrompt(getString(R.string.no_more_gifs));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter needs the activity from onAttach and the grid from onCreateView, so it is
        // built only after both have run.
        adapter = new MyGifsGridAdapter(activity, this);
        gridView.setAdapter(adapter);

        // A new task is needed per load because an AsyncTask instance can execute only once.
        new LoadGifsTask().execute();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.left_menu_btn == viewId) {
            activity.showMenu();
        } else if (viewId == R.id.edit_btn) {
            // Two-state toggle: the first tap sets editMode to true and relabels the button to
            // "finish", and the next tap reverts both.
            if (editMode) {
                editMode = false;
                editButton.setText(R.string.history_avatar_edit);
            } else {
                editMode = true;
                editButton.setText(R.string.history_avatar_finish);
            }
            adapter.setShowDelete(editMode);
            adapter.notifyDataSetChanged();
        } else if (R.id.gif_player == viewId) {
            // Tapping the player overlay stops the GIF, hides the overlay and enables the edit
            // button again.
            gifView.stop();
            playerLayout.setVisibility(View.INVISIBLE);
            editButton.setEnabled(true);
        }
    }

    class LoadGifsTask extends AsyncTask<Void, Void, Boolean> {
        private final String gifDir;

        public LoadGifsTask() {
            // The constructor runs on the UI thread, so gifPaths is reset before doInBackground
            // starts adding to it.
            gifPaths = new ArrayList<>();
            gifDir = MyApplication.getMediaDir() + File.separator + "gifTrans";

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            try {
                List<File> files = new ArrayList<>();
                FileUtil.findFiles(files, gifDir, "+gif", true);

                // Keying by path collapses any duplicate paths, and each value is
                // File.lastModified in milliseconds.
                Map<String, Long> map = new HashMap<>();
                for (File file : files) {
                    map.put(file.getPath(), file.lastModified());
                }
                List<Map.Entry<String, Long>> listMap = new ArrayList<>(map
                        .entrySet());
                // newest files first
                Collections.sort(listMap, new ModifiedTimeComparator2(this));
                for (int i = 0; i < listMap.size(); i++) {
                    Map.Entry<String, Long> entry = listMap.get(i);
                    gifPaths.add(entry.getKey());
                }
                // True whenever no exception was thrown, so an empty folder still gives true with
                // an empty list.
                result = true;
            } catch (Exception ex) {
                // After an exception gifPaths may hold only the entries added before the failure.
                LogUtil.error("MyGifsFragment", ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected void showResult(Boolean result) {
            // On false the adapter keeps its previous paths, while the visibility check below
            // still reads the current gifPaths.
            if (result) {
                adapter.setPaths(gifPaths);
                adapter.notifyDataSetChanged();
            }
            if(gifPaths != null && gifPaths.size() > 0) {
                editButton.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
            }else{
                editButton.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlay(int position) {
        // Assumes the adapter's positions match gifPaths, since the adapter was given this list.
        String filePath = gifPaths.get(position);

        Intent intent = new Intent(activity, GifShowActivity.class);
        // GifShowActivity receives the intent_type extra and the absolute path of the tapped GIF.
        intent.putExtra("intent_type", 1);
        intent.putExtra("gif_path", filePath);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onShare(int position) {
        String gifPath = gifPaths.get(position);

        // The fixed title and text both end up in ShareCallback; the text ends with
        // Config.HOST_NAME, which is also passed as the last argument.
        shareGif("疯狂表脸App制作",
                "视频换脸，Gif换脸，尽在《疯狂表脸》下载链接：" + Config.HOST_NAME, gifPath, Config.HOST_NAME);
    }

    private void shareGif(String title, String content, String gifPath, String gifUrl) {
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        // QZone and WeChat Moments are hidden from the share menu.
        oks.addHiddenPlatform(QZone.NAME);
        oks.addHiddenPlatform(WechatMoments.NAME);

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // setImagePath是本地的图片路径
        oks.setImagePath(gifPath);
        LogUtil.debug("MyGifsFragment", "ImagePath  "+gifPath);

        oks.setSilent(true);
        // The title and text reach each platform only through ShareCallback, because oks itself is
        // given just the image path and notification.
        oks.setShareContentCustomizeCallback(new ShareCallback(this, title, content));
        oks.show(getActivity());
    }

    @Override
    public void onDelete(int position) {
        String gifPath = gifPaths.get(position);
        // The File is built from the part of gifPath before its last slash; for example,
        // .../gifTrans/abc/x.gif gives .../gifTrans/abc, and that path is what DeleteGifListener
        // passes to FileUtil.deleteFile.
        int separateIndex = gifPath.lastIndexOf("/");
        String filePath = gifPath.substring(0, separateIndex);
        final File file = new File(filePath);
        // When that path does not exist no dialog is built and nothing happens; otherwise the
        // negative button carries the delete action and the positive button cancels.
        if (file.exists()) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setTitle(R.string.custom_dialog_title);
            dialog.setMessage(R.string.delete_gif_dialog_message);
            dialog.setNegativeButton(R.string.delete_gif_dialog_negative_btn_text,
                    new DeleteGifListener(this, file, dialog, position));
            dialog.setPositiveButton(R.string.delete_gif_dialog_positive_btn_text, new CancelDialogListener(this, dialog));
        }
    }
}
