/*
 * Lets the user pick saved avatar images for a video or GIF resource and passes them on to the
 * next step. onCreate reads intent_type (0 video, 1 gif) and the matching resource, wires up both
 * grids, and starts HistoryLoadTask. That task reads the head count into maxSelectCount and lists
 * the avatar folder. The selection is kept in two structures that are updated together:
 * selectedMap, keyed by grid position, feeds both adapters, and selectedPaths keeps the pick order
 * used as output. Edit mode clears the selection, detaches the item listeners and lets the adapter
 * delete files through onDeleteClick.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.adapter.HistoryAvatarGridAdapter;
import com.jaldalin.magicvideo.ui.adapter.HistoryAvatarSelectGridAdapter;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: HistoryAvatarActivity
 * @Description: 历史头像界面
 * 
 */
public class HistoryAvatarActivity extends ActionBarActivity implements View.OnClickListener, HistoryAvatarGridAdapter.OnAvatarDeleteListener {

	private int resType; // 制作类型：视频 or gif
	private ResVideoInf videoInf;
	private ResGifInf gifInf;

	private ViewGroup container;

	private Button editButton;
	private boolean editMode = false;

	private GridView gridView;
	private HistoryAvatarGridAdapter avatarAdapter;
	private List<String> avatarPaths;
	private LinkedList<String> selectedPaths;
	/**
	 * Maps avatar grid position to path. Both adapters receive this same map, so every change is
	 * followed by setSelectedItems/setPathMap and a notify.
	 */
	private Map<Integer, String> selectedMap;

	private GridView selectGrid;
	private HistoryAvatarSelectGridAdapter selectAdapter;
	private LinearLayout bottomLayout;
	private TextView selectTips;

	/**
	 * Stays 1 until HistoryLoadTask reads the head count. It also stays 1 if the xml cannot be
	 * read.
	 */
	private int maxSelectCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_avatar);
		getSupportActionBar().hide();

		Intent intent = getIntent();
		resType = intent.getIntExtra("intent_type", -1);
		if (resType == 0) {
			videoInf = (ResVideoInf) intent.getSerializableExtra("resVideoInf");
		} else if (1 == resType) {
			// from gif show activity
			gifInf = (ResGifInf) intent.getSerializableExtra("resGifInf");
		}

		container = (ViewGroup) findViewById(R.id.container);

		findViewById(R.id.history_back_txt).setOnClickListener(this);
		editButton = (Button) findViewById(R.id.history_edit_btn);
		editButton.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridView);
		avatarPaths = new ArrayList<String>();
		selectedMap = new HashMap<Integer, String>();
		selectedPaths = new LinkedList<String>();
		avatarAdapter = new HistoryAvatarGridAdapter(this, this);
		gridView.setAdapter(avatarAdapter);

		// Mode 0 handles taps on the avatar grid and mode 1 handles taps on the selection grid.
		gridView.setOnItemClickListener(new SelectItemListener(0));

		View footer = findViewById(R.id.footer);
		// The footer height is two fifths of the screen width plus 52dp. With integer math, a 1080
		// px wide screen gives 1080/5*2 = 432 px, plus 52dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.getScreenWidth() / 5 * 2 + DensityUtil.dpToPx(this, 52.0F));
		footer.setLayoutParams(params);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
		bottomLayout.setOnClickListener(this);
		playAnimation(bottomLayout, R.anim.slide_in_from_bottom);

		selectTips = (TextView) findViewById(R.id.select_tips);
		findViewById(R.id.right_away_made).setOnClickListener(this);

		selectGrid = (GridView) findViewById(R.id.select_grid);
		selectAdapter = new HistoryAvatarSelectGridAdapter(this);
		selectGrid.setAdapter(selectAdapter);

		selectGrid.setOnItemClickListener(new SelectItemListener(1));

		new HistoryLoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_back_txt:
			finish();
			break;
		case R.id.history_edit_btn:
			// Leaving edit mode reattaches both listeners. Entering it clears the selection and
			// removes the listeners, so taps only reach the adapter's delete controls.
			// toggleDeleteMode runs on both paths.
			if (editMode) {
				editMode = false;
				editButton.setText("编辑");
				gridView.setOnItemClickListener(new SelectItemListener(0));
				selectGrid.setOnItemClickListener(new SelectItemListener(1));
			} else {
				editMode = true;
				editButton.setText("完成");

				selectedMap.clear();
				selectedPaths.clear();
				avatarAdapter.setSelectedItems(selectedMap);
				avatarAdapter.notifyDataSetChanged();

				selectAdapter.setPathMap(selectedMap);
				selectAdapter.notifyDataSetChanged();
				gridView.setOnItemClickListener(null);
				selectGrid.setOnItemClickListener(null);

				if (bottomLayout.isShown()) {
					bottomLayout.setVisibility(View.GONE);
				}
			}
			avatarAdapter.toggleDeleteMode();
			avatarAdapter.notifyDataSetChanged();
			break;

		case R.id.right_away_made:
			// Nothing happens while the selection is empty.
			if (selectedMap.size() > 0) {
				if (resType == 0) {
					// from video
					// without face draw face photo
					String face = this.getExternalFilesDir(null).getPath() + File.separator + "decorations/Face/faceEx@2x+png";
					// Pads the list up to maxSelectCount with the face image. For example, with 3
					// heads and 1 pick, two face paths are appended after the chosen one.
					for (int i = selectedPaths.size(); i < maxSelectCount; i++) {
						selectedPaths.addLast(face);
					}

					Intent intent = new Intent(this, WatermarkService.class);
					intent.putExtra("videoCode", videoInf.getResourcesCode());
					// toArray() produces an Object[], and it is put into the intent in pick order.
					intent.putExtra("headImgPaths", selectedPaths.toArray());
					intent.putExtra("resVideoInf", videoInf);
					startService(intent);

					// video share
					Intent intent2 = new Intent(this, SaveAndShareActivity.class);
					intent2.putExtra("resVideoInf", videoInf);
					startActivity(intent2);
					finish();
				} else if (1 == resType) {
					// from gif
					Intent intent = new Intent(this, GifSaveAndShare.class);
					intent.putExtra("headImgPaths", selectedPaths.toArray());
					intent.putExtra("resGifInf", gifInf);
					startActivity(intent);
					finish();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDeleteClick(int position) {
		String path = avatarPaths.get(position);
		// The lists change only if the file was actually deleted, so a failed delete leaves the
		// grid as it is.
		if (FileUtil.deleteFile(new File(path))) {
			selectedPaths.remove(avatarPaths.get(position));
			avatarPaths.remove(position);
			selectedMap.remove(position);

			avatarAdapter.setSelectedItems(selectedMap);
			avatarAdapter.notifyDataSetChanged();

			selectAdapter.setPathMap(selectedMap);
			selectAdapter.notifyDataSetChanged();

			if (avatarPaths == null || avatarPaths.size() == 0) {
				editButton.setVisibility(View.GONE);
			} else {
				editButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private class SelectItemListener implements AdapterView.OnItemClickListener {

		private int mode;

		public SelectItemListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mode == 0) {
				String path = avatarPaths.get(position);
				// A tap toggles the selection, and both structures are updated together.
				if (selectedMap.containsKey(position)) {
					// already selected
					selectedMap.remove(position);
					selectedPaths.remove(path);
				} else {
					// not selected
					selectedMap.put(position, path);
					selectedPaths.addLast(path);
				}

				// Adding past the limit is undone. For example, with a limit of 1 and one avatar
				// already picked, a second tap makes the size 2, so that pick is removed again and
				// the toast is shown.
				if (selectedMap.size() <= maxSelectCount) {
					avatarAdapter.setSelectedItems(selectedMap);
					avatarAdapter.notifyDataSetChanged();

					selectAdapter.setPathMap(selectedMap);
					selectAdapter.notifyDataSetChanged();
				} else {
					selectedMap.remove(position);
					selectedPaths.remove(path);
					Toast.makeText(HistoryAvatarActivity.this, R.string.history_avatar_select_more_toast, Toast.LENGTH_SHORT).show();
				}
			} else if (1 == mode) {
				String path = selectAdapter.getPath(position);
				// Finds the tapped path's position in the avatar grid, because selectedMap is
				// keyed by that position.
				int index = avatarPaths.indexOf(path);
				selectedMap.remove(index);
				selectedPaths.remove(path);

				avatarAdapter.setSelectedItems(selectedMap);
				avatarAdapter.notifyDataSetChanged();

				selectAdapter.setPathMap(selectedMap);
				selectAdapter.notifyDataSetChanged();
			}

			// The bottom panel is shown once at least one avatar is selected and hidden again when
			// the selection empties.
			if (bottomLayout.isShown()) {
				if (selectedMap.size() <= 0) {
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				if (selectedMap.size() > 0) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Reads the head count from the resource xml, then lists every entry in the history avatar
	 * folder, ordered by EntryValueComparator.
	 */
	class HistoryLoadTask extends AsyncTask<Void, Void, List<String>> {

		private String currentDir;
		/**
		 * This path is appended to the chosen storage root below, giving
		 * .../MagicVideo/his_avatar/.
		 */
		private final String avatarDirName = File.separator + "MagicVideo/his_avatar/";

		private HistoryLoadTask() {
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			File xmlFile = null;
			if (resType == 0) {
				// from video
				String videoCode = videoInf.getResourcesCode();
				String xmlDirName = "videoRes";
				xmlFile = new File(MyApplication.getMediaDir(), xmlDirName + File.separator + videoCode + File.separator + videoCode + "+xml");
			} else if (1 == resType) {
				// from gif
				String gifCode = gifInf.getResourcesGifCode();
				String xmlDirName = "gifRes";
				xmlFile = new File(MyApplication.getMediaDir(), xmlDirName + File.separator + gifCode + File.separator + gifCode + "+xml");
			}

			// Any failure to read or parse the xml is logged, and maxSelectCount keeps its earlier
			// value.
			try {
				// pull the xml
				NativeCallJava.pullxml(new FileInputStream(xmlFile));
				maxSelectCount = NativeCallJava.headNumber;
			} catch (FileNotFoundException e) {
				LogUtil.log(e);
			} catch (Exception e) {
				LogUtil.log(e);
			}

			List<String> temp = new ArrayList<String>();
			// Uses the storage root when external storage is mounted, otherwise this app's
			// external files dir, or its internal files dir when that is unavailable too.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				currentDir = Environment.getExternalStorageDirectory().getPath() + avatarDirName;
			} else {
				File root = getApplicationContext().getExternalFilesDir(null);
				currentDir = (root != null ? root : getFilesDir()).getPath() + avatarDirName;
			}
			// 加载文件夹
			File avatarDir = new File(currentDir);
			// Keyed by path with each file's modification time, so that the comparator can order
			// the entries by that time.
			Map<String, Long> pathWithTime = new HashMap<String, Long>();
			if (avatarDir.exists() && avatarDir.isDirectory()) {
				for (File file : avatarDir.listFiles()) {
					pathWithTime.put(file.getPath(), file.lastModified());
				}
			}

			List<Map.Entry<String, Long>> listEntry = new ArrayList<Map.Entry<String, Long>>(pathWithTime.entrySet());
			Collections.sort(listEntry, new EntryValueComparator(this));

			for (int i = 0; i < listEntry.size(); i++) {
				temp.add(listEntry.get(i).getKey());
			}
			return temp;
		}

		@Override
		protected void onPostExecute(List<String> paths) {
			String tips = getResources().getString(R.string.history_avatar_select_tips);
			// onPostExecute runs on the UI thread after doInBackground, so the tip shows the head
			// count that was just read.
			selectTips.setText(String.format(tips, maxSelectCount));

			// Paths are appended to the existing list, which the adapter and onDeleteClick both
			// index by position.
			avatarPaths.addAll(paths);
			avatarAdapter.setPaths(avatarPaths);
			avatarAdapter.notifyDataSetChanged();
			if (avatarPaths == null || avatarPaths.size() == 0) {
				editButton.setVisibility(View.GONE);
			} else {
				editButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here and the page end in onPause are reported to StatService under the
		// same page name.
		StatService.onPageStart(this, "历史头像");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "历史头像");
	}

	private void playAnimation(View view, int anim) {
		view.startAnimation(AnimationUtils.loadAnimation(this, anim));
	}

}
