package drarimex.galnovex.com.commonlib.httptool.https;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

/**
 * 用于内网 https 服务器（自签名证书）的 SSLSocketFactory：
 * 接受服务器出示的任何证书链，主机名校验同样放开（ALLOW_ALL）。
 * 注意：这会失去证书校验的保护，只应用于可信网络内的服务器。
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    private static final TrustStrategy TRUST_ALL = new TrustStrategy() {
        @Override
        public boolean isTrusted(X509Certificate[] chain, String authType) {
            return true;
        }
    };

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(SSLSocketFactory.TLS, null, null, truststore, null, TRUST_ALL,
                SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
    }
}
