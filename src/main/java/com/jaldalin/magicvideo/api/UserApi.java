/*
 * Handles user accounts. Register, login, password reset, profile updates, head-image upload and
 * lookup by id go to the server, and the logged-in user is kept in a local UserInfo table through
 * GenericDao. Locally, isLoginUser=1 marks the signed-in row. getLoginUser keeps the first such
 * row and clears the flag on any others. saveUser keeps one row per userID and sets the flag when
 * it overwrites an existing row, and logoutAllUsers clears it on every row of a userID. Network
 * methods return nothing, so their outcome reaches callers only through the handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UserApi
{
    public void updateUserInfo(String onlyKeyCode,String nickName,int gender,String telePhone,String eMail,String imgUrl,AsyncHttpResponseHandler handler){
        // Posts to the login-or-register URL, not the update-info URL that updateNickAndGender
        // uses.
        String url=ObjFactoryManager.getApiUrls().getUserLoginOrRegisterUrl();

        // Nulls in these four fields become empty strings before they are added. Gender is sent as
        // a number and onlyKeyCode as given.
        nickName=nickName==null?"":nickName;
        telePhone=telePhone==null?"":telePhone;
        eMail=eMail==null?"":eMail;
        imgUrl=imgUrl==null?"":imgUrl;

        RequestParams params=new RequestParams();
        params.put("OnlyKeyCode",onlyKeyCode);
        params.put("NickName",nickName);
        params.put("Gender",String.valueOf(gender));
        params.put("TelePhone",telePhone);
        params.put("Email",eMail);
        params.put("ImageUrl",imgUrl);
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);

    }

    public void updateNickAndGender(int userID, String nick, int gender, AsyncHttpResponseHandler
            handler){
        // Unlike updateUserInfo, nick is added here without a null check.
        String url= ObjFactoryManager.getApiUrls().getUpdateUserInfoUrl();
        RequestParams params=new RequestParams();
        params.put("UserID",String.valueOf(userID));
        params.put("NickName",nick);
        params.put("Gender",String.valueOf(gender));
        params.put("osType", "Android");
        HttpClientManager
                .post(url, params, handler);

    }

    /**
     * A missing file makes params.put throw FileNotFoundException. No request is sent, and
     * handler gets that exception as a failure, then its finish.
     */
    public void uploadUserHead(int userId, String filePath, AsyncHttpResponseHandler handler){
        try{
            String url= ObjFactoryManager.getApiUrls().getUploadUserHeadImageUrl();
            RequestParams params=new RequestParams();
            params.put("UserID",String.valueOf(userId));
            params.put("UserHeadOfImages",new File(filePath));
            params.put("osType", "Android");
            HttpClientManager.post(url, params, handler);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            // Status 0 with null headers and body marks a local failure that never reached the
            // network. The finish message follows so the handler sees the same failure-then-finish
            // order as a network error.
            handler.sendFailureMessage(0, null, null, e);
            handler.sendFinishMessage();
        }
    }

    public void register(String telephone, String password, AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserRegisterUrl();

        RequestParams params = new RequestParams();
        params.put("TelePhone",telephone);
        params.put("PassWord",password);
        // New accounts get a fixed default nickname, and the password goes out as given.
        params.put("NickName", "未命名");
        params.put("osType", "Android");

        HttpClientManager.post(url, params, handler);
    }

    public void login(String telephone, String password, AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserLoginUrl();
        RequestParams params = new RequestParams();
        params.put("TelePhone",telephone);
        params.put("PassWord",password);
        params.put("osType", "Android");

        HttpClientManager.post(url, params, handler);
    }

    public void resetPassword(String telephone, String password, AsyncHttpResponseHandler handler){
        // Sends the same fields as login, but to the forget-password URL.
        String url= ObjFactoryManager.getApiUrls().getForgetPasswordUrl();

        RequestParams params = new RequestParams();
        params.put("TelePhone",telephone);
        params.put("PassWord",password);
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void fetchUserInfo(int userId, AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserInfoByIdUrl();

        RequestParams params = new RequestParams();
        params.put("UserID",String.valueOf(userId));
        params.put("osType", "Android");
        // This lookup goes through getSyncClient(), unlike the other requests in this class.
        HttpClientManager.getSyncClient().post(url, params, handler);
    }

    public UserInfo getLoginUser(){
        UserInfo user=null;
        GenericDao<UserInfo> userDao=new GenericDao<UserInfo>();
        // Selects every row whose isLoginUser is 1.
        List<UserInfo> dbUserInfoList=userDao.queryByField(UserInfo.class,"isLoginUser",1);

        // keep the first logged-in user, log out any others
        for(int i=0;i<dbUserInfoList.size();i++){
            if(i==0){
                user=dbUserInfoList.get(0);
            }else{
                UserInfo u=dbUserInfoList.get(i);
                u.setIsLoginUser(0);
                // Each extra flagged row is written back with the flag cleared. With no flagged
                // rows the loop does nothing and null is returned.
                userDao.update(u);
            }
        }

        return user;
    }

    public boolean saveUser(UserInfo userInfo){
        boolean result=true;
        // A null user returns false before any database access.
        if(userInfo==null){
            result=false;
            return result;
        }

        GenericDao<UserInfo> userDao = new GenericDao<UserInfo>();
        // Stored rows are matched by userID, not by the local id.
        List<UserInfo> dbUserInfoList = userDao.queryByField(UserInfo.class, "userID", userInfo.getUserID());


        // Extra rows with the same userID after the first are deleted. The first row's id is
        // reused so update overwrites that row and marks it logged in.
        if(dbUserInfoList!=null&&dbUserInfoList.size()>0){
            for(int i=1;i<dbUserInfoList.size();i++){
                UserInfo u=dbUserInfoList.get(i);
                userDao.delete(u);
            }
            userInfo.setId(dbUserInfoList.get(0).getId());
            userInfo.setIsLoginUser(1);
            int n = userDao.update(userInfo);
            if (n != 1) {
                result=false;
            }
        }else{
            // The insert path leaves isLoginUser as the caller set it, and success needs insert to
            // return exactly 1.
            int id=userDao.insert(userInfo);
            if(id!=1){
                result=false;
            }
        }

        return result;
    }

    public boolean logoutAllUsers(UserInfo loginUser){
        boolean result=false;
        // A null user, or a userID with no stored rows, returns false.
        if(loginUser!=null) {
            GenericDao<UserInfo> userDao = new GenericDao<UserInfo>();
            List<UserInfo> dbUserInfoList = userDao.queryByField(UserInfo.class, "userID", loginUser
                    .getUserID());
            for (int i = 0; i < dbUserInfoList.size(); i++) {
                UserInfo u = dbUserInfoList.get(i);
                u.setIsLoginUser(0);
                int id = userDao.update(u);
                if (id == 1) {
                    result = true;
                } else {
                    result = false;
                }
                // Stops at the first update that does not report one row and returns false. With
                // rows A and B both updating, the result is true; if A fails, B is never touched.
                if (!result) break;
            }
        }

        return result;
    }

    /**
     * True only when update reports exactly one row; a null user gives false.
     */
    public boolean updateUser(UserInfo userInfo){
        boolean result=false;
        if(userInfo!=null) {
            GenericDao<UserInfo> userDao = new GenericDao<UserInfo>();
            int n = userDao.update(userInfo);
            result=n==1;
        }
        return result;
    }
}
