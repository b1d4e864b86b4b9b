package drarimex.galnovex.com.commonlib.httptool.https;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * 同步 HTTP(S) 请求工具（须在子线程调用）
 */
public class HttpClientUtil {

    private static final int TIMEOUT = 30000;

    /**
     * 以 UTF-8 表单 POST 参数（http 与 https 均可，https 用 {@link SSLSocketFactoryEx}）。
     *
     * @return 响应码 200 时的响应体；其它情况返回 ""
     */
    public static String sendSSLPostRequest(String url, Map<String, String> params) {
        HttpClient client = HttpsDownload.getNewHttpClient();
        try {
            HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
            HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            LogUtils.e("sendSSLPostRequest " + url + " -> " + code);
        } catch (Exception e) {
            LogUtils.e("sendSSLPostRequest " + url, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return "";
    }
}
