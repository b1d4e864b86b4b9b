/*
 * Turns an incoming share intent into a ShareBean holding a title, a subtitle, a URL and an
 * optional icon. Text is split at its first "http" into the subtitle and the URL. The icon comes
 * from a shared image file outside the app's data directory. If no image is shared, a background
 * thread scans the linked page for a suitable picture and posts its URL on EventBus rather than
 * filling in the bean.
 */
package drarimex.galnovex.com.commonlib.utis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ShareBeanUtil {
    public static ShareBean mShareBean = null;

    /**
     * 解析Intent携带的分享内容
     * @param incomingIntent
     * @return
     */
    public static ShareBean parserIntentToShareBean(@NonNull Intent incomingIntent , Context context) throws IOException {
        // Returns null for actions other than SEND or SEND_MULTIPLE. It returns an empty bean when
        // the text is empty or has no "http".
        String incomingAction = incomingIntent.getAction();
        String type = incomingIntent.getType();
        ShareBean shareBean = null;
        if (Intent.ACTION_SEND.equals(incomingAction) || Intent.ACTION_SEND_MULTIPLE.equals(incomingAction)) {
            shareBean = new ShareBean();
            String value = incomingIntent.getStringExtra(Intent.EXTRA_TEXT);
            Uri imageUri = (Uri) incomingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> imageUris = incomingIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // For a multiple share, only the first stream URI is used.
            if(imageUri ==null && imageUris != null && !imageUris.isEmpty()){
                imageUri = imageUris.get(0);
            }
            if (!TextUtils.isEmpty(value)&&value.contains("http")) {
                int location = value.indexOf("http");
                shareBean.setMainTitle(incomingIntent.getStringExtra(Intent.EXTRA_SUBJECT));
                shareBean.setSubTitle(value.substring(0, location));
                shareBean.setShareUrl(value.substring(location));


                if(imageUri != null ){
                    String path = imageUri.getPath();
                    // Files inside the app's own data directory are never decoded as the icon;
                    // such a share gets no icon and also triggers no page scan.
                    if (!isInAppDataDir(context, path)) {
                        Bitmap bm = BitmapFactory.decodeFile(path);
                        shareBean.setShareIcon(bm);
                    }
                }
                else {// 解析图片
                    final ShareBean finalShareBean = shareBean;
                    // Runs after this method has returned. It posts {"imageurl": url} for the
                    // first img whose absolute src loads as a bitmap taller than 100 px, so a
                    // subscriber must match it to the bean.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                Document doc = Jsoup.parse(new URL(
                                        finalShareBean.getShareUrl()), 5000);
                                Elements links = doc.getElementsByTag("img");
                                if(links.size()>0){
                                    for(int i =0 ; i< links.size(); i++){
                                        // "abs:" resolves a relative src against the page URL, and
                                        // gives "" when it cannot be resolved, which the next
                                        // check skips.
                                        String imageurl = links.get(i).attr("abs:src");
                                        if(!TextUtils.isEmpty(imageurl)){
                                            Bitmap bitmap = getBitmap(imageurl);
                                            if(bitmap!=null&&bitmap.getHeight()>100){
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("imageurl", imageurl);
                                                EventBus.getDefault().post(jsonObject);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
        return shareBean;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * check keeps a sibling such as ".../pkg2" from matching a base of ".../pkg". Returns false
     * when any input is null.
     */
    private static boolean isInAppDataDir(Context context, String path) throws IOException {
        if (path == null || context == null || context.getApplicationInfo() == null
                || context.getApplicationInfo().dataDir == null) {
            return false;
        }
        String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Returns null for a non-200 response or an undecodable body. Only a connect timeout is set.
     * The stream and the connection are released in finally blocks.
     */
    public static Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                } finally {
                    inputStream.close();
                }
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    public static class ShareBean implements Serializable {

        private Bitmap shareIcon;
        private String mainTitle;
        private String subTitle;
        private String shareUrl;
        private String shareIconStr;
        private String srouceClass;

        public String getSrouceClass() {
            return srouceClass;
        }

        public void setSrouceClass(String srouceClass) {
            this.srouceClass = srouceClass;
        }

        /**
         * Package-private, so only code in this package creates beans.
         */
        ShareBean() {
        }

        public String getMainTitle() {
            return mainTitle;
        }

        /**
         * Writes only while the current title is empty, so the first non-empty title wins and
         * later calls are ignored.
         */
        public void setMainTitle(String mainText) {
            if(TextUtils.isEmpty(mainTitle)){
                this.mainTitle = mainText;
            }
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Also becomes the main title when no title has been set yet.
         */
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            if(TextUtils.isEmpty(mainTitle)){
                setMainTitle(subTitle);
            }
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setShareIconStr(String shareIconStr) {
            this.shareIconStr = shareIconStr;
        }

        public String getShareIconStr() {
            return shareIconStr;
        }

        public void setShareIcon(Bitmap shareIcon) {
            // Keeps the string form from CameraAndAlbumUtil.bitmapToString in step with the
            // bitmap.
            this.shareIcon = shareIcon;
            setShareIconStr(CameraAndAlbumUtil.bitmapToString(shareIcon));
        }

        public Bitmap getShareIcon() {
            return shareIcon;
        }
    }
}
