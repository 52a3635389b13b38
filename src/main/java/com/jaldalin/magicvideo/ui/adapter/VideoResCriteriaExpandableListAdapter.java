/*
 * Drives an ExpandableListView used as a three-part video filter. Its groups have zero-height
 * headers, and each child is a selectable option. Group 0 lists the video types from setTypeList;
 * their icons are downloaded into a media subfolder and shown once they exist there. Groups 1 and
 * 2 take their icons and labels from array resources loaded in initResources. selectedIndexes
 * holds one chosen child index per group, starting at 0 for every group. A child click updates
 * that map, redraws the list and reports all three indexes to the listener. A finished icon
 * download also redraws the list, so the rows that were waiting can load the file.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频资源筛选适配器
 */
public class VideoResCriteriaExpandableListAdapter extends
        BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    /**
     * Subfolder under the app media directory where downloaded type icons are cached. A download
     * task writes to it, and getChildView reads from it.
     */
    private final String iconDirName = File.separator + "gifSampleRes";

    private Context context;

    private LayoutInflater inflater;

    private ExpandableListView listView;

    private List<VideoTypeInf> typeList;

    /**
     * Indexed [group][child]. Filled from nested resource arrays, so row 0 is read by
     * getChildrenCount and getChildView only through checkedIcons lengths, never through the
     * group-0 images.
     */
    private int[][] uncheckIcons;

    private int[][] checkedIcons;

    private String[][] criteriaTexts;

    private OnCriteriaSelectedListener listener;

    /**
     * Maps a group index (0 = type, 1 and 2 = the resource-based criteria) to the chosen child
     * index. It always holds all three keys after initResources runs.
     */
    private Map<Integer, Integer> selectedIndexes;

    private ImageLoader imageLoader;

    /**
     * Target width in pixels for scaled type icons, converted from 24 dp.
     */
    private int iconSize;
    
    /**
     * URLs whose icon download has started. An entry stays after success and is removed on
     * failure, so each URL is fetched only once unless it fails.
     */
    private Map<String, Boolean> downloading;
    
    private File iconDir;

    public interface OnCriteriaSelectedListener {
        void onCriteriaSelected(int type, int hot, int sort);
    }

    public VideoResCriteriaExpandableListAdapter(Context context,
                                                 ExpandableListView listView, OnCriteriaSelectedListener listener) {
        this.context = context;
        this.listView = listView;
        // The adapter handles its own child clicks, so selection changes go through onChildClick.
        this.listView.setOnChildClickListener(this);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        iconSize = DensityUtil.dpToPx(context, 24.0F);
        initResources();
    }

    // 返回某类筛选条件当前选中项的文字
    public String getSelectedText(int type) {
        // Returns null for an unknown group. For type 0 the text comes from typeList, which must
        // be set; other groups read the label array at the selected index.
        return selectedIndexes != null
                && selectedIndexes.containsKey(Integer.valueOf(type)) ? (type == 0 ? typeList
                .get(selectedIndexes.get(type)).getTypeName() : criteriaTexts[type][selectedIndexes
                .get(type)]) : null;
    }

    private void initResources() {
        // Each top-level array lists the IDs of nested arrays, one nested array per group. The two
        // passes turn them into [group][child] drawable IDs. A missing entry becomes 0. For groups
        // 1 and 2, the checked, unchecked and text arrays must have the same lengths, because
        // getChildrenCount uses only checkedIcons.
        TypedArray icons = context.getResources().obtainTypedArray(
                R.array.video_res_criteria_uncheck_icons);
        uncheckIcons = new int[icons.length()][];
        int id;
        TypedArray t1;
        for (int i = 0; i < icons.length(); i++) {
            id = icons.getResourceId(i, 0);
            t1 = context.getResources().obtainTypedArray(id);
            uncheckIcons[i] = new int[t1.length()];
            for (int j = 0; j < t1.length(); j++) {
                uncheckIcons[i][j] = t1.getResourceId(j, 0);
            }
            // Typed arrays are shared resources, so each one is recycled as soon as it has been
            // read.
            t1.recycle();
        }
        icons.recycle();

        icons = context.getResources().obtainTypedArray(
                R.array.video_res_criteria_checked_icons);
        checkedIcons = new int[icons.length()][];
        for (int i = 0; i < icons.length(); i++) {
            id = icons.getResourceId(i, 0);
            t1 = context.getResources().obtainTypedArray(id);
            checkedIcons[i] = new int[t1.length()];
            for (int j = 0; j < t1.length(); j++) {
                checkedIcons[i][j] = t1.getResourceId(j, 0);
            }
            t1.recycle();
        }
        icons.recycle();

        TypedArray texts = context.getResources().obtainTypedArray(
                R.array.video_res_criteria_texts);
        criteriaTexts = new String[texts.length()][];
        String[] t2;
        for (int i = 0; i < texts.length(); i++) {
            id = texts.getResourceId(i, 0);
            t2 = context.getResources().getStringArray(id);
            criteriaTexts[i] = t2;
        }
        texts.recycle();

        // Every group starts with its first child chosen, so the map never misses a key when
        // getChildView or onChildClick unboxes a value.
        selectedIndexes = new HashMap<Integer, Integer>();
        // 默认选中第一项
        selectedIndexes.put(Integer.valueOf(0), Integer.valueOf(0));
        selectedIndexes.put(Integer.valueOf(1), Integer.valueOf(0));
        selectedIndexes.put(Integer.valueOf(2), Integer.valueOf(0));
        
        iconDir = new File(MyApplication.getMediaDir() + iconDirName);
        
        downloading = new HashMap<String, Boolean>();
    }

    public void setTypeList(List<VideoTypeInf> typeList) {
        this.typeList = typeList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_res_criteria,
                    parent, false);
            holder = new ChildViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Group 0 draws its rows from typeList. Its first child uses two fixed drawable URIs, one
        // checked and one unchecked. Its other children use icons downloaded per type.
        if (groupPosition == 0) {
            VideoTypeInf item = typeList.get(childPosition);
            holder.checkBox.setText(item.getTypeName());
            if (childPosition == 0) {
                if (childPosition == selectedIndexes.get(groupPosition)) {
                    imageLoader.displayImage("drawable://2130837675", holder.icon, new IconLoadListener());
                } else {
                    imageLoader.displayImage("drawable://2130837674", holder.icon, new IconLoadListener());
                }
            } else {
                if (childPosition == selectedIndexes.get(groupPosition)) {
                    String fromUrl = item.getImageUrlForClick();
                    // The local file name is derived from the URL in the same way as in
                    // DownloadTypeIconTask.download, so a finished download is found here.
                    File f = new File(iconDir, UrlUtil.getFileName(fromUrl));
                    if (f.exists()) {
                        try {
                        	LogUtil.debug("VideoResCriteriaExpandableListAdapter", "displayImage ");
                            imageLoader
                                    .displayImage("file://" + f.getPath(), holder.icon, new IconLoadListener());
                        } catch (Exception e) {
                            LogUtil.log(e);
                        }
                    } else {
                        // Skipping URLs already in the map stops each redraw from starting another
                        // download for the same icon.
                        if(!downloading.containsKey(fromUrl)){
                        	new DownloadTypeIconTask(fromUrl).execute();
                        }
                    }
                } else {
                    String fromUrl = item.getImageUrlForUnClick();
                    File f = new File(iconDir, UrlUtil.getFileName(fromUrl));
                    if (f.exists()) {
                        try {
                            imageLoader
                                    .displayImage("file://" + f.getPath(), holder.icon, new IconLoadListener());
                        } catch (Exception e) {
                            LogUtil.log(e);
                        }
                    } else {
                        if(!downloading.containsKey(fromUrl)){
                        	new DownloadTypeIconTask(fromUrl).execute();
                        }
                    }
                }
            }
        } else {
            // Groups 1 and 2 use resource drawables, with the checked or unchecked set chosen by
            // the selection.
            if (childPosition == selectedIndexes.get(groupPosition)) {
                holder.icon.setImageDrawable(context.getResources()
                        .getDrawable(
                                checkedIcons[groupPosition][childPosition]));
            } else {
                holder.icon.setImageDrawable(context
                        .getResources()
                        .getDrawable(
                                uncheckIcons[groupPosition][childPosition]));
            }
            holder.checkBox.setText(criteriaTexts[groupPosition][childPosition]);
        }

        // The checkbox only mirrors the selection held in selectedIndexes. Clicks are handled in
        // onChildClick, which triggers a redraw.
        if (childPosition == selectedIndexes.get(groupPosition)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 has one child per type, or none before setTypeList is called. The other groups
        // take their size from the resource arrays.
        if (groupPosition == 0) {
            return typeList == null ? 0 : typeList.size();
        } else {
            return checkedIcons[groupPosition].length;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Fixed at three groups: type plus the two resource-based criteria.
        return 3;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group headers are empty views of zero height, so only the options are visible.
        View view = new View(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, which stay stable because groups and children are never
        // reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // A click on the option that is already chosen does nothing. Otherwise the list is redrawn
        // before the listener receives the indexes for type, hot and sort.
        if (selectedIndexes.get(groupPosition) != childPosition) {
            selectedIndexes.put(groupPosition, childPosition);
            notifyDataSetChanged();
            listener.onCriteriaSelected(selectedIndexes.get(0),
                    selectedIndexes.get(1), selectedIndexes.get(2));
        }

        // Returning true marks the click as handled by this adapter.
        return true;
    }

    class ChildViewHolder {
        ImageView icon;
        CheckBox checkBox;
    }

    /**
     * Passed to every displayImage call in getChildView. It scales each loaded bitmap to iconSize
     * with BitmapUtil.scaleToWidth and puts the result in the target ImageView.
     */
    private class IconLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			LogUtil.debug("VideoResCriteriaExpandableListAdapter", "view " + view.getWidth() + " "
					+ view.getHeight());
			LogUtil.debug("VideoResCriteriaExpandableListAdapter", "bitmap " + loadedImage.getWidth() + " "
					+ loadedImage.getHeight());

			Bitmap scaledBitmap = BitmapUtil.scaleToWidth(loadedImage, iconSize);
			((ImageView) view).setImageBitmap(scaledBitmap);
			
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
    	
    }
    
    /**
	 * 下载类型图标
	 */
	private class DownloadTypeIconTask extends AsyncTask<Void, Void, Boolean> {

		private String url;
		private String downloadPath;

		/**
		 * The URL is marked as downloading when the task is created, before it runs, so a redraw
		 * in the meantime does not start a second task.
		 */
		public DownloadTypeIconTask(String url) {
			super();
			this.url = url;
			LogUtil.log("DownTypeIconTask", url);
			// 记录正在下载，避免重复下载同一图标
			downloading.put(url, Boolean.TRUE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return download(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloaded(result);
		}

		protected Boolean download(Void... params) {
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				// The stored URL is made absolute with UrlUtil.getFullUrl before it is opened.
				URL url_1 = new URL(UrlUtil.getFullUrl(url));

				inputStream = url_1.openStream();

				// Creates the cache folder on the first download.
				if (!iconDir.exists() && !iconDir.isDirectory()) {
					iconDir.mkdirs();
				}

				downloadPath = iconDir.getPath() + File.separator
						+ UrlUtil.getFileName(url);

				int byteCount = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bs = new byte[2 * 1024];
				fos = new FileOutputStream(downloadPath);
				// Each chunk read is copied into baos, written to the file and then cleared, so
				// only the current chunk is held in memory.
				while ((byteCount = inputStream.read(bs)) != -1) {
					baos.write(bs, 0, byteCount);
					fos.write(baos.toByteArray());
					baos.reset();
				}
				fos.close();
				inputStream.close();

				// On success the finally block runs and the method returns here, so the cleanup
				// below is reached only after an exception.
				return true;

			} catch (Exception e) {
				LogUtil.log("DownTypeIconTask", e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						LogUtil.log("DownTypeIconTask", e);
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogUtil.log("DownTypeIconTask", e);
					}
				}
			}

			// 下载失败，删除不完整的文件
			if (downloadPath != null) {
				// downloadPath is still null if the failure happened before the path was set, so
				// in that case nothing is deleted.
				new File(downloadPath).delete();
			}

			return false;
		}

		protected void onDownloaded(Boolean result) {
			// On success, redrawing lets getChildView find the new file and display it. On
			// failure, removing the URL lets a later redraw retry the download.
			if (result) {
				notifyDataSetChanged();
			} else {
				// 下载失败，允许之后重新下载
				downloading.remove(url);
			}

		}

	}
}
