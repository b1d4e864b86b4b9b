package com.galnovex.uap.um.security;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 传输协议（表单字段 tp）管理。
 * <p>
 * 支持的协议：
 * <ul>
 * <li>"none"：原文传输</li>
 * <li>"des"：UTF-8 明文 -> DES/ECB/PKCS5Padding（密钥 {@link #DES_KEY}）-> Base64</li>
 * <li>"des_gzip"：UTF-8 明文 -> GZIP -> DES（同上）-> Base64</li>
 * </ul>
 * 协议名不区分大小写，未知协议返回 null。
 * <p>
 * 注意：客户端与 MA 服务端共用此编码。{@link #DES_KEY} 是两端约定的固定密钥，
 * 服务端替身（server stand-in）必须使用同一个类/同一个密钥来解开请求和加密响应。
 */
public class UMProtocolManager {

    /**
     * 两端共享的 DES 密钥（8 字节，ASCII）。修改时服务端需同步修改。
     */
    public static final String DES_KEY = "gkhmob01";

    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    public static UMEncrypt getEncryption(String tp) {
        if (tp == null) {
            return null;
        }
        String name = tp.trim().toLowerCase();
        if ("none".equals(name)) {
            return NONE;
        } else if ("des".equals(name)) {
            return DES;
        } else if ("des_gzip".equals(name)) {
            return DES_GZIP;
        }
        return null;
    }

    private static final UMEncrypt NONE = new UMEncrypt() {
        @Override
        public String encode(String plain) {
            return plain;
        }

        @Override
        public String decode(String data) {
            return data;
        }
    };

    private static final UMEncrypt DES = new UMEncrypt() {
        @Override
        public String encode(String plain) throws Exception {
            byte[] out = des(Cipher.ENCRYPT_MODE, plain.getBytes(CHARSET));
            return new String(Base64.encodeBase64(out), "US-ASCII");
        }

        @Override
        public String decode(String data) throws Exception {
            byte[] out = des(Cipher.DECRYPT_MODE, Base64.decodeBase64(data.getBytes("US-ASCII")));
            return new String(out, CHARSET);
        }
    };

    private static final UMEncrypt DES_GZIP = new UMEncrypt() {
        @Override
        public String encode(String plain) throws Exception {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(plain.getBytes(CHARSET));
            gzip.close();
            byte[] out = des(Cipher.ENCRYPT_MODE, bos.toByteArray());
            return new String(Base64.encodeBase64(out), "US-ASCII");
        }

        @Override
        public String decode(String data) throws Exception {
            byte[] zipped = des(Cipher.DECRYPT_MODE, Base64.decodeBase64(data.getBytes("US-ASCII")));
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            return new String(bos.toByteArray(), CHARSET);
        }
    };

    private static byte[] des(int mode, byte[] input) throws Exception {
        DESKeySpec spec = new DESKeySpec(DES_KEY.getBytes("US-ASCII"));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(spec));
        return cipher.doFinal(input);
    }
}
