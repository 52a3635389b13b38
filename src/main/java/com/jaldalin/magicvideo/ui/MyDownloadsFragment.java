/*
 * Lists the videos the user has made, plays them in the inherited player and deletes them. When
 * the activity is created, LoadVideosTask scans the media directory off the main thread, keeps
 * each template's own video, sorts the videos newest first and fills videoPaths, which the grid
 * adapter shows by index. Play and delete callbacks from the adapter pass that index into
 * videoPaths. Deletion goes through a confirmation dialog and DeleteVideoClickListener, which
 * removes the folder and the list entry. While a video plays, touch on the sliding menu is
 * switched off, and it is restored on close.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.adapter.MyVideoAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadsFragment extends PlayerContainerFragment implements View.OnClickListener, MyVideoAdapter.OnVideoActionListener{

    private MainFragmentActivity mainActivity;
    
    /**
     * Shared with DeleteVideoClickListener, which gives it the shortened list after a deletion.
     */
    MyVideoAdapter adapter;

    private DataLoadingResultView resultView;

    private final String tag = MyDownloadsFragment.class.getSimpleName();
    
    /**
     * Video paths sorted newest first; indexes match the adapter's, so onPlay and onDelete index
     * it directly. Null until LoadVideosTask starts.
     */
    List<String> videoPaths;
    
    GridView gridView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainFragmentActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	LogUtil.log(this.tag, "onCreateView");
        View contentView = inflater.inflate(R.layout.layout_my_downloads, container, false);
        this.setupPlayer(getActivity(), contentView);
        contentView.findViewById(R.id.menu_btn).setOnClickListener(this);
        gridView = (GridView) contentView.findViewById(R.id.my_grid);
        resultView = (DataLoadingResultView) contentView.findViewById(R.id.data_loading_result);
        resultView.setResultPrompt(getString(R.string.no_more_videos));
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	LogUtil.log(this.tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Paths reach the adapter only when LoadVideosTask finishes successfully.
        adapter = new MyVideoAdapter(getActivity(), this);
        gridView.setAdapter(adapter);
        //load data
        LoadVideosTask loadVideosTask = new LoadVideosTask();
        // A new scan starts on each onActivityCreated, so a recreated view loads the list again.
        loadVideosTask.execute();
    }

    @Override
    public void setupContent() {
        mediaController.setShareUnEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                mainActivity.showMenu();
                break;
        }
    }
    
    public void updateEmptyView() {
    	// Shows the no-videos prompt when the list is null or empty, e.g. after the last video is
    	// deleted.
    	if(videoPaths == null || videoPaths.size() ==0){
    		resultView.setVisibility(View.VISIBLE);
    	}else{
    		resultView.setVisibility(View.GONE);
    	}
	}
    
    /**
     * 加载做好的视频
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {
    	
    	/**
    	 * Searched recursively for mp4 files; each template's files sit in their own folder below
    	 * this one.
    	 */
    	private final String videoDir = MyApplication.getMediaDir() + File.separator + "videoRes";

    	protected Boolean loadVideos(Void... arg) {
            try {
            	LogUtil.log(tag, "DataTask doInBackground");
            	// videoPaths is replaced on the background thread; the grid only receives it in
            	// onPostExecute.
            	videoPaths = new ArrayList<String>();
            	List<File> list = new ArrayList<File>();
            	FileUtil.findFiles(list, videoDir, "mp4", true);
            	// Keyed by path so each file is listed once; the value is its last-modified time,
            	// used for sorting.
            	Map<String,Long> map=new HashMap<String, Long>();
            	for(File fi:list){
            		// Only a template's own video, <code>+mp4 in its folder <code>, not the working copy beside it.
            		if (fi.getName().equals(fi.getParentFile().getName() + "+mp4")) {
            			// E.g. in folder abc the file abc+mp4 is kept, while abc.mp4 is skipped.
            			map.put(fi.getPath(), fi.lastModified());
            		}
            	}
            	List<Map.Entry<String,Long>> mapv=
            			new ArrayList<Map.Entry<String,Long>>(map.entrySet());
            	// Newest first: times 300, 100 and 200 come out as 300, 200, 100.
            	Collections.sort(mapv, new ModifiedTimeComparator());
            	for(int i=0;i<mapv.size();i++){
				    Map.Entry<String, Long> file = mapv.get(i);
            		videoPaths.add(file.getKey());
            	}
            	LogUtil.log(tag, "DataTask doInBackground");
                return true;
            } catch (Exception ex) {
                LogUtil.log(ex);
            }
            // Any exception during the scan is logged and reported as false, so the grid keeps
            // what it showed before.
            return false;
        }
    	
		@Override
		protected Boolean doInBackground(Void... params) {
			return loadVideos(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
		
		protected void showResult(Boolean result){
			LogUtil.log(tag, "DataTask onPostExecute");
			super.onPostExecute(result);
            // Only a successful scan updates the adapter and the empty prompt.
            if (result) {
            	adapter.setPaths(videoPaths);
            	gridView.setAdapter(adapter);
            	adapter.notifyDataSetChanged();
        		updateEmptyView();
            }
    	}
    }

	@Override
	public void onPlay(int position) {
		// position indexes videoPaths, so it must come from the adapter filled from this same
		// list.
		videoPath = videoPaths.get(position);
        containerParams.height = portraitHeight;
        videoContainer.setLayoutParams(containerParams);
        videoContainer.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
        videoInfo.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.start();
        // Touch on the sliding menu stays off while a video plays and returns to full screen in
        // onClose.
        mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
	}
	
	@Override
    public void onClose() {
        super.onClose();
        mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

	@Override
	public void onShare2(int position) {
		
	}

	@Override
	public void onDelete(int position) {
		String deletePath = videoPaths.get(position);
		// Path of the video WatermarkService is currently making; may be null.
		String transPath = WatermarkService.getTransVideoPath();
		// A template WatermarkService is making a video from cannot be deleted: the video it makes
		// is named after the template's code, which names the template's folder.
		if(transPath != null && new File(transPath).getName().equals(new File(deletePath).getParentFile().getName() + ".mp4")){
			// E.g. a busy path ending in abc.mp4 blocks deleting videoRes/abc/abc+mp4, and only
			// this toast is shown.
			ToastUtils.showToast(getActivity(), "该资源正在用于视频制作,请稍候再试!");
			return;
		}
		// The whole folder holding the video is deleted: for /x/videoRes/abc/abc+mp4, deleteDir is
		// /x/videoRes/abc.
		int endIndex = deletePath.lastIndexOf("/");
		String deleteDir = deletePath.substring(0, endIndex);
		File file = new File(deleteDir);
		// If the folder no longer exists, no dialog is shown and the list entry stays.
		if(file.exists()){
			CustomDialog customDialog = new CustomDialog(getActivity());
	        customDialog.setTitle(R.string.custom_dialog_title);
	        customDialog.setMessage(R.string.delete_video_dialog_message);
	        // The negative button carries the delete action; the positive button only dismisses.
	        customDialog.setNegativeButton(R.string.delete_video_dialog_negative_btn_text, 
	        		new DeleteVideoClickListener(this, file, customDialog, position));
	        customDialog.setPositiveButton(R.string.delete_video_dialog_positive_btn_text, 
	        		new DeleteDialogCancelListener(this, customDialog));
		}
	}
	
	/**
	 * Deletes a file, or a directory's contents depth first and then the directory itself; a path
	 * that is neither a file nor a directory is left alone.
	 */
	void deleteRecursively(File file){
		if(file.isFile()){
			file.delete();
		} else if(file.isDirectory()){
			File[] files = file.listFiles();
    		// listFiles can return null on an I/O error; both that case and an empty folder go
    		// straight to deleting the directory.
    		if(files == null || files.length == 0) {
    			file.delete();
    			return;
    		}
    		for(int i=0; i<files.length; i++){
    			deleteRecursively(files[i]);
    		}
    		file.delete();
		}
	}

	@Override
    public void onDetach() {
        super.onDetach();
        // jumpingBeans is an inherited field that may be null; its animation is stopped when the
        // fragment detaches.
        if (this.jumpingBeans != null) {
            this.jumpingBeans.stopJumping();
        }
    }

}
