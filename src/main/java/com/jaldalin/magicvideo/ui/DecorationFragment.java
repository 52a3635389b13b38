/*
 * Shows a grid of decoration images of one type and hands the tapped image's path and type to the
 * host DecorationsActivity through finishWithImage. newInstance stores the type in the arguments
 * bundle and onCreate reads it back. onActivityCreated binds an adapter to an empty paths list and
 * starts an AsyncTask. The task fills that list from a folder under the app's external files
 * directory on a background thread, then on the UI thread either refreshes the grid or shows a
 * failure toast.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.adapter.OldDecorationGridAdapter;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorationFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private DecorationsActivity activity;
    private OldDecorationGridAdapter adapter;
    private List<String> paths;

    private int decorationType;

    public static DecorationFragment newInstance(int decorationType) {
        DecorationFragment fragment = new DecorationFragment();
        Bundle args = new Bundle();
        args.putInt("decorationType", decorationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is not a DecorationsActivity;
        // onItemClick and the loader both use this reference.
        this.activity = (DecorationsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, so the fragment must be created
        // through newInstance.
        decorationType = getArguments().getInt("decorationType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_old_decoration, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This list object is shared with the adapter and filled by the background task, so it
        // must exist before the task starts.
        paths = new ArrayList<>();
        adapter = new OldDecorationGridAdapter(getActivity(), paths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        LoadDecorationsTask task = new LoadDecorationsTask();
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes paths directly, so the grid order is the order in which listFiles
        // returned the files.
        String path = paths.get(position);
        activity.finishWithImage(path, decorationType);
    }

    private class LoadDecorationsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return loadPaths(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPathsLoaded(result);
        }

        protected Boolean loadPaths(Void... voids) {
            try {
                File rootFile = activity.getExternalFilesDir(null);
                String folderPath = null;
                // Only types 0 to 4 have a folder, e.g. type 2 resolves to decorations/Glasses
                // under the external files directory; any other type leaves folderPath null, so
                // the method returns false and a toast follows.
                switch (decorationType) {
                    case 0:
                        folderPath = "decorations/Cap";
                        break;
                    case 1:
                        folderPath = "decorations/Hair";
                        break;
                    case 2:
                        folderPath = "decorations/Glasses";
                        break;
                    case 3:
                        folderPath = "decorations/Beard";
                        break;
                    case 4:
                        folderPath = "decorations/Adorn";
                        break;
                }
                if (!TextUtils.isEmpty(folderPath)) {
                    File decoFile = new File(rootFile, folderPath);
                    // A missing folder, or a path that is not a directory, still returns true and
                    // leaves the grid empty.
                    if (decoFile != null && decoFile.isDirectory()) {
                        // listFiles returns null on an I/O error; the NullPointerException this
                        // causes is caught below and reported as failure.
                        File[] files = decoFile.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            paths.add(files[i].getPath());
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                LogUtil.logException("DecorationFragment", e);
            }
            return false;
        }

        protected void onPathsLoaded(Boolean result) {
            // Runs on the UI thread after loadPaths, so the adapter only redraws once the
            // background work is done.
            if (result) {
                adapter.setPaths(paths);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(activity, "装饰加载失败");
            }
        }
    }
}
