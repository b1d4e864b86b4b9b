/*
 * Downloads a chat attachment into a per-type cache directory using a blocking HTTP GET and
 * reports through a ResDownloadCallBack. The attachment can be a compressed, original or thumbnail
 * image, a video, or a video thumbnail. downLoad first fetches a token from the session manager
 * and then runs doDownLoad. syncDownLoad instead uses the stored token and returns the outcome
 * once the request finishes. The YYMessage variant also writes download status and local paths
 * into the message database and records the file. isSuccess, localPath and callBack are instance
 * fields that every download writes, so one instance serves one download at a time.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.exception.YYIMMessageException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.FileCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息接收下载工具
 */
public class MessageResDownloadTask {

    private static final String TAG = MessageResDownloadTask.class
            .getSimpleName();

    /**
     * These ints equal the ordinals of the first three DownloadMark values (0, 1, 2), so either
     * form can be passed as downMark.
     */
    public static final int DOWNLOAD_COMPRESS = 0;// 下载压缩图
    public static final int DOWNLOAD_ORIGINAL = 1;// 下载原始图

    public static final int DOWNLOAD_THRUMB = 2;// 下载缩略图

    /**
     * Written by the FileCallBack of the most recent download and read by syncDownLoad and
     * isSuccess(); false before any download.
     */
    private boolean isSuccess;

    /**
     * Set only on success and never cleared on failure, so after a failed download it still holds
     * the previous path, or null if there was none.
     */
    private String localPath;

    /**
     * Replaced by each downLoad call and otherwise left as setCallBack set it; it may be null, and
     * every use checks for that.
     */
    private  ResHttpCallBack.ResDownloadCallBack callBack;

    public void setCallBack( ResHttpCallBack.ResDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Callers pass ordinal() of these values as downMark. The mark picks the file suffix, the
     * query parameters and, for messages, the database column.
     */
    public enum DownloadMark {
        DOWNLOAD_COMPRESS, // 下载压缩图
        DOWNLOAD_ORIGINAL,// 下载原始图
        DOWNLOAD_THRUMB,// 下载缩略图
        DOWNLOAD_VIDEO,// 下载视频文件
        DOWNLOAD_VIDEO_THUMBNAIL// 下载视频缩略图
    }


    /**
     * Blocks until the request finishes because doDownLoad executes it on the calling thread. The
     * token comes from the preference key TOKEN, defaulting to an empty string.
     */
    public boolean syncDownLoad(final Context context, final String attachId, final String fileExtend, final int type, int downMark) {
        doDownLoad(context, attachId, fileExtend, type, downMark, YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
        return isSuccess;
    }

    private void doDownLoad(final Context context, final String attachId, final String fileExtend, int type, int downMark, String token) {
        YYIMLogger.v(MessageResDownloadTask.class.getName(),"MessageResDownloadTask syncDownLoad");

        File downloadDir = YMStorageUtil.getCachePath(context, type);
        // The name is the MD5 of attachId, a dot and the given extension, plus a suffix that
        // depends on the mark; compress and video marks keep the plain name. Video thumbnails
        // ignore fileExtend and use .jpg.
        String file_name = MD5Util
                .encodeByMD5(attachId) + "."
                + fileExtend;
        if (downMark == DownloadMark.DOWNLOAD_ORIGINAL.ordinal()) {
            file_name = FileUtils.appendFileName(file_name, "_original");
        } else if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
            file_name = FileUtils.appendFileName(file_name, "_thrumb");
        } else if (downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL
                .ordinal()) {
            file_name = MD5Util
                    .encodeByMD5(attachId)
                    + ".jpg";
            file_name = FileUtils.appendFileName(file_name,
                    "_video_thrumb");
        }


        final File downloadFile = new File(downloadDir, file_name);
        final long fileLength = downloadFile.exists() ? downloadFile.length() : 0;

        // Both network failures and the local failure below are routed through this callback, so
        // the shared fields and callBack are updated the same way in each case.
        FileCallBack fileCallBack = new FileCallBack(downloadFile) {

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (callBack != null) {
                    callBack.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onError(Request request, Throwable
                    e) {
                isSuccess = false;
                YYIMLogger.d("下载失败！" + request);
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File file) {
                isSuccess = true;
                localPath = file
                        .getAbsolutePath();
                if (callBack != null) {
                    callBack.onSuccess(file
                            .getAbsolutePath());
                }
            }
        };

        // The directory must exist or be creatable, and the resolved target must lie inside it;
        // otherwise no request is sent and onError reports the failure.
        if (YMStorageUtil.checkDirPath(downloadDir) && isInsideDir(downloadDir, downloadFile)) {

            Map<String, String> urlMap = new HashMap<String, String>();
            String downloadAccount = "";
            // Anonymous sessions are identified by the connection's user, other sessions by the
            // full account.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                downloadAccount = JUMPManager.getInstance().getConnection().getUser();
            } else {
                downloadAccount = YYIMSessionManager.getInstance().getFullAccount();
            }
            urlMap.put("downloader", downloadAccount);
            // Query parameters by mark: thumbnail sends mediaType=2, original sends mediaType=1,
            // and video thumbnail sends thumbnail=true; compress and video add none of these.
            if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
                urlMap.put("mediaType", "2");
            } else if (downMark == DownloadMark.DOWNLOAD_ORIGINAL
                    .ordinal()) {
                urlMap.put("mediaType", "1");
            } else if (downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL
                    .ordinal()) {
                urlMap.put("thumbnail", String.valueOf(true));
            }
            urlMap.put("token", token);
            String fullPath = UrlUtils.plusExtendUrlParam(JUMPHelper.getFullFilePath(attachId), urlMap);
            BaseBuilder messageBuilder = YYHttpClient
                    .get().url(fullPath);
            try {
                // The result of parseNetworkResponse is cast to File and handed to onSuccess. Any
                // exception in this block, including from the cast or from onSuccess itself, goes
                // to onError with a null request.
                Response response = messageBuilder.build().execute();
                Object fileDate = fileCallBack.parseNetworkResponse(response);
                fileCallBack
                        .onSuccess((File) fileDate);
            } catch (Exception e) {
                fileCallBack.onError(null, e);
            }
        } else {
            fileCallBack.onError(null, new Exception("file can not create"));
        }
    }

    /**
     * Follows the same flow as the attachId variant, but the name comes from the message's chat
     * content and each outcome is persisted against the message row.
     */
    private void doDownLoad(final Context context, final YYMessage entity, int downMark, String token) {

        // Messages of type 4 get res_status 3 written to the database before the request starts.
        if (entity.getType().intValue() == 4) {
            entity.setRes_status(3);
            YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(entity.get_id().intValue()), entity.toContentValues());

        }
        String url = JUMPHelper.getFullFilePath(entity.getChatContent().getAttachId());

        int type = entity.getType();
        // The message's own type selects the cache directory.
        File downloadDir = YMStorageUtil.getCachePath(context, type);

        String file_name = MD5Util.encodeByMD5(entity.getChatContent().getAttachId()) + "." + entity.getChatContent().getFileExtension();
        if (downMark == DownloadMark.DOWNLOAD_ORIGINAL.ordinal()) {
            file_name = FileUtils.appendFileName(file_name, "_original");
        } else if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
            file_name = FileUtils.appendFileName(file_name, "_thrumb");
        } else if (downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
            file_name = MD5Util.encodeByMD5(entity.getChatContent().getAttachId()) + ".jpg";
            file_name = FileUtils.appendFileName(file_name, "_video_thrumb");
        }

        final File downloadFile = new File(downloadDir, file_name);
        final long fileLength = downloadFile.exists() ? downloadFile.length() : 0;

        FileCallBack fileCallBack = new FileCallBack(downloadFile) {

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (callBack != null) {
                    callBack.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                isSuccess = false;
                YYIMLogger.d(TAG, e);
                // On failure the status becomes 2, and the entity's whole ContentValues is written
                // back to its row.
                entity.setRes_status(2);
                YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(entity.get_id().intValue()), entity.toContentValues());
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File file) {
                isSuccess = true;
                localPath = file.getAbsolutePath();
                YYIMLogger.d("下载成功！");
                ContentValues cv = new ContentValues();
                // The column depends on the mark. Compress or video writes res_local, thumbnail or
                // video thumbnail writes res_thumb_local, and anything else writes
                // res_original_local; for example, downMark 1 writes res_original_local. Only that
                // column and res_status go into this update.
                if (downMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() || downMark == DownloadMark.DOWNLOAD_VIDEO.ordinal()) {
                    cv.put("res_local", localPath); // 下载完成后，将本地路径写入ContentProvider
                } else if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal() || downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    cv.put("res_thumb_local", localPath);
                } else {
                    cv.put("res_original_local", localPath);
                }
                cv.put("res_status", 1);
                YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(entity.get_id().intValue()), cv);
                // res_local on the entity is set to this path for every mark before the YYFile
                // record is built from it.
                entity.setRes_local(localPath);
                YYIMChatDBUtil.insertFile(new YYFile(entity));
                if (callBack != null) {
                    callBack.onSuccess(file.getAbsolutePath());
                }
            }
        };

        if (YMStorageUtil.checkDirPath(downloadDir) && isInsideDir(downloadDir, downloadFile)) {

            Map<String, String> urlMap = new HashMap<String, String>();
            String downloadAccount = "";
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                downloadAccount = JUMPManager.getInstance().getConnection().getUser();
            } else {
                downloadAccount = YYIMSessionManager.getInstance().getFullAccount();
            }
            urlMap.put("downloader", downloadAccount);
            urlMap.put("downloader", downloadAccount);
            if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
                urlMap.put("mediaType", "2");
            } else if (downMark == DownloadMark.DOWNLOAD_ORIGINAL.ordinal()) {
                urlMap.put("mediaType", "1");
            } else if (downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                urlMap.put("thumbnail", String.valueOf(true));
            }
            urlMap.put("token", token);
            url = UrlUtils.plusExtendUrlParam(url, urlMap);
            BaseBuilder messageBuilder = YYHttpClient.get().url(url);
            try {
                Response response = messageBuilder.build().execute();
                Object fileDate = fileCallBack.parseNetworkResponse(response);
                fileCallBack.onSuccess((File) fileDate);
            } catch (Exception e) {
                fileCallBack.onError(null, e);
            }
        } else {
            fileCallBack.onError(null, new Exception("file can not create"));
        }
    }


    public boolean syncDownLoad(final Context context, final YYMessage entity,
                                int downMark) {
        doDownLoad(context, entity, downMark, YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
        return isSuccess;
    }

    public void downLoad(final Context context, final String attachId, final String fileExtend, final int type, final int downMark,  ResHttpCallBack.ResDownloadCallBack yyimCallBack) {
        // Set before the token request so that failures from either step reach this callback; a
        // later downLoad on the same instance replaces it.
        setCallBack(yyimCallBack);
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                String token = (String) object;
                doDownLoad(context, attachId, fileExtend, type, downMark, token);
            }

            @Override
            public void onError(int errno, String errmsg) {
                // If the token cannot be obtained, no download is attempted and the callback
                // receives a YYIMMessageException carrying errmsg.
                if (callBack != null) {
                    callBack.onFailure(null, new YYIMMessageException(errmsg));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void downLoad(final Context context, final YYMessage entity, int downMark, final  ResHttpCallBack.ResDownloadCallBack yyimCallBack) {

        setCallBack(yyimCallBack);

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                String token = (String) object;
                doDownLoad(context, entity, downMark, token);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onFailure(null, new YYIMMessageException(errmsg));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }


    public boolean isSuccess() {
        return isSuccess;
    }

    public String getFilePath() {
        return localPath;
    }

    /**
     * Compares canonical paths, so dot segments and links are resolved first. The separator is
     * appended so that a sibling sharing a prefix fails: with base /cache/img and target
     * /cache/img2/a.png, the prefix is /cache/img/, which does not match. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
