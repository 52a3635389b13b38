/*
 * Screenless relay that launches either the camera or the gallery picker, according to the
 * getPhotoWay extra, and finishes after one result. If isFromMake is true, the chosen image Uri is
 * broadcast. Otherwise it is returned to the caller with result code 111, inside the launch
 * intent.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jaldalin.magicvideo.R;

import java.io.File;

/**
 * 拍照或从相册获取图片
 */
public class GetPhotoActivity extends Activity {

	private Uri photoUri;
	/**
	 * Stays -1 when no valid source was requested, which makes onCreate finish at once.
	 */
	private int photoWay = -1;
	private boolean fromMake = false;
	
	private Intent it;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		it = getIntent();
		if(it != null){
			photoWay = it.getIntExtra("getPhotoWay", -1);
			fromMake = it.getBooleanExtra("isFromMake", false);
		}
		// On recreation the camera Uri is restored and no second picker is started.
		if(savedInstanceState != null){
			photoUri = savedInstanceState.getParcelable("photoUri");
			return;
		}
		switch(photoWay){
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into this fixed external-storage file. Its Uri is saved in
			// onSaveInstanceState so that onActivityResult can read it back after recreation.
			photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 0);
			break;
		case 1:
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);
			break;
		default:
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			Uri uri = null;
			switch (requestCode) {
			case 0:
				uri = photoUri;
				break;
			case 1: 
				uri = data.getData();
				break;
			}
			
			if(uri == null){
				Toast.makeText(GetPhotoActivity.this, R.string.get_photo_faild_toast_text, Toast.LENGTH_SHORT).show();
			}else{
				if(fromMake){
					Intent i = new Intent();
					i.setAction("com.example.broad");
					i.putExtra("url", uri.toString());
					sendBroadcast(i);
				}else{
					it.setData(uri);
					setResult(111, it);
				}
			}
		}
		// Reached for every result, including cancellation, so the activity closes after one round
		// trip.
		finish();
	}

}
