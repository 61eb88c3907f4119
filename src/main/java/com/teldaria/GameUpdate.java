/*
 * Fetches a remote list of update packages, then downloads and unpacks them one at a time,
 * reporting progress and results through listener interfaces. getUpdateUrlList caches the fetched
 * list in downList, and reqUrlListComplete hands it to whichever one-shot listeners (check or
 * update) are waiting. updateGame installs a listener that calls startDownload, which works
 * through downList from the head: downOneFile downloads entry 0 into a fixed temp file, and unZip
 * extracts it, saves its version, removes the entry and calls downOneFile again until the list is
 * empty. The isReqUrlList and isStartDownload flags stop a second list request or download run
 * from starting while one is active.
 */
package com.teldaria;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUpdate {
    private Context context;
    //下载信息
    private ArrayList downList;
    /*
    * 下载文件总数
    * */
    private int downloadToatalCount;
    /*
    * 当前下载索引
    * */
    private int curDownloadCount;
    /*
    当前下载包的版本号
    * */
    private String curDownVer;
    /*
    是否正在下载
    * */
    private boolean isStartDownload;
    /*
    是否正在拉去更新列表
    * */
    private boolean isReqUrlList;
    /*
    * 更新游戏时获取更新列表的回调，列表存储在 downList 成员中，使用 .size() 检测个数即可获知状态
    * */
    private OnUpdateUrlListListener _downGetUrlLinstener;
    /*
     * 检测更新时获取更新列表的回调，列表存储在 downList 成员中，使用 .size() 检测个数即可获知状态
     * 更新下载使用的是 _downGetUrlLinstener
     * */
    private OnUpdateUrlListListener _checkUpdateGetUrlListener;
    /*
    * 内部下载进度
    * */
    private OnGameUpdateListener _updateGameListener;

    /**
     * One temp path reused for every package; downOneFile deletes it before each download, so only
     * the current package is kept here.
     */
    private String localDownloadFilePath;
    public GameUpdate(Context context){
        this.context = context;

        // Plain string concatenation, so the file lands inside the download directory only if the
        // returned path ends with a separator.
        localDownloadFilePath = PublicDef.getLocalDownloadDir() + "update_temp";
    }

    /**
     * On failure downList is null; on success it is the cached list itself, which the download
     * loop later shrinks.
     */
    public interface OnUpdateUrlListListener{
        void callback(ArrayList downList,boolean isSuccess);
    }
    /*
    * 检测更新
    * */
    public void checkGameUpdate(final OnUpdateUrlListListener listener){
        // Replaces any pending check listener, so only the latest caller of checkGameUpdate is
        // notified.
        _checkUpdateGetUrlListener = new OnUpdateUrlListListener() {
            @Override
            public void callback(ArrayList downList, boolean isSuccess) {
                listener.callback(downList,isSuccess);
            }
        };
        // When the list is already cached, the listener is called synchronously before this method
        // returns.
        getUpdateUrlList();
    }
    private void getUpdateUrlList(){
        //优先检测更新下载列表
        if(downList != null)
        {
            //如果列表已获取，则通知更新监听返回下载列表。
            if(_downGetUrlLinstener != null){
                // Clearing the field before the call makes each listener fire once and lets the
                // callback register a new listener without it being wiped.
                OnUpdateUrlListListener t = _downGetUrlLinstener;
                _downGetUrlLinstener = null;
                t.callback(downList,true);
            }

            //如果列表已获取，则通知检测监听返回下载列表。
            if(_checkUpdateGetUrlListener != null){
                OnUpdateUrlListListener t = _checkUpdateGetUrlListener;
                _checkUpdateGetUrlListener = null;
                t.callback(downList,true);
                return;
            }
        }
        else {
            if(!isReqUrlList)
            {
                // A call made while a fetch is running returns below; its listener is already
                // stored in the field and is served when that fetch finishes.
                isReqUrlList = true;
            }
            else
                return;

            String url = PublicDef.getUpdateConfigUrl();
            TxtDownLoadUtil.get().download(url,new TxtDownLoadUtil.OnTxtDownloadListener(){
                @Override
                public void onDownloadSuccess(String text) {
                    isReqUrlList = false;
                    // JSON格式化 判断是否为有效JSON
                    if(text != null){
                        // Parsing only checks that the text is valid JSON; the object is
                        // discarded. A null text skips the check and is passed on to
                        // PublicDef.getUpdateUrlList.
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            reqUrlListComplete(null,false);
                            return;
                        }
                    }

                    // Success is reported even for an empty list, which updateGame treats as
                    // nothing to update.
                    ArrayList downList = PublicDef.getUpdateUrlList(text);
                    reqUrlListComplete(downList,true);
                }

                @Override
                public void onDownloadFailed() {
                    isReqUrlList = false;
                    reqUrlListComplete(null,false);
                }

                @Override
                public void onDownloading(float progress) {

                }
            });
        }
    }
    /**
     * The result becomes the cache: after a failure downList is null so the next call fetches
     * again, while a successful list is reused without a network request.
     */
    private void reqUrlListComplete(ArrayList list,boolean isSuccess){
        downList = list;

        // The update listener is always served before the check listener.
        if(_downGetUrlLinstener != null)
        {
            OnUpdateUrlListListener t = _downGetUrlLinstener;
            _downGetUrlLinstener = null;
            t.callback(downList,isSuccess);
        }

        if(_checkUpdateGetUrlListener != null)
        {
            OnUpdateUrlListListener t = _checkUpdateGetUrlListener;
            _checkUpdateGetUrlListener = null;
            t.callback(downList,isSuccess);
        }
    }

    /*
    * 开始更新
    * */
    public interface OnGameUpdateListener{
        /**
         * curIndex here is the count of finished downloads, so the first package reports 0; the
         * unzip callbacks get the value after onDownloadSuccess increments it, so the first
         * package unzips as 1.
         */
        void onDownloadProgress(float progress,int curIndex,int downtotal,long downSize,long fileSize);
        void onDownloadStart(int curIndex,int downtotal);
        void onUnZipProgress(float progress,int curIndex,int unziptotal);
        void onUnZipStart(int curIndex,int unziptotal);

        /*
        * type==0 获取更新列表出错，type==1 下载时出错，type==2 解压时出错
        * */
        void onUpdateFailed(String errorText,int type);
        /*
        * 是否要重启
        * */
        void onUpdateSuccess(boolean isRestart);
    }
    /**
     * The download listener is created only if none is pending. A successful empty list ends with
     * onUpdateSuccess(false); a non-empty one starts downloading and ends with
     * onUpdateSuccess(true); a failed list gives onUpdateFailed(null, 0).
     */
    public void updateGame(final OnGameUpdateListener linstener){
        _updateGameListener = linstener;

        if(_downGetUrlLinstener == null)
            //获取更新列表回调 _downGetUrlLinstener
            _downGetUrlLinstener = new OnUpdateUrlListListener() {
                @Override
                public void callback(ArrayList downList, boolean isSuccess) {
                    if(isSuccess){
                        //下载地址完毕，准备开始下载
                        if(downList.size() == 0)
                            _updateGameListener.onUpdateSuccess(false);
                        else
                            startDownload();

                    }else {
                        _updateGameListener.onUpdateFailed(null,0);
                    }
                }
            };
        //请求更新列表
        getUpdateUrlList();
    }
    private void startDownload(){
        if(isStartDownload)
            return;
        isStartDownload = true;

        // The total is fixed at start: with 3 entries the total is 3, and later callbacks count
        // against it while entries are removed.
        downloadToatalCount = downList.size();
        curDownloadCount = 0;
        downOneFile();
    }
    private void downOneFile(){
        // Reached after the last unZip removes the last entry, which ends the loop and asks for a
        // restart.
        if(downList.size() == 0){
            isStartDownload = false;
            _updateGameListener.onUpdateSuccess(true);
            return;
        }
        _updateGameListener.onDownloadStart(curDownloadCount,downloadToatalCount);
        //先删除原有的文件
        File file = new File(localDownloadFilePath);
        // Removes a previous or partial download so it is not reused.
        if(file.exists())
            file.delete();

        // Each list entry is an Object[] whose element 0 is a file name appended to the zip
        // directory and element 1 is that package's version string.
        String url = PublicDef.getUpdateZipDir() + (String) ((Object[])downList.get(0))[0];
        curDownVer = (String) ((Object[])downList.get(0))[1];
        DownloadUtil.get().download(url,localDownloadFilePath,new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                curDownloadCount++;
                unZip(file);
            }

            @Override
            public void onDownloading(float progress,long downSize,long fileSize) {
                _updateGameListener.onDownloadProgress(progress,curDownloadCount,downloadToatalCount,downSize,fileSize);
            }

            @Override
            public void onDownloadFailed() {
                // Clearing the flag lets a later updateGame start again; the failed entry stays at
                // the head of downList, so a retry resumes there and the total is recomputed from
                // the remaining entries.
                isStartDownload = false;
                _updateGameListener.onUpdateFailed(null,1);
            }
        });
    }
    private void unZip(final File file){
        // Every package is extracted into the same base path.
        String toPath = PublicDef.server_base_path;
        _updateGameListener.onUnZipStart(curDownloadCount,downloadToatalCount);
        ZipUtils.uncompress(file, toPath, null, new ZipUtils.ZipCallback(){
            @Override
            public void onProgress(int percentDone) {
                _updateGameListener.onUnZipProgress(percentDone,curDownloadCount,downloadToatalCount);
            }

            // The version is saved per package before the entry is removed, so if a later package
            // fails, the versions of the finished ones stay recorded.
            @Override
            public void onSuccess() {
                //解压完毕之后,删除zip
                file.delete();
                //保存最新版本
                PublicDef.updateGameVer(curDownVer,context);

                //删除当前下载的项目
                downList.remove(0);

                //进行下一次下载
                downOneFile();
            }

            @Override
            public void onFail(String msg) {
                //解压失败也删除
                file.delete();
                // Same recovery as a download failure: the entry stays in the list for the next
                // run.
                isStartDownload = false;
                _updateGameListener.onUpdateFailed(msg,2);
            }
        });
    }
}
