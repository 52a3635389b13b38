/*
 * Overlays one or more head images onto a resource video. Each start request carries head image
 * paths, a video code and a ResVideoInf. When no job is running, the service runs itself on a new
 * thread: it renders a transformed head PNG for each head and frame on a thread pool, gathers the
 * paths by frame, builds one overlay filter string per frame in NativeCallJava.filterMap and then
 * calls the native transcoder. Progress, success and failure are posted to a static handler with a
 * percent or the output path. Bound clients get the instance from ServiceBinder and can ask the
 * job to stop through setStopService.
 */
package com.jaldalin.magicvideo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LayerParams;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;
import com.jaldalin.magicvideo.util.PreferenceStore;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatermarkService extends Service implements Runnable{
    public static final String HEAD_IMG_PATHS_EXTRA_NAME="headImgPaths";
    public static final String VIDEO_CODE_EXTRA_NAME="videoCode";
    /**
     * These three codes are the what values of messages posted to mHandler: progress carries a
     * percent, while success and failure carry the output mp4 path.
     */
    public static final int TRANS_PROGRESS_SERVICE_STATU=0;
    public static final int TRANS_SUC_SERVICE_STATU=1;
    public static final int TRANS_FAIL_SERVICE_STATU=2;

    /**
     * A run moves through the states in order: NORMAL before any run, START while the pool and
     * paths are set up, RUNNING while heads render and filters are built, TRANS during native
     * transcoding, and END after it or after onDestroy.
     */
    private static final int SERVICE_STATUS_NORMAL=-1;
    private static final int SERVICE_STATUS_START=0;
    private static final int SERVICE_STATUS_RUNNING=1;
    private static final int SERVICE_STATUS_END=2;
    private static final int SERVICE_STATUS_TRANS=3;
    private String videoPath;
    private String overlayFolderPath;
    private static String transVideoPath;
    private File[] frameHeadFolder;
    private static String snapshotPath;
    private boolean isExit;
    /**
     * Maps a frame number to the path of that frame's overlay image; it is filled from the
     * resource's overlay folder at the start of each run.
     */
    private SparseArray<String> overlaysMap;
    /**
     * A value of 0 means the size has not been read yet; the first overlay image a task uses sets
     * it.
     */
    private int videoWidth,videoHeight;
    /**
     * Because this is static it outlives the instance. onStartCommand reads it to decide whether
     * to start a worker, and setStopService reads it to decide whether and how to quit.
     */
    private static volatile int mServiceStatu=SERVICE_STATUS_NORMAL;
    private ResVideoInf resVideoInf;
    /**
     * Maps a frame number to a five-slot array of head PNG paths indexed by head index; the slot
     * of a head that has no layer at that frame stays null.
     */
    private SparseArray<String[]> argsArray;
    private ServiceBinder mBinder=new ServiceBinder();

    static{
        // Both native libraries load when the class is first initialized, before any native method
        // here can run.
        System.loadLibrary("myffmpeg");
        System.loadLibrary("watermark");
    }



    /**
     * totalThreads counts the expected progress steps and currentThreads the steps done so far.
     * Each run resets both, and the static native progress callback also advances them.
     */
    static private int totalThreads,currentThreads;
    static List<TranscodingObserver> observers=new ArrayList<TranscodingObserver>();
    static private Handler mHandler=new ObserverHandler();

    public interface TranscodingObserver{
         void onStatusChanged(int statu,Object msg);
    }

    /**
     * The observer list is static, so observers stay registered across service instances until
     * they are removed.
     */
    public void registeredObserver(TranscodingObserver observer){
        observers.add(observer);
    }
    public void unregisteredObserver(TranscodingObserver observer){
        observers.remove(observer);
    }

    // called from native code while transcoding
    private static void  transcodingProgress(int progress){
        // Continues the step count that the head tasks used. For example, 2 heads over 100 frames
        // give 200 tasks plus 100 frame steps, so totalThreads is 300; the tasks end near 66%, and
        // each native call moves one step further. The progress argument is not used.
        mHandler.obtainMessage(TRANS_PROGRESS_SERVICE_STATU, currentThreads++ * 100 / totalThreads).sendToTarget();
    }

    /**
     * Returns task results in completion order, not submission order; each run wraps a new one
     * around that run's pool.
     */
    private CompletionService<String> completionService;
    /**
     * One unit of pool work: it renders head headIndex for frame frameNo and returns
     * "headIndex:frameNo:path" for run to parse.
     */
    private class FrameHeadTask implements Callable<String> {

        private int headIndex;
        private int frameNo;

        public FrameHeadTask(int headIndex,int frameNo) {
            this.headIndex=headIndex;
            this.frameNo=frameNo;
        }

        @Override
        public String call() throws Exception {
            return storeFrameHead();
        }

        // retries until the frame head has been written
        public String storeFrameHead() throws Exception {
            String resultStr=null;
            // There is no retry limit: an exception from createFrameHead is logged and the same
            // frame is rendered again until a non-empty string comes back.
            while(true){
                try{
                    resultStr=createFrameHead();
                }catch(Exception e){
                    LogUtil.logError("StoreFrameHeadTask " + frameNo, e);
                }
                if(!TextUtils.isEmpty(resultStr))break;
                LogUtil.log("frameNo " + frameNo + "  store null");
            }
            return resultStr;
        }


        private String createFrameHead(){
            // The native layer record for this frame supplies, as used below, the scale in
            // getScaleX, the rotation angle in getAlpha and the target centre point in getScaleY
            // and getRotation.
            LayerParams frameLayer=NativeCallJava.getFrame(headIndex,frameNo);
            Matrix  scaleMatrix=new Matrix();
            float scaleHeadRate=NativeCallJava.getScale(headIndex);
            float scale=frameLayer.getScaleX()*scaleHeadRate;
            // The matrix scales first and then rotates. For example, a layer scaleX of 0.5 and a
            // head scale of 2 give a factor of 1.0 before rotation.
            scaleMatrix.postScale(scale,scale);
            scaleMatrix.postRotate(frameLayer.getAlpha());
            // 356 is the size run passes to loadBitmap for each head, and the whole head is
            // transformed with filtering.
            Bitmap frameBitmap=Bitmap.createBitmap(headBitmaps[headIndex],0,0,356,356,scaleMatrix,true);

            // Subtracting half the transformed size centres the bitmap on the stored point: with
            // getScaleY at 300 and a bitmap 200 pixels wide, offsetX becomes 200.
            frameLayer.setOffsetX(frameLayer.getScaleY()-frameBitmap.getWidth()/2);
            frameLayer.setOffsetY(frameLayer.getRotation()-frameBitmap.getHeight()/2);
            NativeCallJava.setFrame(headIndex, frameNo, frameLayer);
            // On a frame with an overlay image, translateBitmap places the head on a video-sized
            // canvas at its offset, intersectMask combines it with the overlay, and
            // translateBitmapInverse cuts the result back to the head's own size at the same
            // offset.
            if(overlaysMap.size()>0 && overlaysMap.indexOfKey(frameNo)>=0){
                String imgPath=overlaysMap.get(frameNo);
                // The video size comes from the first overlay image seen, and later frames reuse
                // it.
                if(videoWidth==0||videoHeight==0){
                   videoWidth=BitmapUtil.getImageDimension(imgPath, true);
                   videoHeight=BitmapUtil.getImageDimension(imgPath,false);
                }
                float dx=frameLayer.getOffsetX();
                float dy=frameLayer.getOffsetY();
                Bitmap wrapperHead=BitmapUtil.translateBitmap(frameBitmap,videoWidth,videoHeight,dx,dy);
                Bitmap overlaysBitmap=BitmapUtil.loadBitmap(getApplicationContext(), Uri.fromFile(new File(imgPath)), videoWidth, true, true);
                if(frameNo==488){
                	LogUtil.log("mask width " + overlaysBitmap.getWidth() + "  height " + overlaysBitmap.getHeight());
                }
                Bitmap maskBitmap=BitmapUtil.intersectMask(wrapperHead, overlaysBitmap,videoWidth,videoHeight);
                // Intermediate bitmaps are recycled right after use, which frees their pixel
                // memory before the next allocation.
                wrapperHead.recycle();overlaysBitmap.recycle();
                frameBitmap=BitmapUtil.translateBitmapInverse(maskBitmap, frameBitmap.getWidth(),frameBitmap.getHeight(),dx,dy);
                maskBitmap.recycle();
            }
            // The file name is the frame number followed by "+png", the same pattern run matches
            // for overlay files.
            File headFile=new File(frameHeadFolder[headIndex],frameNo+"+png");
            BufferedOutputStream bos=null;
            String resultStr=null;
            try{
                bos=new BufferedOutputStream(new FileOutputStream(headFile), 2048);
                // PNG is lossless, so Android ignores the quality value of 30.
                frameBitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
                // The result is set only after compress returns, so a failed open leaves null and
                // storeFrameHead tries again.
                resultStr=headIndex+":"+frameNo+":"+headFile.getAbsolutePath();
            }catch(Exception e){
                LogUtil.logError(e);
            }finally {
                try{
                    if(bos!=null){bos.flush();bos.close();}
                }catch(Exception e){
                    LogUtil.logError(e);
                }
                // The frame bitmap is recycled on both the success and the failure path.
                frameBitmap.recycle();
            }
            return resultStr;
        }

    }


	@Override
    public void onCreate() {
	    super.onCreate();
        // Each creation gets fresh maps, so filters and frame-head data from an earlier service
        // instance are dropped before callNativeTest runs.
        NativeCallJava.frameHeadPaths=new SparseArray<String>();
        NativeCallJava.frameHeadNums=new SparseIntArray();
        NativeCallJava.filterMap=new SparseArray<String>();
        callNativeTest();
	}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without job data; the service stops
        // and returns 2, which Android reads as START_NOT_STICKY.
        if(intent==null){
            stopSelf();
            startId=SERVICE_STATUS_END;
        }
        else{
            // The head paths arrive as a serializable Object array, and each element is cast to
            // String.
            Object[] tempPaths=(Object[])intent.getSerializableExtra(HEAD_IMG_PATHS_EXTRA_NAME);
            headImgPaths=new LinkedList<String>();
            for(int i=0;i<tempPaths.length;i++){
                headImgPaths.add((String)tempPaths[i]);
            }
            resCode=intent.getStringExtra(VIDEO_CODE_EXTRA_NAME);
            resVideoInf=(ResVideoInf)intent.getSerializableExtra("resVideoInf");
            // A request that arrives during a run still replaces headImgPaths, resCode and
            // resVideoInf, but it does not start a second thread.
            if(mServiceStatu==SERVICE_STATUS_NORMAL ||mServiceStatu==SERVICE_STATUS_END){
                 new Thread(this).start();
            }
            // The value 2 is passed as the start id, and the start mode that is returned comes
            // from the default in Service.
            startId=super.onStartCommand(intent, flags, SERVICE_STATUS_END);
        }
        return startId;
    }


    private List<String> headImgPaths;
    private String resCode;
    private ExecutorService executorService;
    private Bitmap[] headBitmaps;

    @Override
	public void run() {
        // Clearing isExit stops a stop request from the previous run from ending this one.
        isExit=false;
        mServiceStatu=SERVICE_STATUS_START;
        // A new pool for each run: the last one is shut down when its run ends.
        int cpuNums=Runtime.getRuntime().availableProcessors();
        LogUtil.log("cupNums  "+cpuNums);
        // The pool has one thread on a single core and otherwise half the cores, rounded down: 8
        // cores give 4 threads, and 3 give 1.
        if(cpuNums==1){
            executorService=Executors.newSingleThreadExecutor();
        }else{
            cpuNums/=2;
            executorService=Executors.newFixedThreadPool(cpuNums);
        }
        completionService=new ExecutorCompletionService<String>(executorService);
        totalThreads=0;currentThreads=0;
        // For code "abc", the source is videoRes/abc/abc0+mp4 under the media directory, and the
        // overlay folder is videoRes/abc/abc.
        videoPath=MyApplication.getMediaDir()+File.separator+"videoRes"+File.separator+resCode+File.separator+resCode+"0+mp4";
        overlayFolderPath=MyApplication.getMediaDir()+File.separator+"videoRes"+File.separator+resCode+File.separator+resCode;
        LogUtil.log("overlayFolderPath "+overlayFolderPath);
        overlaysMap=new SparseArray<String>();
        File folder=new File(overlayFolderPath);
        File overlayFiles[]=folder.listFiles();

        // listFiles returns null when the folder is missing; overlaysMap then stays empty and no
        // frame is clipped.
        if(overlayFiles!=null){
            for(int i=0;i<overlayFiles.length;i++){
                File tempFile=overlayFiles[i];
                if(tempFile.isFile()){
                    String fileName=tempFile.getPath();
                    int spos=fileName.length()-"+png".length();
                    // The part of the name before "+png" is parsed as the frame number, so
                    // "12+png" is stored under key 12.
                    String fileIndex=tempFile.getName().substring(0, tempFile.getName().length()-"+png".length());
                    String suffix=fileName.substring(spos);
                    if(suffix.equals("+png")){
                        overlaysMap.append(Integer.parseInt(fileIndex), fileName);
                    }
                }
            }
        }
        // Output goes into a new dot-prefixed folder named by UrlUtil.generateFileName(). The snapshot
        // path is built from the folder before the mp4 path replaces it.
        transVideoPath=MyApplication.getMediaDir()+File.separator+"videoTrans"+File.separator+resCode+File.separator+"."+ UrlUtil.generateFileName();
        File transFolder=new File(transVideoPath);
        transFolder.mkdirs();
        snapshotPath=transVideoPath+File.separator+resCode+".jpg";
        transVideoPath=transVideoPath+File.separator+resCode+".mp4";
        LogUtil.log("transVideoPath  " + transVideoPath + "  snapshot  " + snapshotPath);
        //头像预处理
        int headNo=headImgPaths.size();
        frameHeadFolder=new File[headNo];
        headBitmaps=new Bitmap[headNo];
        argsArray=new SparseArray<>();
        if(!isExit){
            mServiceStatu=SERVICE_STATUS_RUNNING;
            for(int i=0;i<headNo;i++){
            	// Each head's old folder is renamed to its index plus 100 and then deleted, so
            	// frameHeads/0 moves to frameHeads/100 and a new empty frameHeads/0 is made.
            	File reDir=new File(MyApplication.getMediaDir(), "frameHeads/" + i);
            	File toDir=new File(MyApplication.getMediaDir(), "frameHeads/" + (i+100));
                reDir.renameTo(toDir);
            	FileUtil.deleteFile(toDir);
            	reDir.mkdirs();
               frameHeadFolder[i]=reDir;
               headBitmaps[i]=BitmapUtil.loadBitmap(getApplicationContext(), Uri.fromFile(new File(headImgPaths.get(i))), 356, true, true);
               // NativeCallJava.frames holds one map of layer records per head, keyed by frame
               // number, and one task is submitted for each entry.
               SparseArray<LayerParams> frames=NativeCallJava.frames.get(i);
               for(int j=0;j<frames.size();j++){
                   int key=frames.keyAt(j);
                   FrameHeadTask frameTask=new FrameHeadTask(i, key);
                   completionService.submit(frameTask);
                   // Each frame number gets its five-slot array the first time any head uses it,
                   // so head indexes must stay below 5.
                   if(argsArray.indexOfKey(key)<0){
                	   argsArray.append(key,new String[5]);
                   }
                   totalThreads++;
                   if(isExit){
                       stopSelf();
                       return;
                   }
               }
            }
            // One extra step is added for each distinct frame; the native progress callback counts
            // these steps during transcoding.
            totalThreads+=argsArray.size();
            // These loops repeat the submission loops, so they take exactly as many results as
            // tasks were submitted, in whatever order the tasks finish.
            for(int i=0;i<headNo;i++){
                SparseArray<LayerParams> frames=NativeCallJava.frames.get(i);
                for(int j=0;j<frames.size();j++){
                    try {
                        String result=completionService.take().get();
                        // A result such as "1:7:/p.png" stores /p.png in slot 1 of frame 7's
                        // array.
                        if(result!=null&& result.contains(":")){
                             String tempArray[]=result.split(":");

                             int r=Integer.parseInt(tempArray[0]);
                             int c=Integer.parseInt(tempArray[1]);
                             String p=tempArray[2];
                        	 String colArray[]=argsArray.get(c);
                        	 colArray[r]=p;
                        	 argsArray.append(c, colArray);
                             mHandler.obtainMessage(TRANS_PROGRESS_SERVICE_STATU, currentThreads++ * 100 / totalThreads).sendToTarget();
                        }else{
                            LogUtil.log("resultStr null ");
                        }
                    } catch (InterruptedException e) {
                        // A failed take or task is logged and its slot stays null, so that head is
                        // left out of this frame's filter.
                        LogUtil.logError(e);
                    } catch (ExecutionException e) {
                        LogUtil.logError(e);
                    }finally{
                        // Because this check runs after every result, a stop request shuts the
                        // pool down and ends the run between two results.
                        if(isExit){
                        	executorService.shutdown();
                        	stopSelf();
                        	return;
                        }
                    }
                }

            }
            // All submitted tasks have been taken by this point, so shutdown only releases the
            // threads.
            executorService.shutdown();
            for(int i=0;i<argsArray.size();i++){
            	int key=argsArray.keyAt(i);
            	String args[]=argsArray.get(key);
            	int lastIndex=-1;
                // For each frame, the first head j gives
                // "movie=path[wmj];[in][wmj]overlay=x:y[out]". Each later head adds its movie
                // source after the previous one and adds an overlay, chained through [float], just
                // before [out].
                for(int j=0;j<args.length;j++){
                	if(args[j]!=null){
                		String headInput="movie="+args[j]+"[wm"+j+"];";
                		// A frame with no entry in filterMap takes the first-head form; lastIndex
                		// then tracks the head added last for this frame.
                		if(NativeCallJava.filterMap.indexOfKey(key)<0){
                    		String headOutput="[in][wm"+j+"]overlay="+ NativeCallJava.getFinalX(j,key)+":"+ NativeCallJava.getFinalY(j,key)+"[out]";
                    		String filter=headInput+headOutput;
                    		NativeCallJava.filterMap.append(key, filter);
                    		lastIndex=j;
                    	}else{
                    		String filter=NativeCallJava.filterMap.get(key);
                    		StringBuffer filterBuffer=new StringBuffer(filter);
                    		// The 6 is the length of "[wmN];" with a one-digit N, which holds
                    		// because j is below 5. For example, heads 0 and 1 give
                    		// "movie=a[wm0];movie=b[wm1];[in][wm0]overlay=x0:y0[float];[float][wm1]overlay=x1:y1[out]".
                    		int outPos=filterBuffer.lastIndexOf("[wm"+lastIndex+"];")+6;
                    		filterBuffer.insert(outPos, headInput);
                    		int insertPos=filterBuffer.indexOf("[out]");
                    		headInput="[float];[float][wm"+j+"]overlay="+ NativeCallJava.getFinalX(j,key)+":"+ NativeCallJava.getFinalY(j,key);
                    		filterBuffer.insert(insertPos, headInput);
                    		NativeCallJava.filterMap.append(key, filterBuffer.toString());
                    		lastIndex=j;
                    	}
                	}
                	if(isExit){
                       stopSelf();return;
                    }
                }
            }
            // In the TRANS state, setStopService also calls callNativeQuit.
            mServiceStatu=SERVICE_STATUS_TRANS;
            LogUtil.log("TranscodingService videoPath "+videoPath);
            LogUtil.log("TranscodingService transVideoPath "+transVideoPath);
            // This call blocks the worker thread until the native transcoder returns, and the code
            // it returns picks the branch below.
            int trans=callNativeTranscoding(videoPath,transVideoPath,snapshotPath);
            LogUtil.log("trans  = " + trans);
            if(trans==1){
                // On code 1, the resource and type ids are stored against the mp4 path, and a
                // UserMakeVideo record with the snapshot and local path is saved before the
                // success message is posted.
                PreferenceStore.saveResId(this,transVideoPath,resVideoInf.getResourcesID());
                PreferenceStore.saveTypeId(this,transVideoPath,resVideoInf.getResourcesTypeID());
                UserMakeVideo umv=new UserMakeVideo();
                umv.setResourcesVideoID(resVideoInf.getResourcesID());
                umv.setMakeVideoTitle(resVideoInf.getResourcesVideoTitle());
                umv.setMakeVideoSummary(resVideoInf.getResourcesVideoSummary());
                umv.setMakeByTypeID(resVideoInf.getResourcesTypeID());
                umv.setScreenshotUrl(snapshotPath);
                umv.setMakeVideoLocalUrl(transVideoPath);
                umv.setRecordType(1);
                ObjFactoryManager.getUserMakeVideoApi().saveUserMakeVideo(umv);
                mHandler.obtainMessage(TRANS_SUC_SERVICE_STATU, transVideoPath).sendToTarget();
            }else if(trans==2){
                // Code 2 deletes the output file without posting a message; any code other than 1
                // and 2 posts failure first and then deletes the file.
                if (!TextUtils.isEmpty(transVideoPath)) {
                    File transFile = new File(transVideoPath);
                    if (transFile.exists()) {
                        transFile.delete();
                    }
                }
            }
            else{
                if (!TextUtils.isEmpty(transVideoPath)) {
                    mHandler.obtainMessage(TRANS_FAIL_SERVICE_STATU, transVideoPath).sendToTarget();
                    File transFile = new File(transVideoPath);
                    if (transFile.exists()) {
                        transFile.delete();
                    }
                }
            }

            // The END state lets the next start request launch a new worker.
            mServiceStatu=SERVICE_STATUS_END;
            stopSelf();

        }else{
            stopSelf();
        }

	}
	
	public void setStopService(){
        // This method only sets a flag that run checks between steps, and during TRANS it also
        // asks the native transcoder to quit. In the NORMAL or END state it does nothing.
        if(mServiceStatu==SERVICE_STATUS_START||mServiceStatu==SERVICE_STATUS_RUNNING ||mServiceStatu==SERVICE_STATUS_TRANS){
            isExit=true;
            if(mServiceStatu==SERVICE_STATUS_TRANS){
                callNativeQuit();
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		transVideoPath=null;
		snapshotPath=null;
		// A run stopped through setStopService() returns before END; the next job must still start.
		mServiceStatu=SERVICE_STATUS_END;
	}

	/**
	 * Because this is static, callers can read the output path without binding; it is null before
	 * the first run and after onDestroy.
	 */
	public static String getTransVideoPath() {
		return transVideoPath;
	}


    /**
     * Returns the service instance, so clients can register observers and call setStopService.
     */
    public class ServiceBinder extends Binder {
        public WatermarkService getService() {
            return WatermarkService.this;
        }
    }

	/**
	 * callNativeTranscoding takes the source video, the output mp4 and the snapshot jpg paths and
	 * returns the code that run branches on; setStopService is the only caller of callNativeQuit.
	 */
	private static native  void callNativeTest();
    private static native int callNativeTranscoding(String videoPath, String outPath,String snapshot);
    private static native void callNativeQuit();

}
