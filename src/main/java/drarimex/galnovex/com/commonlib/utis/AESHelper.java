package drarimex.galnovex.com.commonlib.utis;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * 文件 AES 加解密（下载到本地的 pdf 等文件加密保存，打开前解密）。
 * 格式：16 字节随机 IV + AES/CBC/PKCS5Padding 密文。
 */
public class AESHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LEN = 16;

    /**
     * 生成一个随机 AES-128 密钥（Base64 文本，调用方自行保存）
     */
    public static String getKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /**
     * 加密或解密文件；sourceFilePath 与 destFilePath 可以相同（原地处理）。
     *
     * @param cipherMode Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
     * @param key        getKey() 生成的密钥
     * @return 是否成功
     */
    public boolean AESCipher(int cipherMode, String sourceFilePath, String destFilePath, String key) {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            byte[] input = readAll(new File(sourceFilePath));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
            byte[] output;
            if (cipherMode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_LEN];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(input);
                output = new byte[IV_LEN + body.length];
                System.arraycopy(iv, 0, output, 0, IV_LEN);
                System.arraycopy(body, 0, output, IV_LEN, body.length);
            } else if (cipherMode == Cipher.DECRYPT_MODE) {
                if (input.length < IV_LEN) {
                    return false;
                }
                byte[] iv = Arrays.copyOfRange(input, 0, IV_LEN);
                cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
                output = cipher.doFinal(input, IV_LEN, input.length - IV_LEN);
            } else {
                return false;
            }
            FileOutputStream out = new FileOutputStream(destFilePath);
            try {
                out.write(output);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("AESCipher " + sourceFilePath, e);
            return false;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
