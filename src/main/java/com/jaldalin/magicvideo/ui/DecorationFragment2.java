/*
 * Shows one category of decoration files, picked by type 0 to 4, in a grid with numRows rows. A
 * background task lists the files under decorations/<category> in the app's external files
 * directory. A tap passes the file path to activity.applyToCurrent, and selections are tracked per
 * type in selectedPaths so the adapter can highlight them.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAdapterView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.ui.adapter.DecorationGridAdapter;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.StringSparseArray;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;

public class DecorationFragment2 extends Fragment implements
        TwoWayAdapterView.OnItemClickListener {
    /**
     * Set by cast in onAttach, so only a CuttingActivity host works.
     */
    private CuttingActivity activity;
    private TwoWayGridView gridView;

    private int decorationType;
    private int numRows;

    private int itemWidth;
    private int columnWidth;
    private DecorationGridAdapter adapter;
    /**
     * Grid position to file path, filled by LoadDecorationsTask.
     */
    private StringSparseArray decorationPaths;
    /** 当前选择项 */
    private StringSparseArray selectedPaths;

    public static DecorationFragment2 newInstance(int type, int rows) {
        DecorationFragment2 f = new DecorationFragment2();
        Bundle b = new Bundle();
        b.putInt("decorationType", type);
        b.putInt("numRows", rows);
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
        decorationType = bundle.getInt("decorationType");
        numRows = bundle.getInt("numRows");
        // One fifth of the screen width per row of cells.
        itemWidth = MyApplication.getScreenWidth() / 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_decoration, container, false);

        gridView = (TwoWayGridView) view.findViewById(R.id.gridView);
        // Subtracts 16dp plus 4dp for each extra row, then splits among rows. Example: itemWidth
        // 216, numRows 2, density 2 gives (432 - 40) / 2 = 196.
        columnWidth = (itemWidth*numRows
                - DensityUtil.dpToPx(activity, 16 + (numRows-1)*4)) / numRows;
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(TwoWayGridView.NO_STRETCH);
        gridView.setRowHeight(columnWidth);
        gridView.setNumRows(numRows);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView; onItemClick and applyDefaultCap read these
        // maps, so they must not run before onActivityCreated.
        decorationPaths = new StringSparseArray();
        selectedPaths = new StringSparseArray();
        // Seeds slots 0 and 1 with empty strings.
        selectedPaths.put(0, "");
        selectedPaths.put(1, "");
        adapter = new DecorationGridAdapter(getActivity(), columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        new LoadDecorationsTask().execute();
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // 装饰项选择
        String path = (String) decorationPaths.get(position);
        // Selection changes only if the activity accepted the path. A path already anywhere in
        // selectedPaths stores null for this type, deselecting it; any other path becomes this
        // type's selection.
        boolean ok = activity.applyToCurrent(decorationType, path);
        LogUtil.debug("DecorationFragment", "indexOfValue " + selectedPaths.indexOfString(path));
        if (ok) {
            activity.updateBadges();
            if (selectedPaths.indexOfString(path) >= 0) {
                selectedPaths.append(decorationType, null);
            } else {
                selectedPaths.append(decorationType, path);
            }
            adapter.setSelectedPaths(selectedPaths);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only type 0 does anything beyond the refresh: it applies a fixed file under decorations/Cap
     * if the loaded list holds it. The adapter is refreshed for every type.
     */
    public void applyDefaultCap(int type) {
        if (type == 0) {
            String cap04 = activity.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "decorations"
                    + File.separator + "Cap" + File.separator + "Cap_04@2x+png";
            if (decorationPaths.indexOfString(cap04) >= 0) {
                if (activity.applyToCurrent(type, cap04)) {
                    selectedPaths.append(0, cap04);
                    adapter.setSelectedPaths(selectedPaths);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setDecorations(StringSparseArray paths) {
        // Does nothing before onActivityCreated has built the adapter, or for null paths.
        if (paths != null && adapter != null) {
            adapter.setSelectedPaths(paths);
            adapter.notifyDataSetChanged();
        }
    }

    private class LoadDecorationsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ok = false;
            try {
                // 外部存储的应用数据私有目录
                File dir = activity.getExternalFilesDir(null);
                File shape;
                String path = null;
                // Maps the type to its subfolder; an unknown type leaves path null, so the task
                // returns false and a toast is shown.
                switch (decorationType) {
                case 0:
                    path = "decorations/Cap";
                    break;
                case 1:
                    path = "decorations/Hair";
                    break;
                case 2:
                    path = "decorations/Glasses";
                    break;
                case 3:
                    path = "decorations/Beard";
                    break;
                case 4:
                    path = "decorations/Adorn";
                default:
                    break;
                }
                if (!TextUtils.isEmpty(path)) {
                    shape = new File(dir, path);
                    // A missing folder still counts as success, leaving an empty grid.
                    if (shape != null && shape.isDirectory()) {
                        File[] files = shape.listFiles();
                        // Grid position i follows listFiles order; any exception, such as
                        // listFiles returning null, is logged and gives false.
                        for (int i = 0 ; i < files.length ; i++) {
                            path = files[i].getPath();
                            decorationPaths.put(i, path);
                        }
                    }
                    ok = true;
                }
            } catch (Exception e) {
                LogUtil.error("DecorationFragment", e);
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so the adapter is only updated here.
            if (result) {
                adapter.setPaths(decorationPaths);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(activity, "装饰加载失败");
            }
        }
    }
}
