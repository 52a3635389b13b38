/*
 * Lets the user position a photo inside a square frame and layer a hat, a hair piece and any
 * number of expression stickers over it, each on its own draggable view. A horizontal grid lists
 * the layers in a fixed order: photo, hat, hair, expressions, then an add cell; tapping a cell
 * picks which view receives touches from a shared overlay, and long-pressing toggles delete mode.
 * Decorations come back from DecorationsActivity through onActivityResult and are kept in the
 * bitmaps map keyed by file path, which is also the test for whether a hat or hair exists. After
 * each touch release, addition or deletion, composeMattingBitmap renders every layer at 356 by 356
 * and the result is stored on the activity.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAbsListView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAdapterView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.ui.widget.RotateZoomDragImageView;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 头像照片抠图
 */

public class MattingFragment extends Fragment implements View.OnClickListener, TwoWayAdapterView.OnItemClickListener,
        TwoWayAdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Set in onAttach; every composite is passed to it with putMattingBitmap.
     */
    MattingActivity activity;
    DecorationAdapter adapter;
    /**
     * Key under which the activity stores both the photo bitmap and the composite.
     */
    Uri photoUri;

    //viewtype
    /**
     * 底片
     */
    static final int PHOTO_TYPE = 0;
    /**
     * 帽子
     */
    static final int HAT_TYPE = 1;
    /**
     * 刘海
     */
    static final int HAIR_TYPE = 2;
    /**
     * 表情
     */
    static final int EXPRESSION_TYPE = 3;
    /**
     * 添加按钮
     */
    static final int ADD_DECORATION_TYPE = 4;

    /**
     * 装饰项图片的高度
     */
    int itemImageHeight;
    /**
     * 装饰GridView的高度
     */
    int gridViewHeight;
    /**
     * 抠图ViewPager的高度
     */
    int viewPagerHeight;
    /**
     * 抠图ViewPager高度的参数名
     */
    private static final String KEY_VIEWPAGER_HEIGHT = "viewPagerHeight";
    /**
     * 抠图frame的宽度
     */
    int frameSize;
    /**
     * 使用LayoutInflater加载View
     */
    private LayoutInflater inflater;
    //提示
    TextView tips;
    //作图图片的区域
    FrameLayout frame;
    //中心的底图
    RotateZoomDragImageView photoImage;
    //装饰
    LinearLayout decorationsLayout;
    //已添加的装饰
    LinearLayout hasDecorationsLayout;
    //装饰显示
    TwoWayGridView gridView;
    /**
     * 是否是编辑状态
     */
    private boolean editing;
    //绘制遮罩
    private ImageView whiteMask;
    /**
     * 选中在gridView 中的位置
     */
    private int selectedPosition;
    //接收触摸事件的View
    View touchTarget;

    /**
     * 动画
     */
    private Animation animation;

    /**
     * 刘海 图片
     */
    private String hairPath;
    /**
     * Hair layer view; drawn into the composite only while hairPath is a key in bitmaps.
     */
    RotateZoomDragImageView hairImage;

    /**
     * 帽子
     */
    String hatPath;
    /**
     * Hat layer view; drawn into the composite only while hatPath is a key in bitmaps.
     */
    RotateZoomDragImageView hatImage;
    /**
     * 表情
     */
    private List<String> decorationPaths;
    /**
     * Decoration bitmaps keyed by file path. A hat or hair counts as present only when its path is
     * a key here, and values are recycled as they are removed.
     */
    ConcurrentHashMap<String, Bitmap> bitmaps;
    private FrameLayout expressionFrame;
    /**
     * One view per expression path; composeMattingBitmap overlays them in this map's iteration
     * order, which ConcurrentHashMap does not tie to insertion order.
     */
    private ConcurrentHashMap<String, RotateZoomDragImageView> expressionViews;

    /**
     * Packs the sizes and photo URI into arguments, which onCreate reads back with the same keys.
     */
    public static MattingFragment newInstance(int itemImageHeight, int gridViewHeight,
                                              int viewPagerHeight, Uri photoUri) {
        MattingFragment fragment = new MattingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("itemImgHeight", itemImageHeight);
        bundle.putInt("gridViewHeight", gridViewHeight);
        bundle.putInt(KEY_VIEWPAGER_HEIGHT, viewPagerHeight);
        bundle.putParcelable("mPhotoUri_ID", photoUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cast requires the host to be a MattingActivity; any other host throws ClassCastException
     * here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MattingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written in newInstance; an absent int key reads back as 0.
        Bundle bundle = getArguments();
        itemImageHeight = bundle.getInt("itemImgHeight");
        gridViewHeight = bundle.getInt("gridViewHeight");
        viewPagerHeight = bundle.getInt(KEY_VIEWPAGER_HEIGHT);
        photoUri = bundle.getParcelable("mPhotoUri_ID");
        // hatPath starts as a default hat file under the external files directory.
        // MattingLayoutListener tries to load it after layout; if that load returns null the path
        // stays set but is not in bitmaps, so the hat counts as absent.
        animation = activity.getShakeAnimation();
        hatPath = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "decorations" + File.separator + "Cap"
                + File.separator + "Cap_04@2x+png";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, which inflates grid cells with it.
        this.inflater=inflater;
        View view = inflater.inflate(R.layout.layout_matting1, container, false);

        tips=(TextView) view.findViewById(R.id.matting_tips);
        frame=(FrameLayout) view.findViewById(R.id.matting_frame);
        photoImage=(RotateZoomDragImageView) view.findViewById(R.id.photo_image);
        whiteMask=(ImageView) view.findViewById(R.id.white_mask);
        expressionFrame=(FrameLayout) view.findViewById(R.id.expression_frame);
        hairImage=(RotateZoomDragImageView) view.findViewById(R.id.hair_image);
        hatImage=(RotateZoomDragImageView) view.findViewById(R.id.hat_or_hair_image);
        // A separate overlay takes all touches and forwards them to touchTarget, so only the
        // selected layer moves.
        View touchView = view.findViewById(R.id.touch_image);
        touchView.setOnTouchListener(this);

        decorationsLayout=(LinearLayout) view.findViewById(R.id.decorations_layout);
        hasDecorationsLayout=(LinearLayout) view.findViewById(R.id.has_decorations);
        gridView=(TwoWayGridView) view.findViewById(R.id.gridView);
        gridView.setColumnWidth(itemImageHeight);
        gridView.setStretchMode(TwoWayGridView.NO_STRETCH);
        gridView.setRowHeight(itemImageHeight);
        // Sizing needs the measured tips height, so frame setup is deferred to the first global
        // layout in MattingLayoutListener.
        ViewTreeObserver vto = tips.getViewTreeObserver();
        MattingLayoutListener vtoListener = new MattingLayoutListener(this);
        vto.addOnGlobalLayoutListener(vtoListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MattingLayoutListener puts the default hat into bitmaps, so these collections must exist
        // before that listener runs.
        decorationPaths=new ArrayList<>();
        bitmaps =new ConcurrentHashMap<>();
        expressionViews=new ConcurrentHashMap<>();

        adapter = new DecorationAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Toggles delete mode. Hat or hair cells toggle only while both are present, so either can be
     * deleted only while the other remains; otherwise a toast is shown. Expression cells toggle
     * freely, and the photo and add cells do nothing.
     */
    @Override
    public boolean onItemLongClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

        int viewType = adapter.getItemViewType(position);

        if (HAT_TYPE == viewType || HAIR_TYPE == viewType) {
            //帽子 刘海
            if (hatPath==null||!bitmaps.containsKey(hatPath) || hairPath==null||!bitmaps.containsKey(hairPath)) {
                //帽子和刘海未同时存在，显示toast提示
                ToastUtils.showToast(getActivity(), R.string.must_have_one_decoration);
            } else {
                editing = !editing;
                // Refreshing the grid redraws every cell with or without delete icons and the
                // shake animation.
                adapter.notifyDataSetChanged();
            }

        } else if (EXPRESSION_TYPE == viewType) {
            editing = !editing;
            adapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Clears delete mode, marks the tapped cell selected and routes overlay touches to the
     * matching view. The add cell opens the picker instead and leaves selection and touch target
     * unchanged; case numbers equal the *_TYPE constants.
     */
    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        editing=false;
        switch (adapter.getItemViewType(position)) {
            case 0: //底图
                selectedPosition=position;
                adapter.notifyDataSetChanged();
                touchTarget=photoImage;
                break;
            case 1: //帽子
                selectedPosition=position;
                adapter.notifyDataSetChanged();
                touchTarget=hatImage;
                break;
            case 2: //刘海
                selectedPosition=position;
                adapter.notifyDataSetChanged();
                touchTarget=hairImage;
                break;
            case 3: //表情
                selectedPosition=position;
                adapter.notifyDataSetChanged();
                boolean loadCap =hatPath!=null && bitmaps.containsKey(hatPath);
                boolean loadHair =hairPath!=null && bitmaps.containsKey(hairPath);
                // Expression cells follow the photo cell and any hat or hair cells, so the index
                // subtracts 1 plus one per present layer; e.g. with both present, grid position 4
                // maps to decorationPaths index 1.
                int decorationPosition = position - 1;
                if (loadCap || loadHair) {
                    if (loadCap && loadHair ) {
                        decorationPosition = position - 1 - 2;
                    } else {
                        decorationPosition = position - 1 - 1;
                    }
                }
                String decorationPath = decorationPaths.get(decorationPosition);
                // The view for that path was registered in onActivityResult when the expression
                // was added.
                View view1 = expressionViews.get(decorationPath);
                touchTarget=view1;
                break;
            case 4: //添加
                openDecorations();
                break;
        }
    }

    /**
     * Any finger down hides the white mask and any finger up shows it again, including a non-last
     * pointer lifting during multi-touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                whiteMask.setVisibility(ImageView.GONE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                whiteMask.setVisibility(ImageView.VISIBLE);
                // The composite is built before the event is forwarded below, so on release it
                // reflects the layers as they were before touchTarget handled the up event.
                Bitmap mattingBitmap = composeMattingBitmap();
                String bitmapEmpty = (mattingBitmap == null) ? "bitmap is null" : "bitmap not null";
                LogUtil.log("MattingFragment", bitmapEmpty);
                activity.putMattingBitmap(photoUri, mattingBitmap);
                break;
        }

        // touchTarget stays null until MattingLayoutListener sets it to the photo view; returning
        // true keeps the overlay receiving the rest of each gesture.
        if (touchTarget!=null) {
            touchTarget.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Request code for the decoration picker opened by the add cell.
     */
    static final int REQ_LOAD_DECORATION_1 =0;

    /**
     * 打开装饰界面
     */
    private void openDecorations() {
        startActivityForResult(new Intent(getActivity(), DecorationsActivity.class), REQ_LOAD_DECORATION_1);

    }
    /**
     * Only this result code from the picker is handled; any other, including a cancel, returns
     * early.
     */
    static private final int RESULT_CHOICE_MATING = 222;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode!= RESULT_CHOICE_MATING){
            return;
        }

        //加载图片
        String imagePath = data.getStringExtra("imagePath");
        // Paths are the map keys, so the same file cannot be added twice as any layer, whether
        // hat, hair or expression.
        if (bitmaps.containsKey(imagePath)) {
             Toast.makeText(getActivity(),"请勿选择重复的装饰", Toast.LENGTH_SHORT).show();
        }else{
            // isFrom picks the layer: 0 is hat, 1 is hair, and anything else, including the -1
            // default for a missing extra, is an expression.
            int isFrom = data.getIntExtra("isFrom",-1);

            Bitmap bitmap = null;

            // Load failures are logged and end up in the null check below, which shows a retry
            // toast and returns.
            try {
                // Decorations are loaded relative to frameSize, which MattingLayoutListener
                // computes after the first layout.
                bitmap = BitmapUtil.loadBitmap(activity, Uri.fromFile(new File(imagePath)), frameSize, true, true);
            }catch (Exception e){
                com.jaldalin.magicvideo.util.LogUtil.log(e);
            }

            if(bitmap==null){
                Toast.makeText(getActivity(),"选择装饰失败,请重试!",Toast.LENGTH_SHORT).show();
                return;
            }

            if (isFrom==0) {

                //帽子
                if(hatPath!=null&&bitmaps.containsKey(hatPath)){
                    bitmaps.get(hatPath).recycle();
                    bitmaps.remove(hatPath);
                }
                hatPath=imagePath;

                bitmaps.put(hatPath,bitmap);
                hatImage.setTouchResource(bitmap);
                // The composite is rebuilt by the listener only after the hat view has laid out
                // with its new bitmap.
                ViewTreeObserver hatVto = hatImage.getViewTreeObserver();
                HatImageLayoutListener hatVtoListener = new HatImageLayoutListener(this);
                hatVto.addOnGlobalLayoutListener(hatVtoListener);

                //刷新GridView
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            } else if (1 == isFrom) {

                //刘海
                if(hairPath!=null&&bitmaps.containsKey(hairPath)){
                    bitmaps.get(hairPath).recycle();
                    bitmaps.remove(hairPath);
                }
                hairPath=imagePath;

                bitmaps.put(hairPath,bitmap);
                hairImage.setTouchResource(bitmap);
                ViewTreeObserver hairVto = hairImage.getViewTreeObserver();
                HairImageLayoutListener hairVtoListener = new HairImageLayoutListener(this);
                hairVto.addOnGlobalLayoutListener(hairVtoListener);

                //刷新GridView
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }else {

                //表情
                decorationPaths.add(imagePath);

                bitmaps.put(imagePath,bitmap);
                // Each expression gets its own full-frame view stacked in expressionFrame; its
                // layout listener recomposes once it is laid out.
                RotateZoomDragImageView rotateZoomDragImageView = createExpressionView();
                rotateZoomDragImageView.setTouchResource(bitmap);
                ViewTreeObserver vto = rotateZoomDragImageView.getViewTreeObserver();
                DecorationLayoutListener vtoListener = new DecorationLayoutListener(this,rotateZoomDragImageView);
                vto.addOnGlobalLayoutListener(vtoListener);

                expressionFrame.addView(rotateZoomDragImageView);
                // Registering the view here is what includes it in composeMattingBitmap and lets
                // onItemClick target it.
                expressionViews.put(imagePath,rotateZoomDragImageView);

                //刷新GridView
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }

        }

    }

    /**
     * 创建装饰View
     */
    private RotateZoomDragImageView createExpressionView() {
        RotateZoomDragImageView rotateZoomDragImageView = new RotateZoomDragImageView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rotateZoomDragImageView.setLayoutParams(layoutParams);
        // MATRIX scale type leaves image placement to the view's matrix instead of fitting the
        // bitmap to the view.
        rotateZoomDragImageView.setScaleType(ImageView.ScaleType.MATRIX);
        return rotateZoomDragImageView;
    }

    /**
     * 保存抠图
     */
    public String saveMatting() {

        // Saves the composite last stored on the activity, not a fresh render of the current
        // views.
        Bitmap bitmap = activity.getMattingBitmap(photoUri);

        // File name is generated per call, placed under the media directory's avatar folder with a
        // .png extension.
        String localPath = MyApplication.getMediaDir()
                + MattingActivity.AVATAR_DIR_NAME
        + UrlUtil.generateFileName() + ".png";

        BitmapUtil.saveBitmap(localPath, bitmap);
        // The bitmap is recycled after writing; the returned path is the only result.
        bitmap.recycle();

        return localPath;
    }

    /**
     * 根据设置合成图片
     */
    final Bitmap composeMattingBitmap() {
        //render底图和边框遮罩
        Bitmap photoBitmap = photoImage.toBitmap(356, 356);
        Bitmap photoMask = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_bg);
        // Layers are drawn bottom to top: the photo with the face mask subtracted, then hair, hat
        // and every expression, each rendered at 356 by 356 and merged with overlayCentered. Each
        // rendered layer bitmap is recycled right after it is merged.
        Bitmap bitmap= BitmapUtil.subtractMask(photoBitmap, photoMask,356, 356);
        photoBitmap.recycle();
        photoMask.recycle();

        //render一次头发
        if (hairPath!=null&&bitmaps.containsKey(hairPath)) {
            // Hair is skipped when its path is cleared or not in bitmaps, so a deleted hair drops
            // out even though its view remains in the layout.
            Bitmap hairBitmap = hairImage.toBitmap(356, 356);
            bitmap = BitmapUtil.overlayCentered(bitmap, hairBitmap);
            hairBitmap.recycle();
        }

        //render一次帽子
        if (hatPath!=null&&bitmaps.containsKey(hatPath)) {
            Bitmap hatBitmap = hatImage.toBitmap(356, 356);
            bitmap = BitmapUtil.overlayCentered(bitmap, hatBitmap);
            hatBitmap.recycle();
        }

        //render所有的其他表情
        for (Map.Entry<String, RotateZoomDragImageView> entry : expressionViews.entrySet()) {
            Bitmap expressionBitmap = entry.getValue().toBitmap(356, 356);
            bitmap = BitmapUtil.overlayCentered(bitmap, expressionBitmap);
            expressionBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Grid contents are derived on each call from the fragment's fields: photo at 0, hat then hair
     * when their paths are in bitmaps, then decorationPaths in order, and the add cell last.
     */
    class DecorationAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getDecorationPath(position);
        }

        @Override
        public int getCount() {
            // Count is the expressions plus the photo and add cells plus one per present hat or
            // hair; e.g. two expressions with only a hat gives 2 + 3 = 5.
            int count;
            boolean isHat =(hatPath!=null&&bitmaps.containsKey(hatPath));
            boolean isHair =(hairPath!=null&&bitmaps.containsKey(hairPath));
            if (!isHat && !isHair) {
                //底图 添加按钮
                LogUtil.log("TestData", "count " + (decorationPaths.size() + 2));
                count = decorationPaths.size() + 2;
            } else if (isHat && isHair) {
                //底图 帽子 刘海 添加按钮
                LogUtil.log("TestData", "count " + (decorationPaths.size() + 4));
                count = decorationPaths.size() + 4;
            } else {
                //底图 帽子或刘海 添加按钮
                LogUtil.log("TestData", "count " + (decorationPaths.size() + 3));
                count = decorationPaths.size() + 3;
            }
            return count;
        }

        /**
         * The index is into decorationPaths, so callers subtract the leading cells from a grid
         * position first.
         */
        public String getDecorationPath(int position) {
            return decorationPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One view type per *_TYPE constant.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Position 1 is the hat if present, else the hair if present, else the add cell when there
         * are no expressions, else the first expression. Position 2 is hair only when both hat and
         * hair are present. Example: hat and hair with no expressions gives a count of 4, so
         * positions 0 to 3 are photo, hat, hair, add.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if(position == 0){
                viewType = PHOTO_TYPE;
            } else if(position == 1){
                if(hatPath!=null&&bitmaps.containsKey(hatPath)) {
                    viewType = HAT_TYPE;
                } else if (hairPath!=null&&bitmaps.containsKey(hairPath)) {
                    viewType = HAIR_TYPE;
                } else if (position == getCount() - 1) {
                    viewType = ADD_DECORATION_TYPE;
                } else {
                    viewType = EXPRESSION_TYPE;
                }
            } else{
                if (position == 2
                        && hatPath!=null&&bitmaps.containsKey(hatPath)
                        && hairPath!=null&&bitmaps.containsKey(hairPath)) {
                    viewType = HAIR_TYPE;
                } else if(position == getCount() - 1){
                    viewType = ADD_DECORATION_TYPE;
                } else {
                    viewType = EXPRESSION_TYPE;
                }
            }

            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // A new cell is sized to a square of itemImageHeight, and its child views are
                // cached in a ViewHolder stored as the tag.
                convertView = inflater.inflate(R.layout.item_long_click_show_delete_icon_grid, parent, false);
                holder = new ViewHolder();
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);
                holder.parent.setLayoutParams(new TwoWayAbsListView.LayoutParams(itemImageHeight,itemImageHeight));
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int viewType = getItemViewType(position);

            LogUtil.log("type "+viewType+"  position "+position+"  count "+getCount()+"  typecount "+getViewTypeCount());

            if (ADD_DECORATION_TYPE==viewType) {
                holder.image.setBackgroundResource(R.drawable.add_decoration_press);
                holder.checkBox.setVisibility(View.GONE);
            } else if(viewType ==PHOTO_TYPE){
                // The photo cell shows the activity's photo bitmap, which MattingLayoutListener
                // has already scaled to frameSize.
                holder.image.setImageBitmap(activity.getPhotoBitmap(photoUri));
            }else if(HAT_TYPE==viewType){
                holder.image.setImageBitmap(bitmaps.get(hatPath));
                // Hat and hair cells show the delete icon only when editing and both exist, the
                // same condition onItemLongClick checks before toggling.
                if(editing&&hatPath!=null&&bitmaps.containsKey(hatPath)
                        &&hairPath!=null&&bitmaps.containsKey(hairPath)) {
                    holder.deleteIcon.setVisibility(ImageView.VISIBLE);
                    holder.image.startAnimation(animation);
                    holder.deleteIcon.setOnClickListener(new PhotoDecorationDeleteListener(HAT_TYPE));
                } else {
                    holder.deleteIcon.setVisibility(ImageView.GONE);
                    holder.image.clearAnimation();
                }
            } else if(HAIR_TYPE==viewType){
                holder.image.setImageBitmap(bitmaps.get(hairPath));
                if(editing&&hatPath!=null&&bitmaps.containsKey(hatPath)
                        &&hairPath!=null&&bitmaps.containsKey(hairPath)) {
                    holder.deleteIcon.setVisibility(ImageView.VISIBLE);
                    holder.image.startAnimation(animation);
                    holder.deleteIcon.setOnClickListener(new PhotoDecorationDeleteListener(HAIR_TYPE));
                } else {
                    holder.deleteIcon.setVisibility(ImageView.GONE);
                    holder.image.clearAnimation();
                }
            } else if(EXPRESSION_TYPE==viewType){
                boolean isHat =(hatPath!=null&&bitmaps.containsKey(hatPath));
                boolean isHair =hairPath!=null&&bitmaps.containsKey(hairPath);
                // The expression index is the position minus the leading cells: 1 with neither hat
                // nor hair, 3 with both, 2 with one; e.g. position 3 with only a hat maps to
                // decorationPaths index 1. The delete listener captures that index at bind time.
                if(!isHat&&!isHair){
                    //底图 表情
                    holder.image.setImageBitmap(bitmaps.get(getDecorationPath(position - 1)));
                    holder.deleteIcon.setOnClickListener(new DecorationDeleteListener(position - 1));
                } else if(isHat&&isHair) {
                    //底图 帽子 刘海 表情
                    holder.image.setImageBitmap(bitmaps.get(getDecorationPath(position - 3)));
                    holder.deleteIcon.setOnClickListener(new DecorationDeleteListener(position - 3));
                } else{
                    //底图 帽子或刘海 表情
                    holder.image.setImageBitmap(bitmaps.get(getDecorationPath(position - 2)));
                    holder.deleteIcon.setOnClickListener(new DecorationDeleteListener(position - 2));
                }
                //编辑状态下显示删除图标
                if(editing){
                    holder.deleteIcon.setVisibility(ImageView.VISIBLE);
                    holder.image.startAnimation(animation);
                } else {
                    holder.deleteIcon.setVisibility(ImageView.GONE);
                    holder.image.clearAnimation();
                }
            }

            // The check box marks the cell last tapped, tracked by grid position.
            if (selectedPosition == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        /**
         * Deletes the hat or hair layer chosen at construction from HAT_TYPE or HAIR_TYPE.
         */
        private class PhotoDecorationDeleteListener implements View.OnClickListener {
            private int imageKind;
            public PhotoDecorationDeleteListener(int imageKind){
                this.imageKind=imageKind;
            }
            @Override
            public void onClick(View v) {

                // The path is cleared before the refresh so getCount and getItemViewType already
                // leave that cell out.
                String path=null;
                if (HAT_TYPE==imageKind) {
                    path=hatPath;
                    hatPath=null;
                } else if (HAIR_TYPE==imageKind) {
                    path=hairPath;
                    hairPath=null;
                }

                editing=false;
                adapter.notifyDataSetChanged();
                if (HAT_TYPE==imageKind) {
                    hatImage.setImageBitmap(null);
                } else if (HAIR_TYPE==imageKind) {
                    hairImage.setImageBitmap(null);
                }
                // The bitmap is recycled and removed under the path read before it was cleared.
                bitmaps.get(path).recycle();
                bitmaps.remove(path);


                // The composite is rebuilt after removal so the activity no longer holds the
                // deleted layer.
                activity.putMattingBitmap(photoUri, composeMattingBitmap());
            }
        }

        /**
         * position is the decorationPaths index computed in getView when the cell was bound.
         */
        private class DecorationDeleteListener implements View.OnClickListener {
            private int position;
            public DecorationDeleteListener(int position){
                this.position=position;
            }
            @Override
            public void onClick(View v) {
                String decorationPath = getDecorationPath(position);
                // Paths are unique because onActivityResult rejects duplicates, so removing by
                // value drops exactly this entry.
                decorationPaths.remove(decorationPath);
                editing=false;
                // Refreshing after the removal shrinks getCount and reindexes the remaining
                // expression cells.
                adapter.notifyDataSetChanged();
                // The view is removed from the frame before its map entry, and then the bitmap is
                // recycled.
                expressionFrame.removeView(expressionViews.get(decorationPath));
                expressionViews.remove(decorationPath);
                bitmaps.get(decorationPath).recycle();
                bitmaps.remove(decorationPath);

                activity.putMattingBitmap(photoUri, composeMattingBitmap());
            }
        }

        /**
         * Caches a cell's child views so a recycled cell skips its findViewById lookups.
         */
        private class ViewHolder {
            RelativeLayout parent;
            CheckBox checkBox;
            ImageView image;
            ImageView deleteIcon;
        }
    }
}
