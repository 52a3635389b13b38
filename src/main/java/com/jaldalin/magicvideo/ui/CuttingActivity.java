/*
 * Sizing waits for the content view to be laid out; initLayout then loads the intent's photo as
 * head 0 and posts message 0, which runs ParseConfigTask off the main thread to read the head
 * count from the resource's XML config. Only after a successful parse does setupViews build the
 * head grid, the decoration pages and head 0's CuttingFragment. The lists fragments and
 * fragmentHeads grow in step, and every lookup of the head being edited goes through
 * fragmentHeads.indexOf(currentIndex). bitmaps holds each head's source photo or placeholder,
 * while selectedBitmaps holds finished heads, which the grid prefers and SaveHeadsTask writes out.
 */
package com.jaldalin.magicvideo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.slidingdrawer.SlidingLayer;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.adapter.FragmentListPagerAdapter;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;
import com.jaldalin.magicvideo.util.StringSparseArray;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lets the user pick a photo for each head and decorate each head in its own CuttingFragment. It then
 * saves the heads and hands the paths on, to WatermarkService for video (intentType 0) or
 * GifSaveAndShare for gif (intentType 1).
 */
public class CuttingActivity extends ActionBarActivity implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
    private SlidingLayer slidingLayer;
    private RadioGroup tabGroup;
    /**
     * One fifth of the screen width, e.g. 216 px on a 1080 px screen; grid cells, pager rows and
     * the left column derive from it.
     */
    private int itemWidth;
    private int headWidth;
    private ImageButton handleButton;
    private GridView headsGrid;
    private HeadAdapter headAdapter;
    private List<Fragment> pageFragments;
    private List<CuttingFragment> fragments;
    /**
     * Parallel to fragments: fragmentHeads.get(k) is the head index edited by fragments.get(k), so
     * fragments are stored in the order photos were picked, not by head index.
     */
    private List<Integer> fragmentHeads;
    private ViewPager viewPager;
    /**
     * Head index to source photo or default face; its size is the grid's item count.
     */
    private ConcurrentHashMap<Integer, Bitmap> bitmaps;
    /**
     * Head index to the finished head set through setHeadBitmap; these override bitmaps in the
     * grid and are the only bitmaps saved.
     */
    private ConcurrentHashMap<Integer, Bitmap> selectedBitmaps;
    View contentView;
    private Handler handler;
    private FragmentManager fragmentManager;
    private int currentIndex;
    /**
     * Head waiting for a photo from the source dialog; onActivityResult uses it when the photo
     * arrives.
     */
    private int pendingIndex;
    private List<BadgeView> badges;
    private Button completeButton;
    /**
     * Stays 1 until parseConfig copies the head count from the config.
     */
    private int maxItemSize = 1;
    private int intentType;
    private ParseConfigTask parseTask;
    private ResVideoInf videoInfo;
    private ResGifInf gifInfo;
    /**
     * Number of pager rows, 1 or 2, decided in initLayout from the spare height.
     */
    private int rowCount = 1;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is posted at the end of initLayout, so the parse starts after the layout
        // callback has returned.
        if (msg.what == 0) {
            parseTask = new ParseConfigTask();
            parseTask.execute();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting);
        getSupportActionBar().hide();
        contentView = findViewById(android.R.id.content);
        // initLayout reads contentView's height, which is only meaningful once a layout pass has
        // happened, so the view is kept and a global layout listener is registered on it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new CuttingLayoutListener(this));
    }

    public void initLayout() {
        final int screenWidth = MyApplication.getScreenWidth();
        itemWidth = screenWidth / 5;
        final int activityHeight = contentView.getHeight();
        LogUtil.log("CuttingActivity", "activity height  " + activityHeight);
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);

        pageFragments = new ArrayList<>();
        badges = new ArrayList<>();
        final int height = DensityUtil.dpToPx(this, 32.0F);
        final LinearLayout badgeGroup = (LinearLayout) findViewById(R.id.badge_group);
        final int radius = DensityUtil.dpToPx(this, 8.0F);
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            final RadioButton radioButton = (RadioButton) tabGroup.getChildAt(i);
            final Drawable drawable = radioButton.getCompoundDrawables()[1];
            // Scales each tab's top icon to 32dp high and keeps its aspect ratio; e.g. a 60 x 40
            // icon at height 96 px becomes 60*96/40 = 144 px wide. Multiplying before dividing
            // keeps integer precision.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height/drawable.getIntrinsicHeight(), height);
            radioButton.setCompoundDrawables(null, drawable, null, null);
            final View group = badgeGroup.getChildAt(i);
            // One badge per tab, attached to the badge_group child at the same position, so the
            // two layouts need the same number of children in the same order.
            final BadgeView badgeView = new BadgeView(this, group);
            badgeView.setWidth(radius);
            badgeView.setHeight(radius);
            badgeView.setBackgroundResource(R.drawable.shape_filled_red_circle_bg);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badges.add(badgeView);
        }

        // Height left after two 48dp bars and the square cutting area; e.g. 1920 px tall, 1080 px
        // wide at 3x density gives 1920-144-1080-144 = 552 >= 432, so two rows.
        final int checkHeight = activityHeight - DensityUtil.dpToPx(this, 48.0F) - screenWidth
                - DensityUtil.dpToPx(this, 48.0F);
        if ((checkHeight) >= itemWidth * 2) {
            rowCount = 2;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, itemWidth * rowCount);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setLayoutParams(params);
        tabGroup.setOnCheckedChangeListener(this);

        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.cutting_layout);
        // The cutting frame is four item widths plus 4 px wide and screen width plus 8 px high,
        // shifted right by one item width minus 4 px; at 1080 px that is 868 x 1088 with a 212 px
        // margin, leaving the left fifth for the head column.
        params = new LinearLayout.LayoutParams(4 + (screenWidth / 5) * 4, screenWidth + 8);
        params.setMargins(-4 + screenWidth / 5, 0, 0, 0);
        frameLayout.setLayoutParams(params);

        slidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer);
        // The drawer gets the height left after the 48dp bar, the pager rows and 40dp.
        params = new LinearLayout.LayoutParams(screenWidth,activityHeight-
                DensityUtil.dpToPx(this,48.0F)-itemWidth*rowCount- DensityUtil.dpToPx(this, 40.0F));
        slidingLayer.setLayoutParams(params);

        headWidth = itemWidth - DensityUtil.dpToPx(this, 8.0F);

        slidingLayer.setOffsetDistance(headWidth);
        // Leaves the drawer closed with gestures off, so handleButton is the only way to open or
        // close it.
        slidingLayer.openLayer(false);
        slidingLayer.closeLayer(false);
        slidingLayer.setSlidingEnabled(false);

        LinearLayout.LayoutParams handleParams;
        final LinearLayout viewById = (LinearLayout) findViewById(R.id.handle);

        handleParams = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth);
        handleParams.gravity = Gravity.CENTER_VERTICAL;
        viewById.setLayoutParams(handleParams);

        // 根据intentType初始化数据
        final Intent intent = getIntent();
        // A missing extra gives -1, which sets neither info; parseConfig then passes a null File
        // to FileInputStream, which throws, and the activity shows the parse error and finishes.
        intentType = intent.getIntExtra("intent_type", -1);
        if (intentType == 0) {
            videoInfo = (ResVideoInf) intent.getSerializableExtra("resVideoInf");
        } else if (1 == intentType) {
            gifInfo = (ResGifInf) intent.getSerializableExtra("resGifInf");
        }

        bitmaps = new ConcurrentHashMap<>();
        final Uri uri = intent.getData();
        LogUtil.log("CuttingActivity", "uri is " + uri);
        // Head 0's photo comes with the intent, requested at four item widths, the width of the
        // cutting area; if it fails to load the method returns before any parse is started.
        final Bitmap bitmap = BitmapUtil.loadBitmap(this, uri, itemWidth * 4, true, true);
        if (null == bitmap){
            Toast.makeText(this,"图片加载失败",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        bitmaps.put(0, bitmap);
        handler = new Handler(this);
        handler.sendEmptyMessage(0);
    }

    private void setupViews() {
        initListeners();
        initStatusValue();
    }

    private void initListeners() {
        final View backView = findViewById(R.id.back_txt);
        completeButton = (Button) findViewById(R.id.complete_btn);
        backView.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        headsGrid = (GridView) findViewById(R.id.heads_grid);
        headsGrid.setLayoutParams(new LinearLayout.LayoutParams(headWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 根据头像个数分配bitmaps的大小
        // 第一次只需要给第一个head的bitmap赋值即可
        for (int i = 1; i < maxItemSize; i++) {
            bitmaps.put(i, BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_face));
        }
        headAdapter = new HeadAdapter();
        headsGrid.setAdapter(headAdapter);
        headsGrid.setOnItemClickListener(this);

        handleButton = (ImageButton) findViewById(R.id.handle_img_btn);
        handleButton.setLayoutParams(new LinearLayout.LayoutParams(headWidth, headWidth));
        handleButton.setOnClickListener(this);
    }

    private void initStatusValue() {
        selectedBitmaps = new ConcurrentHashMap<>();
        // 创建DecorationFragment2
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            // One decoration page per tab, with page index equal to tab position; onCheckedChanged
            // depends on that order.
            pageFragments.add(DecorationFragment2.newInstance(i, rowCount));
        }
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), pageFragments));
        viewPager.setCurrentItem(0);

        fragments = new ArrayList<>();
        // Head 0 always owns the first fragment because its photo arrived with the intent.
        final CuttingFragment fragment = CuttingFragment.newInstance(0);
        currentIndex = 0;
        fragments.add(fragment);
        fragmentHeads = new ArrayList<>();
        fragmentHeads.add(0);

        // 给CuttingActivity添加默认显示的fragment
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.cutting_layout, fragment).commit();
    }

    public Bitmap getBitmap(int index) {
        // Returns the source photo or placeholder for a head index, or null for an unknown index.
        return bitmaps.get(index);
    }

    /**
     * A null bitmap is ignored; otherwise the finished head replaces the source photo in the grid
     * and is queued for saving.
     */
    public void setHeadBitmap(int index, Bitmap bitmap) {
        if (bitmap != null) {
            selectedBitmaps.put(index, bitmap);
            headAdapter.notifyDataSetChanged();
        }
    }

    public boolean applyToCurrent(int index, String item) {
        // Routes a decoration toggle to the fragment of the head being edited and returns its
        // result.
        return fragments.get(fragmentHeads.indexOf(currentIndex)).toggleDecoration(index, item);
    }

    public void refreshPages() {
        ((DecorationFragment2) pageFragments.get(0)).applyDefaultCap(0);
        updateBadges();
    }

    public void updateBadges() {
        for (int i = 0; i < pageFragments.size(); i++) {
            // The current head's layer paths are pushed into every page; badge i is shown only
            // when layer entry i is non-empty, so layer keys line up with tab positions.
            final StringSparseArray sparseArray = fragments.get(fragmentHeads.indexOf(currentIndex)).getLayerPaths();
            ((DecorationFragment2) pageFragments.get(i)).setDecorations(sparseArray);
            final BadgeView badgeView = badges.get(i);
            if (TextUtils.isEmpty((String) sparseArray.get(i))) {
                badgeView.hide();
            } else {
                badgeView.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;
            case R.id.complete_btn:
                final SaveHeadsTask saveHeadsTask = new SaveHeadsTask();
                saveHeadsTask.execute();
                break;
            case R.id.handle_img_btn:
                if (!slidingLayer.isOpened()) {
                    slidingLayer.openLayer(true);
                } else {
                    slidingLayer.closeLayer(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.log("CuttingActivity", "onItemClick " + position);
        // Tapping the head already being edited does nothing.
        if (currentIndex == position) {
            return;
        }
        // The choice depends on selectedBitmaps, not on whether a fragment exists: heads with a
        // finished bitmap are switched to, and the rest prompt for a photo source.
        if (selectedBitmaps.containsKey(position)) {
            currentIndex = position;
            showFragment(position);
            headAdapter.notifyDataSetChanged();
            updateBadges();
        } else {
            pendingIndex = position;
            showPhotoSourceDialog();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Page 0 covers the first tab and any unlisted id.
        int page = 0;
        switch (checkedId) {

            case R.id.hair:
                page = 1;
                break;
            case R.id.glasses:
                page = 2;
                break;
            case R.id.beard:
                page = 3;
                break;
            case R.id.adorn:
                page = 4;
                break;
            default:
                break;
        }
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
        ((DecorationFragment2) pageFragments.get(page)).setDecorations(fragments.get(fragmentHeads.indexOf(currentIndex)).getLayerPaths());
    }

    private void showFragment(int index) {
        // Converts the head index to its position in fragments, then hides every other fragment
        // and shows that one in a single transaction; the head must already be in fragmentHeads.
        index = fragmentHeads.indexOf(index);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = index - 1; i >= 0; i--) {
            transaction.hide(fragments.get(i));
        }
        for (int i = index + 1; i < fragments.size(); i++) {
            transaction.hide(fragments.get(i));
        }
        transaction.show(fragments.get(index));
        transaction.commit();
    }

    private void showPhotoSourceDialog() {
        final String[] names = getResources().getStringArray(R.array.get_photos);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Tapping an item in the dialog is handled by PhotoSourceDialogListener2, which is given
        // this activity.
        final PhotoSourceDialogListener2 listener = new PhotoSourceDialogListener2(this);
        builder.setItems(names, listener);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 111 with a non-null data intent and URI is handled; every other
        // result leaves the current head unchanged.
        if (resultCode == 111 && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {

                try {
                    final Bitmap bitmap = BitmapUtil.loadBitmap(this, uri, itemWidth * 4, true, true);
                    if (bitmap == null) {
                        ToastUtils.showToast(CuttingActivity.this, "图片加载失败，请重试！");
                        return;
                    }
                    // The photo, a new fragment and its head index are added together so fragments
                    // and fragmentHeads stay parallel, and the new head becomes current.
                    bitmaps.put(pendingIndex, bitmap);

                    final CuttingFragment fragment = CuttingFragment.newInstance(pendingIndex);
                    currentIndex = pendingIndex;
                    fragments.add(fragment);
                    fragmentHeads.add(pendingIndex);
                    fragmentManager.beginTransaction().add(R.id.cutting_layout, fragment).commit();

                    showFragment(pendingIndex);
                } catch (OutOfMemoryError e) {
                    ToastUtils.showToast(CuttingActivity.this, "图片加载失败，请重试！");
                }

            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    private class HeadAdapter extends BaseAdapter {
        /**
         * Index icons exist for positions 0 to 3 only, so the grid supports at most four heads.
         */
        private int[] headIcons = new int[]{R.drawable.head_index1, R.drawable.head_index2, R.drawable.head_index3, R.drawable.head_index4};

        @Override
        public Object getItem(int position) {
            return getHead(position);
        }

        @Override
        public int getCount() {
            // After setup this equals maxItemSize, one cell per head.
            return bitmaps.size();
        }

        public Bitmap getHead(int position) {
            // A finished head takes precedence over the source photo; the null check covers calls
            // made before initStatusValue creates the map.
            if (selectedBitmaps != null && selectedBitmaps.containsKey(position)) {
                return selectedBitmaps.get(position);
            }
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated and sized to headWidth once, and recycled rows reuse the holder
            // from the tag.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.item_long_click_show_delete_icon_grid, parent,
                        false);
                holder = new ViewHolder();
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);
                holder.parent.setLayoutParams(new AbsListView.LayoutParams(headWidth, headWidth));
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                holder.check.setBackgroundResource(R.drawable.selector_right_top_bottom_radius_bg);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.headIndex = (ImageView) convertView.findViewById(R.id.iv_head_index);
                holder.headIndex.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置头像
            final Bitmap headBitmap = getHead(position);
            holder.image.setImageBitmap(headBitmap);
            // 设置checkbox
            if (position == currentIndex) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
            // 设置脸1,2,3,4图标
            holder.headIndex.setImageResource(headIcons[position]);
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout parent;
            CheckBox check;
            ImageView image;
            ImageView headIndex;
        }
    }

    private class SaveHeadsTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        /**
         * The directory created here is his_avatar, while the saved paths are built from
         * MattingActivity.AVATAR_DIR_NAME.
         */
        private final String avatarDir = File.separator + "his_avatar" + File.separator;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            final File file = new File(MyApplication.getMediaDir() + avatarDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            final ArrayList<String> avatarLists = new ArrayList<>();
            final Set<Map.Entry<Integer, Bitmap>> set = selectedBitmaps.entrySet();
            final Iterator<Map.Entry<Integer, Bitmap>> iterator = set.iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Integer, Bitmap> entry = iterator.next();
                final Bitmap bitmap = entry.getValue();
                final String avatarPath = MyApplication.getMediaDir() + MattingActivity.AVATAR_DIR_NAME
                        + UrlUtil.generateFileName() + ".png";
                BitmapUtil.saveBitmap(avatarPath, bitmap);
                avatarLists.add(avatarPath);
                try {
                    // Each save is followed by a half-second pause, so n heads take at least n x
                    // 0.5 s.
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
            // 图片不够的以默认图片补上 only for video
            if (intentType == 0) {
                final String defaultPath = CuttingActivity.this.getExternalFilesDir(null).getPath() + File.separator
                        + "decorations" + "/Face" + "/faceEx" + "@2x+png";
                for (int i = avatarLists.size(); i < CuttingActivity.this.maxItemSize; i++) {
                    avatarLists.add(defaultPath);
                }
            }
            return avatarLists;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            completeButton.setEnabled(false);
            // The button stays disabled while saving and is enabled again only on failure.
            progressDialog = ProgressDialog.show(CuttingActivity.this, null, "正在生成头像,请稍候...");

        }

        protected void onSaveFinished(ArrayList<String> avatarLists) {
            // 生成完所有头像，才进入下一页
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            // Fails when fewer paths than fragments come back; e.g. a gif with two photo heads but
            // only one finished head gives 1 < 2, so the user is told to retry.
            if (avatarLists == null || avatarLists.size() < fragments.size()) {
                completeButton.setEnabled(true);
                ToastUtils.showLongToast(CuttingActivity.this, "生成头像失败,请重试...");
                return;
            }
            if (intentType == 0) {
                // For video, the service gets the resource code, the paths as an Object array and
                // the video info; the save-and-share screen is opened and this activity finishes.
                final Intent intent = new Intent(CuttingActivity.this, WatermarkService.class);
                intent.putExtra("videoCode", videoInfo.getResourcesCode());
                intent.putExtra("headImgPaths", avatarLists.toArray());
                intent.putExtra("resVideoInf", videoInfo);
                startService(intent);

                final Intent intent1 = new Intent(CuttingActivity.this, SaveAndShareActivity.class);
                intent1.putExtra("resVideoInf", videoInfo);
                startActivity(intent1);
                finish();
            } else if (1 == intentType) {
                // For gif, the paths go straight to GifSaveAndShare.
                final Intent intent = new Intent(CuttingActivity.this, GifSaveAndShare.class);
                intent.putExtra("headImgPaths", avatarLists.toArray());
                intent.putExtra("resGifInf", gifInfo);
                startActivity(intent);
                finish();
            }
        }
    }

    private class ParseConfigTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return parseConfig();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onParseFinished(result);
        }

        /**
         * Builds the config path from the resource code by intent type, checks for cancellation
         * before and after the native parse, and copies the parsed head count into maxItemSize;
         * any exception is logged and reported as false.
         */
        protected Boolean parseConfig() {
            try {
                File file = null;
                if (intentType == 0) {
                    String videoResCode = videoInfo.getResourcesCode();
                    file = new File(MyApplication.getMediaDir(), "videoRes" + File.separator + videoResCode
                            + File.separator + videoResCode + "+xml");
                } else if (1 == intentType) {
                    final String resourcesGifCode = gifInfo.getResourcesGifCode();
                    file = new File(MyApplication.getMediaDir(), "gifRes" + File.separator + resourcesGifCode
                            + File.separator + resourcesGifCode + "+xml");
                }
                if (isCancelled()) {
                    return false;
                }
                NativeCallJava.pullxml(new FileInputStream(file));
                if (isCancelled()) {
                    return false;
                }

                maxItemSize = NativeCallJava.headNumber;
                return true;
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            return false;
        }

        protected void onParseFinished(Boolean result) {
            // On false, the error toast is shown and the activity finishes, since head editing
            // cannot start without a head count.
            if (isCancelled()) {
                return;
            }
            try {
                if (result) {
                    LogUtil.log("CuttingActivity", "maxItemSize " + maxItemSize);
                    setupViews();
                } else {
                    Toast.makeText(CuttingActivity.this, "配置文件解析出错,请重试!", Toast.LENGTH_LONG).show();
                    CuttingActivity.this.finish();
                }
            } catch (Exception e) {
                LogUtil.logException("CuttingActivity", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running parse keeps AsyncTask from calling onPostExecute, so setupViews
        // never runs after the activity has been destroyed.
        if (null != parseTask && parseTask.getStatus() == AsyncTask.Status.RUNNING) {
            parseTask.cancel(true);
        }
    }
}
