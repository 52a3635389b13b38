/*
 * Shows the logged-in user's avatar, nickname and gender from UserApi's cached UserInfo, and lets
 * the user edit them, change the avatar or log out. Avatar changes use one file, imagePath.
 * pickAvatarImage empties it. A result with request code 12 is sent to the system crop screen,
 * which writes back into the same file. The crop result, request code 11, is then loaded, shown
 * and uploaded. UpdateResponseHandler parses the server replies for profile edits (type 0) and
 * avatar uploads (type 1), updates userInfo, saves it and sends the login broadcast. Logout clears
 * the users and ShareSDK accounts, then opens the login screen.
 */
package com.jaldalin.magicvideo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.TimeFormatUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the logged-in user's avatar, nickname and gender, and for logging out. Every
 * request and cache update goes through ObjFactoryManager's UserApi.
 */
public class SettingActivity extends ActionBarActivity implements View.OnClickListener{

    /**
     * Fixed file at the external storage root, reused for every avatar pick. It is emptied before
     * each pick, receives the cropped image and is the file that gets uploaded.
     */
    private final String imagePath = Environment.getExternalStorageDirectory() + "/image.jpg";

    private ImageLoader imageLoader;

    private TextView backText;
    private Button editButton;
    private BezelImageView avatarImage;
    private EditText nicknameEdit;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private ImageView pushImage;
    private Button logoutButton;

    /**
     * Handles a server reply for either a profile edit (requestType 0) or an avatar upload
     * (requestType 1). onSuccess only keeps the body, and all parsing and toasts happen in
     * onFinish. A request that did not succeed leaves responseBody null and so ends in the failure
     * toast for its type.
     */
    class UpdateResponseHandler extends AsyncHttpResponseHandler {
        private int requestType;
        private String responseBody;

        public UpdateResponseHandler(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            responseBody = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                // A null or empty body falls to the else branch below, which shows the failure
                // toast for the request type.
                if (responseBody != null && responseBody.length() > 0) {
                    LogUtil.log("SettingActivity","修改返回 "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // An "ExecuteInfo" of "1" marks success for both request types, and any other
                    // value shows the failure toast. getString throws JSONException when the key
                    // is absent, which lands in the catch.
                    String executeInfo = jsonObject.getString("ExecuteInfo");
                    if (requestType == 0) {
                        if (executeInfo != null && executeInfo.equals("1")) {
                            // The profile edit succeeded. Every field of the nested UserInfo
                            // object is copied into the cached userInfo: numeric fields arrive as
                            // strings and are parsed, and the two date fields go through
                            // TimeFormatUtil.
                            jsonObject = jsonObject.getJSONObject("UserInfo");
                            userInfo.setUserID(Integer.parseInt(jsonObject.getString(
                                    "UserID")));
                            userInfo.setOnlyKeyCode(jsonObject.getString("OnlyKeyCode"));
                            userInfo.setNickName(jsonObject.getString("NickName"));
                            userInfo.setGender(Integer.parseInt(jsonObject.getString("Gender")));
                            userInfo.setTelePhone(jsonObject.getString("TelePhone"));
                            userInfo.setIsMember(Integer.parseInt(jsonObject.getString("IsMember")));
                            userInfo.setHasMoney(Double.parseDouble(jsonObject.getString(
                                    "HasMoney")));
                            userInfo.setRegisterDateTime(TimeFormatUtil.formatTimestamp(jsonObject.getString(
                                    "RegisterDateTime")));
                            userInfo.setlV(Integer.parseInt(jsonObject.getString("LV")));
                            userInfo.setPaySum(Double.parseDouble(jsonObject.getString("PaySum")));
                            userInfo.setContinuousReport(Integer.parseInt(jsonObject.getString(
                                    "ContinuousReport")));
                            userInfo.setLastLoginDateTime(TimeFormatUtil.formatTimestamp(
                                    jsonObject.getString("LastLoginDateTime")));
                            userInfo.setImageUrl(jsonObject.getString("ImageUrl"));
                            // The user is saved before MyApplication.sendLoginBroadcast fires, so
                            // the new values are already stored when the broadcast goes out; the
                            // screen then closes.
                            ObjFactoryManager.getUserApi().saveUser(userInfo);

                            Toast.makeText(SettingActivity.this,"修改用户信息成功！",Toast.LENGTH_SHORT).show();
                            MyApplication.sendLoginBroadcast();
                            SettingActivity.this.finish();
                        }else {
                            Toast.makeText(SettingActivity.this,"修改用户信息失败！",Toast.LENGTH_SHORT).show();
                        }
                    } else if (requestType == 1) {
                        if (executeInfo != null && executeInfo.equals("1")) {
                            Toast.makeText(SettingActivity.this, "修改头像成功！", Toast.LENGTH_SHORT).show();
                            // Avatar upload: "ReturnValue" holds the new image URL, which replaces
                            // only the image URL in userInfo. The screen stays open and already
                            // shows the cropped bitmap set in onActivityResult.
                            String imgUrl = jsonObject.getString("ReturnValue");
                            LogUtil.log("SettingActivity","imgUrl "+imgUrl);
                            userInfo.setImageUrl(imgUrl);
                            boolean success = ObjFactoryManager.getUserApi().saveUser(userInfo);
                            LogUtil.log("SettingActivity","addLoginUserInfo "+success);
                            MyApplication.sendLoginBroadcast();
                        }else {
                            Toast.makeText(SettingActivity.this,"修改头像失败！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    if (requestType == 0) {
                        Toast.makeText(SettingActivity.this,"修改用户信息失败！",Toast.LENGTH_SHORT).show();
                    }else if (requestType == 1) {
                        Toast.makeText(SettingActivity.this,"修改头像失败！",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SettingActivity.this, requestType == 0 ? "修改用户信息失败！" : "修改头像失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The logged-in user, loaded in onCreate. When it is null, showUserInfo leaves the views at
     * their defaults. It supplies the user ID for uploads and is updated in place by
     * UpdateResponseHandler.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);

        getSupportActionBar().hide();

        // ShareSDK is initialised here, before ShareSDK.getPlatformList is read at logout.
        ShareSDK.initSDK(this);
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        imageLoader = ImageLoader.getInstance();

        // The views must be bound before showUserInfo fills them and before bindListeners attaches
        // this activity as their click listener.
        initViews();
        showUserInfo();
        bindListeners();
    }

    private void initViews() {
        backText = (TextView) findViewById(R.id.setting_back_txt);
        editButton = (Button) findViewById(R.id.edit_userinfo_btn);
        avatarImage = (BezelImageView) findViewById(R.id.avatar_image);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        boyRadio = (RadioButton) findViewById(R.id.setuser_boy);
        girlRadio = (RadioButton) findViewById(R.id.setuser_girl);
        pushImage = (ImageView) findViewById(R.id.push_img);
        logoutButton = (Button) findViewById(R.id.logout);
    }

    private void showUserInfo() {
        if (userInfo != null) {
            String imgUrl = userInfo.getImageUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                avatarImage.setImageResource(R.drawable.image_avatar_default);
            } else if (imgUrl.startsWith("http://")) {
                imageLoader.displayImage(imgUrl, avatarImage);
            } else {
                imageLoader.displayImage(UrlUtil.getFullUrl(imgUrl), avatarImage);
            }

            if (userInfo.getNickName() != null) {
                nicknameEdit.setText(userInfo.getNickName());
            }

            // Gender 0 checks the boy radio and 1 checks the girl radio; any other value leaves
            // both as the layout set them.
            if (userInfo.getGender() == 0) {
                boyRadio.setChecked(true);
                girlRadio.setChecked(false);
            }else if (userInfo.getGender() == 1) {
                boyRadio.setChecked(false);
                girlRadio.setChecked(true);
            }
        }
    }

    private void bindListeners() {
        backText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        pushImage.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Five views are registered, but the push image has no case and falls to default.
        switch (view.getId()) {
            case R.id.setting_back_txt:
                finish();
                break;
            case R.id.edit_userinfo_btn:
                // The trimmed nickname must be non-empty and pass UrlUtil.isLegalText before the
                // confirm dialog appears; otherwise a toast explains which check failed.
                String nickname = nicknameEdit.getText().toString().trim();
                if (nickname != null && nickname.length() != 0) {
                    if (UrlUtil.isLegalText(nickname)) {
                        int userSex = 0;
                        // Sex becomes 1 only when the girl radio is checked and the boy radio is
                        // not. Every other combination, including neither checked, sends 0.
                        if (!boyRadio.isChecked() && girlRadio.isChecked()) {
                            userSex = 1;
                        }else {
                            userSex = 0;
                        }
                        showSaveConfirmDialog(nickname,userSex);
                    }else {
                        ToastUtils.showToast(this, "昵称文字含非法字符");
                    }
                } else {
                    ToastUtils.showToast(this, R.string.nickname_error);
                }
                break;
            case R.id.avatar_image:
                pickAvatarImage();
                break;
            case R.id.logout:
                // Logout order: the local users are logged out and the broadcast is sent. Then
                // every ShareSDK platform's stored account is removed. Finally the login screen is
                // started and this one closed.
                ObjFactoryManager.getUserApi().logoutAllUsers(userInfo);
                MyApplication.sendLoginBroadcast();
                //将授权信息清除
                Platform [] platforms = ShareSDK.getPlatformList();
                for (int i=0; i<platforms.length; i++) {
                    platforms[i].removeAccount();
                }
                startActivity(new Intent(SettingActivity.this, AppLoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so each visit is
        // opened and closed as one page.
        StatService.onPageStart(SettingActivity.this, "用户资料");  //统计Activity
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(SettingActivity.this, "用户资料");  //统计Activity
    }

    /**
     * Asks for confirmation before saving. The positive button hands the nickname and sex to
     * NickNameConfirmListener, and the negative button goes to SettingDismissListener.
     */
    private void showSaveConfirmDialog(String nickname,int userSex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("是否要保存您的修改？");
        builder.setPositiveButton("确定", new NickNameConfirmListener(this,nickname,userSex));
        builder.setNegativeButton("取消", new SettingDismissListener(this));
        builder.create();
        builder.show();
    }

    Uri tempImageUri;

    /**
     * Prepares imagePath as a fresh empty file and points tempImageUri at it. It then offers the
     * photo sources from R.array.get_photos, handled by PhotoSourceListener. If creating the file
     * throws, for example when external storage is unavailable, a toast is shown and no chooser
     * appears, and tempImageUri keeps its previous value.
     */
    public void pickAvatarImage() {

        try {
            File file = new File(imagePath);
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
            file.createNewFile();
            // tempImageUri is assigned only after the file exists, and onActivityResult reads it
            // for both request codes.
            tempImageUri = Uri.fromFile(file);
        } catch (Exception e) {
            LogUtil.log("temp.jpg create error");
            ToastUtils.showToast(this, "外部存储器未挂载");
            return;
        }

        String[] items = getResources().getStringArray(R.array.get_photos);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new PhotoSourceListener(this));
        builder.create().show();
    }

    /**
     * Fills a crop intent for a square (1:1) JPEG of width by height pixels. The image is written
     * to uri through EXTRA_OUTPUT with return-data false, so the result is read back from the file
     * rather than from the returned intent. The outcome arrives in onActivityResult under
     * requestCode.
     */
    final void startCrop(Intent intent,Uri uri, int width, int height, int requestCode) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the crop result. Only RESULT_OK is accepted, and a null bitmap skips the upload.
        // The upload sends imagePath, the same file behind tempImageUri.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (tempImageUri != null) {
                Bitmap bitmap = BitmapUtil.loadBitmap(this, tempImageUri, 300, true, true);
                if (bitmap != null) {
                    avatarImage.setImageBitmap(bitmap);
                    // The upload uses handler type 1. The bitmap is shown before the upload
                    // starts, so the view changes even if the upload later fails.
                    ObjFactoryManager.getUserApi().uploadUserHead(userInfo.getUserID(), imagePath, new UpdateResponseHandler(1));
                }
            }
        } else if (requestCode == 12) {
            if (tempImageUri != null) {
                Bitmap bitmap = BitmapUtil.loadBitmap(this, tempImageUri, 300, true, true);
                if (bitmap != null) {
                    final Intent systemIntent = new Intent("com.android.camera.action.CROP");
                    systemIntent.setDataAndType(tempImageUri, "image/*");
                    // 调用系统的裁剪功能
                    startCrop(systemIntent, tempImageUri, 300, 300, 11);
                }
            }
        }
    }

}
