package com.galnovex.sns.im.util.message;

import com.galnovex.sns.im.http.Request;

/**
 * 消息资源请求回调
 */
public interface ResHttpCallBack {

    /**
     * 资源下载回调：成功时给出本地文件路径
     */
    interface ResDownloadCallBack {

        void onProgress(int bytesWritten, int totalSize);

        void onSuccess(String localPath);

        void onFailure(Request request, Throwable e);
    }
}
