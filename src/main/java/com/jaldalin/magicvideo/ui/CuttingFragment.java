/*
 * Edits one head in layers: a base photo, an optional hat, optional hair and up to three
 * expression overlays, each a draggable RotateZoomDragImageView. decorationPaths maps a slot (0
 * hat, 1 hair, 2 to 4 expressions) to a file path; it drives both the bottom strip adapter and
 * composeImage, and layerPaths is written alongside it. Touches on the touch layer go to whichever
 * view was picked in the strip. Every change ends in composeImage, whose 356x356 result is passed
 * to activity.setHeadBitmap. The fields set in onCreateView must exist before toggleDecoration,
 * onTouch or composeImage run.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAbsListView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAdapterView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.ui.widget.RotateZoomDragImageView;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.StringSparseArray;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CuttingFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener,
        TwoWayAdapterView.OnItemClickListener,
        TwoWayAdapterView.OnItemLongClickListener {
    /**
     * Index of the head being edited; read from the arguments and used both to fetch the source
     * bitmap and to address setHeadBitmap.
     */
    int headPosition;
    /**
     * Set by cast in onAttach, so attaching to any activity other than CuttingActivity throws
     * ClassCastException.
     */
    CuttingActivity activity;

    RotateZoomDragImageView photoImage;
    private ImageView whiteMask;
    RotateZoomDragImageView hairImage, hatImage;
    FrameLayout expressionFrame;
    /**
     * Keyed by the expression's current file path, not by slot; replacing an expression re-keys
     * its reused view.
     */
    ConcurrentHashMap<String, RotateZoomDragImageView> expressionViews;

    /**
     * One fifth of the screen width; decoration bitmaps are decoded with a size limit of four
     * times this.
     */
    private int cellSize;
    /**
     * Used as column width, row height and item size so strip thumbnails are square.
     */
    private int itemWidth;
    private TwoWayGridView gridView;
    /**
     * Slot to path: key 0 hat, 1 hair, 2 to 4 expressions; an absent or empty value means the slot
     * is unused.
     */
    StringSparseArray decorationPaths;
    CuttingGridAdapter adapter;
    private LayoutInflater inflater;

    /** 当前选择项 */
    private int selectedPosition;
    /** 当前选择的View：底图或装饰 */
    private View selectedView;
    /** 是否删除模式 */
    boolean deleteMode;

    /**
     * Receives the same puts and removes as decorationPaths, but through append; handed out by
     * getLayerPaths.
     */
    StringSparseArray layerPaths;

    /**
     * The head index goes into the arguments so onCreate can read it back when the fragment is
     * recreated.
     */
    public static CuttingFragment newInstance(int head) {
        CuttingFragment f = new CuttingFragment();
        Bundle b = new Bundle();
        b.putInt("headPosition", head);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CuttingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        headPosition = bundle.getInt("headPosition");
        // Example: a 1080 px wide screen gives cellSize 216, so decorations are decoded at up to
        // 864.
        cellSize = MyApplication.getScreenWidth() / 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.layout_cutting, container, false);

        photoImage = (RotateZoomDragImageView) view.findViewById(R.id.photo_image);
        whiteMask = (ImageView) view.findViewById(R.id.white_mask);
        hairImage = (RotateZoomDragImageView) view.findViewById(R.id.hair_image);
        hatImage = (RotateZoomDragImageView) view.findViewById(R.id.hat_image);
        expressionFrame = (FrameLayout) view.findViewById(R.id.expression_frame);

        // The first composition is deferred to PhotoLayoutListener, which runs once after the
        // photo view is laid out.
        photoImage.setTouchResource(activity.getBitmap(headPosition));
        photoImage.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoLayoutListener(this));

        // All gestures land on this overlay; onTouch forwards them to the selected layer.
        view.findViewById(R.id.touch_image).setOnTouchListener(this);
        // 初始化当前选择
        selectedView = photoImage;

        // Example: 216 px cell minus 16dp (32 px at density 2) gives 184 px thumbnails.
        itemWidth = cellSize - DensityUtil.dpToPx(activity, 16.0F);
        gridView = (TwoWayGridView) view.findViewById(R.id.gridView);
        gridView.setColumnWidth(itemWidth);
        gridView.setStretchMode(TwoWayGridView.NO_STRETCH);
        gridView.setRowHeight(itemWidth);
        gridView.setNumRows(1);
        adapter = new CuttingGridAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // These are created after setAdapter; getCount checks decorationPaths for null, so the
        // adapter copes with that gap.
        decorationPaths = new StringSparseArray();
        layerPaths = new StringSparseArray();
        expressionViews = new ConcurrentHashMap<>();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the activity refresh its pages now that this fragment's views exist.
        activity.refreshPages();
    }

    // 类型：0-帽子、1-头发、2~4-表情
    public boolean toggleDecoration(int type, String path) {
        // Returns false for an empty path, or when removing hat or hair would leave neither. If
        // the path is already stored in any slot the call removes slot type; otherwise it adds or
        // replaces. Example: hat set, hair empty, same hat path tapped again gives a toast, false
        // and no change.
        boolean ok = !TextUtils.isEmpty(path);
        if (ok) {
            switch (type) {
                case 0:
                    // indexOfString searches every slot, so a path held in another slot also
                    // counts as a removal of this type.
                    if (decorationPaths.indexOfString(path) >= 0) {
                        // 至少有一饰品
                        if (TextUtils.isEmpty((String) decorationPaths.get(1))) {
                            ToastUtils.showLongToast(getActivity(), R.string.must_have_one_decoration);
                            ok = false;
                            break;
                        }
                        decorationPaths.remove(type);
                        hatImage.setImageBitmap(null);
                        adapter.notifyDataSetChanged();
                        layerPaths.remove(type);
                        // Removal recomposes at once; an add waits for the layout listener to
                        // recompose after the view is laid out.
                        activity.setHeadBitmap(headPosition, composeImage());
                    } else {
                        decorationPaths.put(type, path);
                        // The decoded bitmap goes to the touch view; HatLayoutListener recomposes
                        // once after the next layout pass.
                        hatImage.setTouchResource(BitmapUtil.loadBitmap(activity, Uri.fromFile(new File(path)), cellSize*4, true, true));
                        hatImage.getViewTreeObserver().addOnGlobalLayoutListener(new HatLayoutListener(this));
                        adapter.notifyDataSetChanged();
                        layerPaths.append(type, path);
                    }
                    break;
                case 1:
                    if (decorationPaths.indexOfString(path) >= 0) {
                        if (TextUtils.isEmpty((String) decorationPaths.get(0))) {
                            ToastUtils.showLongToast(getActivity(), R.string.must_have_one_decoration);
                            ok = false;
                            break;
                        }
                        decorationPaths.remove(type);
                        hairImage.setImageBitmap(null);
                        adapter.notifyDataSetChanged();
                        layerPaths.remove(type);
                        activity.setHeadBitmap(headPosition, composeImage());
                    } else {
                        decorationPaths.put(type, path);
                        hairImage.setTouchResource(BitmapUtil.loadBitmap(activity, Uri.fromFile(new File(path)), cellSize*4, true, true));
                        hairImage.getViewTreeObserver().addOnGlobalLayoutListener(new HairLayoutListener(this));
                        adapter.notifyDataSetChanged();
                        layerPaths.append(type, path);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // For expressions no minimum applies; removing drops both the overlay view and
                    // its map entry.
                    if (decorationPaths.indexOfString(path) >= 0) {
                        // 删除当前项
                        decorationPaths.remove(type);
                        expressionFrame.removeView(expressionViews.get(path));
                        expressionViews.remove(path);
                        adapter.notifyDataSetChanged();
                        layerPaths.remove(type);
                        activity.setHeadBitmap(headPosition, composeImage());
                    } else {
                        RotateZoomDragImageView itemView;

                        // If the slot already holds another expression, its view is reused under
                        // the new path; otherwise a fresh full-size view is added to the frame.
                        String sPath = (String) decorationPaths.get(type);
                        if (TextUtils.isEmpty(sPath)) {
                            itemView = createExpressionView();
                            itemView.setTouchResource(BitmapUtil.loadBitmap(activity, Uri.fromFile(new File(path)), cellSize*4, true, true));
                            expressionFrame.addView(itemView);
                        } else {
                            itemView = expressionViews.get(sPath);
                            expressionViews.remove(sPath);
                            itemView.setTouchResource(BitmapUtil.loadBitmap(activity, Uri.fromFile(new File(path)), cellSize*4, true, true));
                        }

                        // As for hat and hair, composition waits until this view has been laid
                        // out.
                        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ItemLayoutListener(this, itemView));
                        expressionViews.put(path, itemView);
                        decorationPaths.put(type, path);
                        adapter.notifyDataSetChanged();
                        layerPaths.append(type, path);
                    }
                    break;
            }
        }
        return ok;
    }

    /**
     * Matches the frame's full size like the hat and hair views; MATRIX scale type leaves
     * placement to the image matrix.
     */
    private RotateZoomDragImageView createExpressionView() {
        RotateZoomDragImageView itemView = new RotateZoomDragImageView(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(lp);
        itemView.setScaleType(ImageView.ScaleType.MATRIX);
        return itemView;
    }

    /**
     * Returns the live map, so callers see later changes and their edits affect this fragment.
     */
    public StringSparseArray getLayerPaths() {
        return layerPaths;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            whiteMask.setVisibility(View.GONE);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            whiteMask.setVisibility(View.VISIBLE);
            activity.setHeadBitmap(headPosition, composeImage());
            break;
        }
        // selectedView can be null when expressionViews holds no view for the clicked path.
        if (selectedView != null) {
            selectedView.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        deleteMode = false;
        selectedPosition = position;
        adapter.notifyDataSetChanged();

        switch (adapter.getItemViewType(position)) {
        case 0:
            selectedView = photoImage;
            break;
        case 1:
            selectedView = hatImage;
            break;
        case 2:
            selectedView = hairImage;
            break;
        case 3:
            // 表情
            String shapePath = adapter.getPathAt(position);
            selectedView = expressionViews.get(shapePath);
            break;
        }
    }

    @Override
    public boolean onItemLongClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        int itemViewType = adapter.getItemViewType(position);
        if (1 == itemViewType || 2 == itemViewType) {
            if (TextUtils.isEmpty((String) decorationPaths.get(0))
                || TextUtils.isEmpty((String) decorationPaths.get(1))) {
                ToastUtils.showLongToast(getActivity(), R.string.must_have_one_decoration);
            } else {
                deleteMode = !deleteMode;
                adapter.notifyDataSetChanged();
            }
        } else if (3 == itemViewType) {
            deleteMode = !deleteMode;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Strip order: position 0 is the base photo, then the hat if set, then the hair if set, then
     * expressions. View types are 0 photo, 1 hat, 2 hair, 3 expression.
     */
    class CuttingGridAdapter extends BaseAdapter {
        final CuttingFragment fragment = CuttingFragment.this;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
            case 0:
                // 底图
                type = 0;
                break;
            case 1:
                // 有帽子为帽子，否则为头发
                if (TextUtils.isEmpty((String) decorationPaths.get(0))) {
                    type = 2;
                } else {
                    type = 1;
                }
                break;
            case 2:
                // 帽子和头发都有时第二项为头发
                if (TextUtils.isEmpty((String) decorationPaths.get(0))
                    || TextUtils.isEmpty((String) decorationPaths.get(1))) {
                    type = 3;
                } else {
                    type = 2;
                }
                break;
            default:
                type = 3;
            }
            return type;
        }

        @Override
        public int getCount() {
            // One item per stored slot plus the base photo; an empty or missing map still shows
            // the photo.
            return decorationPaths != null && decorationPaths.size() > 0
                    ? decorationPaths.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return getPathAt(position);
        }

        /**
         * Position 0 gives null. Hat and hair are read by key; expressions use
         * valueAt(position-1), which lines up with the strip only if entries are indexed in key
         * order with hat and hair first.
         */
        public String getPathAt(int position) {
            String path = null;
            if (position >= 1 && decorationPaths != null) {
                int itemViewType = getItemViewType(position);
                if (itemViewType == 1) {
                    // 帽子
                    path = (String) decorationPaths.get(0);
                } else if (itemViewType == 2) {
                    // 头发
                    path = (String) decorationPaths.get(1);
                } else {
                    path = (String) decorationPaths.valueAt(position-1);
                }
            }
            return path;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_long_click_show_delete_icon_grid,
                        parent, false);
                holder = new ViewHolder();
                holder.row = (RelativeLayout) convertView.findViewById(R.id.parent);
                holder.row.setLayoutParams(new TwoWayAbsListView.LayoutParams(itemWidth, itemWidth));
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                holder.check.setBackgroundResource(R.drawable.selector_red_gray_stroke_bg);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int itemViewType = getItemViewType(position);
            LogUtil.debug("CuttingFragment", "position " + position + " itemViewType " + itemViewType);

            switch (itemViewType) {
            case 0:
                // 底图
                holder.image.setImageBitmap(activity.getBitmap(headPosition));
                break;
            case 1:
                // 帽子
                String hatPath = getPathAt(position);
                if (!TextUtils.isEmpty(hatPath)) {
                    imageLoader.displayImage("file://" + hatPath, holder.image);

                    // 至少有一个
                    if (deleteMode && !TextUtils.isEmpty((String) decorationPaths.get(1))) {
                        holder.delete.setVisibility(View.VISIBLE);
                        holder.delete.setOnClickListener(new DeleteHatListener(this));
                    } else {
                        holder.delete.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // 头发
                String hairPath = getPathAt(position);
                if (!TextUtils.isEmpty(hairPath)) {
                    imageLoader.displayImage("file://" + hairPath, holder.image);

                    // 至少有一个
                    if (deleteMode && !TextUtils.isEmpty((String) decorationPaths.get(0))) {
                        holder.delete.setVisibility(View.VISIBLE);
                        holder.delete.setOnClickListener(new DeleteHairListener(this));
                    } else {
                        holder.delete.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                // 表情
                String shapePath = getPathAt(position);
                LogUtil.debug("CuttingFragment", "position " + position + " path " + shapePath);
                imageLoader.displayImage("file://" + shapePath, holder.image);

                if (deleteMode) {
                    holder.delete.setVisibility(View.VISIBLE);
                    // The position is captured at bind time; the listener resolves its path from
                    // it when tapped.
                    holder.delete.setOnClickListener(new DeleteItemListener(this, position));
                } else {
                    holder.delete.setVisibility(View.GONE);
                }
                break;
            }

            // Set on every bind because recycled rows keep their old check state.
            if (selectedPosition == position) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout row;
            CheckBox check;
            ImageView image;
            ImageView delete;
        }
    }

    /**
     * Renders the photo at 356x356 and subtracts the face_mask_bg mask from it. Hair, then hat,
     * then every expression view is rendered and overlaid centred, so the hat sits above the hair.
     * Expressions follow ConcurrentHashMap iteration order, not slot order. On OutOfMemoryError it
     * returns null, which callers pass on to setHeadBitmap.
     */
    final Bitmap composeImage() {
        Bitmap maskBitmap = null;
        Bitmap hairBitmap = null;
        Bitmap hatBitmap = null;
        try {
            maskBitmap = photoImage.toBitmap(356, 356);
            Bitmap marble = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_bg);
            Bitmap head = BitmapUtil.subtractMask(maskBitmap, marble, 356, 356);
            // The inputs are recycled once subtractMask has produced the new head bitmap.
            maskBitmap.recycle();
            marble.recycle();
            maskBitmap = head;

            // 头发
            if (!TextUtils.isEmpty((String) decorationPaths.get(1))) {
                hairBitmap = hairImage.toBitmap(356, 356);
                head = BitmapUtil.overlayCentered(maskBitmap, hairBitmap);
                maskBitmap = head;
            }
            // 帽子
            if (!TextUtils.isEmpty((String) decorationPaths.get(0))) {
                hatBitmap = hatImage.toBitmap(356, 356);
                head = BitmapUtil.overlayCentered(maskBitmap, hatBitmap);
                maskBitmap = head;
            }
            // 表情
            Set<Map.Entry<String, RotateZoomDragImageView>> entrySet = expressionViews.entrySet();
            for (Map.Entry<String, RotateZoomDragImageView> entry : entrySet) {
                Bitmap expression = entry.getValue().toBitmap(356, 356);
                head = BitmapUtil.overlayCentered(maskBitmap, expression);
                maskBitmap = head;
                // Each expression bitmap is recycled once it has been drawn onto the head.
                expression.recycle();
            }
        } catch (OutOfMemoryError error) {
            maskBitmap = null;
            LogUtil.debug("CuttingFragment", "OutOfMemoryError");
        }
        return maskBitmap;
    }
}
