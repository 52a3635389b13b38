/*
 * Lets the user collect face photos for a video or GIF template and cut a head out of each before
 * generating the result. The first photo comes from the launching intent; more arrive through a
 * picker in onActivityResult. Each photo gets its own MattingFragment, kept in fragments at the
 * same index as its URI in photoUris. A horizontal grid shows the photos plus a trailing add cell:
 * tapping a photo shows its fragment, and long-pressing an added photo toggles delete mode. Source
 * and cut-out bitmaps live in two maps keyed by URI, read by the grid and the fragments, and
 * GenerateHeadTask saves each fragment's cut-out in order and passes the paths to the next screen.
 */
package com.jaldalin.magicvideo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAbsListView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAdapterView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.DisplayUtils;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MattingActivity extends FragmentActivity implements View.OnClickListener,
        TwoWayAdapterView.OnItemClickListener, TwoWayAdapterView.OnItemLongClickListener {

    /**
     * Subfolder of the app media directory that GenerateHeadTask creates if it is missing; it is
     * wrapped in separators so it can be appended directly to a path string.
     */
    public static final String AVATAR_DIR_NAME = File.separator + "his_avatar" + File.separator;

    private TextView tipsText;
    // 生成头像按钮
    private Button completeButton;
    //图片展示,选中等
    private TwoWayGridView photoGrid;
    private PhotoGridAdapter adapter;
    //图片列表大小
    private int itemSize;
    private int screenWidth;

    // 删除模式
    private boolean deleteMode;
    //图片删除时动画
    private Animation shakeAnimation;
    /**
     * Grid position of the photo whose fragment is shown, and the only cell drawn checked; it
     * equals the photo's index in photoUris because the add cell is always last.
     */
    private int selectedIndex;

    //头像个数
    private int headCount = 1;

    private FragmentManager fragmentManager;
    /**
     * One MattingFragment per photo, at the same index as its URI in photoUris; showFragment,
     * deletion and GenerateHeadTask all rely on that alignment.
     */
    private List<Fragment> fragments;
    /** 现在的照片源, 保存照片的Bitmap */
    private List<Uri> photoUris;
    private ConcurrentHashMap<Uri, Bitmap> photoBitmaps;
    /** 扣图后生成的Bitmap */
    private ConcurrentHashMap<Uri, Bitmap> mattingBitmaps;

    //图片展示高度计算
    private int topOffset;
    private int fragmentHeight;

    private Handler handler = new MattingHandler(this);

    //小图片选择是否选中标志
    private Map<Integer, Boolean> checkedStates;

    private ResGifInf gifInfo;
    private ResVideoInf videoInfo;
    /**
     * 0 means a video template and videoInfo is set, 1 means a GIF template and gifInfo is set;
     * any other value leaves both null.
     */
    private int intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_matting);
        Intent intent = getIntent();
        // A missing extra yields -1, which matches neither branch.
        intentType = intent.getIntExtra("intent_type", -1);
        if (intentType == 0) {
            videoInfo = (ResVideoInf) intent.getSerializableExtra("resVideoInf");
        } else if (1 == intentType) {
            gifInfo = (ResGifInf) intent.getSerializableExtra("resGifInf");
        }
        //图片源
        photoUris = new ArrayList<Uri>();
        // The intent's data URI is the first photo and the key for grid position 0, the one photo
        // that can never be deleted.
        photoUris.add(intent.getData());
        LogUtil.d("mPhotoUri   " + photoUris.get(0));

        photoBitmaps = new ConcurrentHashMap<Uri, Bitmap>();
        mattingBitmaps = new ConcurrentHashMap<Uri, Bitmap>();
        findViewById(R.id.matting_back_txt).setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.matting_complete_btn);
        completeButton.setOnClickListener(this);

        photoGrid = (TwoWayGridView) findViewById(R.id.gridView);
        tipsText = (TextView) findViewById(R.id.head_photo_tips);

        checkedStates = new HashMap<Integer, Boolean>();

        // Posts message 0 to the MattingHandler after 50 ms rather than building the grid inside
        // onCreate.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Loads the first photo scaled to the grid width, sizes the cells, and creates and adds the
     * first fragment; if the load fails it toasts and finishes before any adapter or fragment
     * exists.
     */
    final void initGrid() {
        screenWidth = MyApplication.getScreenWidth();
        int screenGridWidth = screenWidth - DensityUtil.dpToPx(this, 32.0F);
        Uri photoUri = photoUris.get(0);
        Bitmap orginBitmap = BitmapUtil.loadBitmap(this, photoUri, screenGridWidth, true, false);
        if (orginBitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        photoBitmaps.put(photoUri, orginBitmap);
        //PX值
        itemSize = (screenWidth - DensityUtil.dpToPx(this, 48.0F)) / 5;

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_icon_shake);
        shakeAnimation.reset();
        shakeAnimation.setFillAfter(true);

        adapter = new PhotoGridAdapter();
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemLongClickListener(this);
        photoGrid.setOnItemClickListener(this);

        fragments = new ArrayList<Fragment>();
        topOffset = itemSize + DensityUtil.dpToPx(this, 16.0F);

        photoGrid.setColumnWidth(itemSize);
        photoGrid.setStretchMode(TwoWayGridView.NO_STRETCH);
        photoGrid.setRowHeight(itemSize);
        // The grid is four cells wide and one row high.
        photoGrid.setLayoutParams(new LinearLayout.LayoutParams(itemSize * 4, itemSize));

        // Fragment height is what remains of the screen after the grid row plus 16 dp, a 48 dp
        // strip and the status bar.
        fragmentHeight = DensityUtil.getScreenHeight(this) - topOffset - DensityUtil.dpToPx(this, 48.0F) - DisplayUtils.getStatusBarHeight(this);
        Fragment fragment = MattingFragment.newInstance(itemSize, topOffset, fragmentHeight, photoUri);
        fragments.add(fragment);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();

        checkedStates.put(0, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.matting_back_txt) {
            finish();
        } else if (R.id.matting_complete_btn == id) {
            // Generation runs off the UI thread; the task disables this button first.
            new GenerateHeadTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same label.
        StatService.onPageStart(this, "生成头像");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "生成头像");
    }

    /**
     * GridView 的长点击监听器, 点击后控制("照片")变成/回复常态.
     */
    @Override
    public boolean onItemLongClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // Only type 1 cells, the photos added after the first, toggle delete mode; the first photo
        // and the add cell ignore long presses, but the event is still consumed by returning true.
        if (1 == adapter.getItemViewType(position)) {
            deleteMode = !deleteMode;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // Any tap leaves delete mode. The add cell opens the picker, and any other cell becomes
        // selected with its fragment shown; the refresh then redraws the check marks and delete
        // icons.
        deleteMode = false;
        if (2 == adapter.getItemViewType(position)) {
            showPhotoPicker();
        } else {
            selectedIndex = position;
            showFragment(position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides every fragment except the one at position and shows that one, all in one transaction;
     * position must be a valid index into fragments.
     */
    private void showFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = position - 1; i >= 0; i--) {
            fragmentTransaction.hide(fragments.get(i));
        }
        for (int i = position + 1; i < fragments.size(); i++) {
            fragmentTransaction.hide(fragments.get(i));
        }
        fragmentTransaction.show(fragments.get(position));
        fragmentTransaction.commit();
    }

    private void showPhotoPicker() {
        String[] photos = getResources().getStringArray(R.array.get_photos);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(photos, new PhotoSourceDialogListener(this));
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 is handled; other codes, a null intent or a null data URI are
        // ignored.
        if (resultCode == 111) {
            if (data != null) {
                Uri sourceUri = data.getData();
                // The new photo is keyed by a URI built from the current time in milliseconds
                // rather than the source URI, so choosing the same picture twice still gives two
                // separate map entries.
                Uri destUri = Uri.parse("" + System.currentTimeMillis());
                if (sourceUri != null) {
                    // The key is appended before loading and removed again if loading fails, which
                    // keeps photoUris and photoBitmaps in step.
                    photoUris.add(destUri);
                    Bitmap faceBitmap = BitmapUtil.loadBitmap(this, sourceUri, screenWidth, true, true);
                    if (faceBitmap == null) {
                        photoUris.remove(destUri);
                        Toast.makeText(this, "图片加载失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 保存图片
                    photoBitmaps.put(destUri, faceBitmap);
                    // The new photo is last in the list, so it becomes the selected cell.
                    selectedIndex = photoUris.size() - 1;
                    adapter.notifyDataSetChanged();
                    Fragment fragment = MattingFragment.newInstance(itemSize, topOffset, fragmentHeight, destUri);
                    fragments.add(fragment);
                    // The fragment is added in one transaction, then shown, with the others
                    // hidden, in a second.
                    fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
                    showFragment(selectedIndex);
                }
            }
        }
    }

    public Bitmap getPhotoBitmap(Uri uri) {
        return photoBitmaps.get(uri);
    }

    public Bitmap getMattingBitmap(Uri uri) {
        return mattingBitmaps.get(uri);
    }

    /**
     * Only replaces an existing entry; an unknown URI is ignored and the grid is not refreshed.
     */
    public void updatePhotoBitmap(Uri uri, Bitmap bitmap) {
        if (photoBitmaps.containsKey(uri)) {
            photoBitmaps.replace(uri, bitmap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds or overwrites the cut-out for uri and refreshes the grid, which shows a cut-out in
     * preference to the source photo.
     */
    public void putMattingBitmap(Uri uri, Bitmap bitmap) {
        if (mattingBitmaps != null) {
            mattingBitmaps.put(uri, bitmap);
            adapter.notifyDataSetChanged();
        }
    }

    public Animation getShakeAnimation() {
        return shakeAnimation;
    }

    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus the trailing add cell.
            return photoUris.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getPhotoUri(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the first photo (type 0), the last position is the add cell (type 2),
            // and everything between is an added photo (type 1). With one photo, positions 0 and 1
            // give types 0 and 2.
            return position == 0 ? 0 : position == (getCount() - 1) ? 2 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            View gridItem = convertView;
            // Views are inflated only when none is recycled, so the delete listener is attached
            // once per inflated view; it behaves the same on any cell because it recomputes its
            // target on click.
            if (null == convertView) {
                gridItem = getLayoutInflater().inflate(R.layout.item_long_click_show_delete_icon_grid, parent, false);
                holder = new GridItemHolder();
                holder.parentLayout = (RelativeLayout) gridItem.findViewById(R.id.parent);
                holder.parentLayout.setLayoutParams(new TwoWayAbsListView.LayoutParams(itemSize, itemSize));
                holder.checkBox = (CheckBox) gridItem.findViewById(R.id.check);
                holder.photoView = (ImageView) gridItem.findViewById(R.id.image);
                holder.deleteView = (ImageView) gridItem.findViewById(R.id.delete);
                holder.deleteView.setOnClickListener(new DeleteClickListener(position));
                gridItem.setTag(holder);
            } else {
                holder = (GridItemHolder) gridItem.getTag();
            }

            int itemType = getItemViewType(position);
            if (2 == itemType) {
                //添加图片框样式
                if (photoUris.size() == headCount) {
                    gridItem.setVisibility(View.GONE);
                } else {
                    gridItem.setVisibility(View.VISIBLE);
                    holder.photoView.setBackgroundResource(R.drawable.add_face_btn);
                    holder.checkBox.setVisibility(View.GONE);
                }
            } else {
                Uri photoUri = getPhotoUri(position);
                // The cut-out is shown if one exists; otherwise the source photo is shown.
                Bitmap bitmap = mattingBitmaps.get(photoUri);
                if (bitmap == null) {
                    LogUtil.d("MattingActivity", "get bitmap from photoMattingBitmap by uri is null");
                    // 获取未抠图是地源图片
                    bitmap = photoBitmaps.get(photoUri);
                }
                holder.photoView.setImageBitmap(bitmap);

                if (selectedIndex == position) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Only added photos shake and show the delete icon in delete mode; the first photo
                // never does.
                if (1 == itemType) {
                    if (deleteMode) {
                        holder.deleteView.setVisibility(View.VISIBLE);
                        holder.photoView.startAnimation(shakeAnimation);
                    } else {
                        holder.deleteView.setVisibility(View.GONE);
                        holder.photoView.clearAnimation();
                    }
                }
            }
            return gridItem;
        }

        public Uri getPhotoUri(int position) {
            return photoUris.get(position);
        }

        private class GridItemHolder {
            RelativeLayout parentLayout;
            // 删除图标
            ImageView deleteView;
            //选择图片标记
            CheckBox checkBox;
            // 图片
            ImageView photoView;
        }

        private class DeleteClickListener implements View.OnClickListener {

            private int position;

            public DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // 总是删除最后一张图片
                position = MattingActivity.this.photoUris.size() - 1;
                // The guard keeps index 0, the launching photo, so with a single photo nothing
                // happens.
                if (position > 0) {
                    Uri key = getPhotoUri(position);
                    MattingActivity.this.deleteMode = false;
                    // 删除头像URI
                    MattingActivity.this.photoUris.remove(key);
                    // Selection moves to the new last photo, whose fragment is shown before the
                    // removed fragment leaves the manager and the list.
                    selectedIndex = position - 1;
                    adapter.notifyDataSetChanged();
                    //当前删除那个
                    showFragment(position - 1);
                    // 删除fragment视图
                    fragmentManager.beginTransaction().remove(fragments.get(position)).commit();
                    // 删除fragment
                    fragments.remove(position);
                    // 回收图片并删除头像
                    photoBitmaps.get(key).recycle();
                    photoBitmaps.remove(key);
                }
            }
        }
    }

    /**
     * 从fragments中取抠后图片路径, 保存进头像地址列表中.
     *
     */
    private class GenerateHeadTask extends AsyncTask<Void, Integer, ArrayList<String>> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The button stays disabled until onPostExecute either leaves the screen or re-enables
            // it on failure.
            completeButton.setEnabled(false);
            progressDialog = ProgressDialog.show(MattingActivity.this, null, "正在生成头像,请稍候...");
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            File tempFile = new File(MyApplication.getMediaDir() + AVATAR_DIR_NAME);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            ArrayList<String> headImgPaths = new ArrayList<String>();
            // Paths are collected in fragment order, so the i-th path belongs to the i-th photo;
            // each save is followed by a 500 ms pause.
            for (int index = 0; index < fragments.size(); index++) {
                MattingFragment fragment = (MattingFragment) fragments.get(index);
                String headImgPath = fragment.saveMatting();
                LogUtil.d("getMattingPath  i " + index + " path " + headImgPath);
                headImgPaths.add(headImgPath);

                try {
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            }
            // For a video, missing heads are filled with a bundled example face path until the
            // list reaches headCount; for example, one photo and headCount 3 give the real path
            // plus two copies.
            if (intentType == 0) {
                String faceExamp = getExternalFilesDir(null).getPath() + File.separator + "decorations/Face/faceEx@2x+png";
                for (int i = headImgPaths.size(); i < headCount; i++) {
                    headImgPaths.add(faceExamp);
                }
            }
            return headImgPaths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> headImgPaths) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            // Success needs at least one path per fragment; the video padding can make the list
            // longer.
            if (headImgPaths != null && headImgPaths.size() >= fragments.size()) {
                if (intentType == 0) {
                    // For a video, WatermarkService receives the template code, the paths and the
                    // info, the save screen opens, and this activity finishes.
                    Intent service = new Intent(MattingActivity.this, WatermarkService.class);
                    service.putExtra("videoCode", videoInfo.getResourcesCode());
                    service.putExtra("headImgPaths", headImgPaths.toArray());
                    service.putExtra("resVideoInf", videoInfo);
                    startService(service);
                    Intent uploadVideo = new Intent(MattingActivity.this, SaveAndShareActivity.class);
                    uploadVideo.putExtra("resVideoInf", videoInfo);
                    MattingActivity.this.startActivity(uploadVideo);
                    MattingActivity.this.finish();
                } else if (1 == intentType) {
                    Intent intent = new Intent(MattingActivity.this, GifSaveAndShare.class);
                    intent.putExtra("headImgPaths", headImgPaths.toArray());
                    intent.putExtra("resGifInf", gifInfo);
                    MattingActivity.this.startActivity(intent);
                    MattingActivity.this.finish();
                }
            } else {
                // On failure the button is re-enabled so the user can retry.
                completeButton.setEnabled(true);
                ToastUtils.showLongToast(MattingActivity.this, "生成头像失败,请重试...");
            }
        }
    }

    //解析配置文件
    class ParseConfigTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Builds the template config path under the media directory as
         * <kind>Res/<code>/<code>+xml, parses it natively, and reads the head count from
         * NativeCallJava.headNumber.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            File configFile = null;
            if (intentType == 0) {
                String resourcesCode = videoInfo.getResourcesCode();
                configFile = new File(MyApplication.getMediaDir(), "videoRes" + File.separator + resourcesCode + File.separator + resourcesCode + "+xml");
            } else if (1 == intentType) {
                String resourcesGifCode = gifInfo.getResourcesGifCode();
                configFile = new File(MyApplication.getMediaDir(), "gifRes" + File.separator + resourcesGifCode + File.separator + resourcesGifCode + "+xml");
            }
            FileInputStream configStream = null;
            try {
                // If intentType is neither 0 nor 1, configFile is still null, the constructor
                // throws, and the generic catch leads to returning false.
                configStream = new FileInputStream(configFile);
                NativeCallJava.pullxml(configStream);
                headCount = NativeCallJava.headNumber;
                return true;
            } catch (FileNotFoundException e) {
                LogUtil.e(e);
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (configStream != null) {
                    try {
                        configStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the tip shows headCount and the grid is refreshed so the add cell's
            // visibility follows the new count; on failure the screen closes.
            if (result) {
                String template = getResources().getString(R.string.head_photo_tips);
                tipsText.setText(String.format(template, headCount));
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(MattingActivity.this, "制作配置文件解析出错,请重试!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
