/*
 * Groups lottery calls: requests to the lottery info, image config, start, end, user record,
 * hide-record and withdraw URLs, plus local LotteryRecord rows kept through GenericDao. The info,
 * image config, start and end requests use HttpClientManager.getSyncClient(); the paged records,
 * hide and withdraw requests use HttpClientManager.post. Network methods return nothing, so
 * results come only through the handler. Local methods turn the row counts GenericDao reports into
 * booleans, and each call makes its own DAO.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.List;

public class LotteryApi
{
    public void fetchLotteryConfig(AsyncHttpResponseHandler handler){
        String url=ObjFactoryManager.getApiUrls().getLotteryInfoListUrl();
        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.getSyncClient().post(url, params, handler);
    }


    public void fetchLotteryRules(AsyncHttpResponseHandler handler){
        String url=ObjFactoryManager.getApiUrls().getLotteryImageConfigUrl();
        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.getSyncClient().post(url, params, handler);
    }

    public void fetchLotteryStatus(int userId,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getStartLotteryUrl();
        RequestParams params = new RequestParams();
        // Only a positive userId is sent; 0 or a negative id leaves UserID out of the request.
        if(userId>0){
            params.put("UserID",String.valueOf(userId));
        }
        params.put("osType", "Android");
        HttpClientManager.getSyncClient().post(url, params, handler);
    }

    public boolean saveLotteryRecord(LotteryRecord record){
        GenericDao<LotteryRecord> dao=new GenericDao<LotteryRecord>();
        // Success means insert reported exactly 1; any other value, such as 0, gives false.
        return dao.insert(record)==1;
    }

    public List<LotteryRecord> getLotteryRecordList(int userId){
        GenericDao<LotteryRecord> dao=new GenericDao<LotteryRecord>();

        // The whole table is read so that its size and each row's user id can be logged before the
        // filtered query runs.
        List<LotteryRecord> list2=dao.queryAll(LotteryRecord.class);
        LogUtil.log("LotteryManager","getLotteryRecordList queryForAll size "+list2.size());
        for(LotteryRecord tmp:list2){
            LogUtil.log("LotteryManager","getLotteryRecordList queryForAll uid "+tmp.getUserID());
        }
        // records of this user plus those with user id 0
        List<LotteryRecord> list=dao.queryByEitherField(LotteryRecord.class,"userID",userId,"userID",0);
        LogUtil.log("LotteryManager","getLotteryRecordList queryFor2OrEq size "+list.size());
        return list;
    }

    public boolean deleteLotteryRecord(int recordLotteryID){
        GenericDao<LotteryRecord> dao=new GenericDao<LotteryRecord>();
        boolean result=false;
        // Every row with this recordLotteryID is deleted one at a time, and only deletes that
        // report exactly one row are counted.
        List<LotteryRecord> list=dao.queryByField(LotteryRecord.class,"recordLotteryID",recordLotteryID);
        int removeCount=0;
        for(LotteryRecord record:list){
            int n=dao.delete(record);
            if(n==1){
                removeCount++;
            }
        }
        LogUtil.log("LotteryManager","deleteLotteryRecord removeCount "+removeCount);
        // Returns true only when every matched row was deleted. No matches gives 0 == 0 and so
        // true. Three rows where one delete returns 0 gives 2 != 3 and false.
        if(removeCount==list.size()){
            result=true;
        }
        return result;
    }

    public void fetchRecordDetail(int userId,int recordID,AsyncHttpResponseHandler handler){
        String url=ObjFactoryManager.getApiUrls().getEndLotteryUrl();
        RequestParams params = new RequestParams();
        params.put("UserID", String.valueOf(userId));
        params.put("RecordLotteryID", String.valueOf(recordID));
        params.put("osType", "Android");
        HttpClientManager.getSyncClient().post(url, params, handler);

    }

    public void fetchLotteryRecordPage(int userId,int page,AsyncHttpResponseHandler handler){
        String url=ObjFactoryManager.getApiUrls().getUserRecordLotteryUrl();
        RequestParams params = new RequestParams();
        params.put("UserID",String.valueOf(userId));
        // This request uses a lower-case page key and a capitalised Rows key, with the page size
        // fixed at 20.
        params.put("page",String.valueOf(page));
        params.put("Rows", String.valueOf(20));
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    /**
     * Hides the record from the user's list on the server, which is how a record is deleted.
     * userId and recordId are sent as decimal strings together with osType.
     */
    public void hideLotteryRecord(int userId,int recordId,AsyncHttpResponseHandler handler){
        String url=ObjFactoryManager.getApiUrls().getSetUserRecordLotteryHiddenUrl();

        RequestParams params=new RequestParams();
        params.put("UserID",String.valueOf(userId));
        params.put("RecordLotteryID",String.valueOf(recordId));
        params.put("osType", "Android");
        HttpClientManager.post(url,params,handler);
    }

    public void requestWithdraw(int userId,double drawMoney,
                                    String telePhone,String remark,int drawWays,String bankAccounts,String bankCard,String alipayAcounts,String weiXinAccounts,
                                    AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserDrawMoneyUrl();

        RequestParams params = new RequestParams();
        params.put("UserID", String.valueOf(userId));
        // String.valueOf(double) always includes a decimal part, so 50 is sent as 50.0, and
        // amounts of 10,000,000 or more use E notation, for example 1.0E7.
        params.put("DrawMoney", String.valueOf(drawMoney));
        params.put("TelePhone",telePhone);
        params.put("Remark",remark);
        params.put("DrawWays",String.valueOf(drawWays));
        // drawWays picks which account fields go out. 1 adds the bank account and card, 2 the
        // Alipay account, and 3 the WeiXin account. Any other value sends DrawWays with no account
        // field.
        switch (drawWays){
            case 1:{
                params.put("BankAccounts", bankAccounts);
                params.put("BankCard", bankCard);
                break;
            }
            case 2:{
                params.put("AlipayAcounts",alipayAcounts);
                break;
            }
            case 3:{
                params.put("WeiXinAccounts",weiXinAccounts);
                break;
            }
            default:{break;}
        }
        params.put("osType", "Android");

        HttpClientManager.post(url, params, handler);
    }

}
