/*
 * Checks the app's signing certificate against a value stored in the assets file cc.txt, and
 * separately reads the TracerPid field from this process's own /proc status file. isLawSuccess
 * calls readFileByLines to get the expected value. It then hashes the first signature with SHA,
 * turns the digest into a string with StringUtils.bytesToHexString, passes that through
 * MD5Util.md5 and compares the two strings. Any failure along this path is logged and gives false.
 * readTracerPidByLines is independent of the others and returns the field's value, an empty string
 * when the field is absent, or null on error.
 */
package drarimex.galnovex.com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.galnovex.uap.um.util.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

public class SignatureUtil {

    /**
     * 判断当前签名是否与 "assets/cc.txt" 中记录的一致
     */
    public static boolean isLawSuccess(Context cxt) {
        try {
            String oldstring = readFileByLines(cxt);
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer is checked; an empty array throws here, and the catch turns
            // that into false.
            Signature s = pi.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(s.toByteArray());
            String currentSignature = StringUtils.bytesToHexString(md.digest());
            byte[] data = MD5Util.md5(currentSignature);
            // new String(byte[]) decodes with the platform default charset, so cc.txt must hold
            // exactly that decoding of the MD5Util.md5 bytes.
            String currentSignature_new = new String(data);
            // If readFileByLines returned null, this throws NullPointerException, which the catch
            // also turns into false.
            return oldstring.equals(currentSignature_new);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    public static String readFileByLines(Context context) {
        InputStreamReader fileReader = null;
        String fileContent = "";
        BufferedReader reader = null;
        try {
            fileReader = new InputStreamReader(
                    context.getAssets().open("cc.txt"));
            reader = new BufferedReader(fileReader);// 缓冲区
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                // Each line overwrites the one before, so only the last line of cc.txt is kept; an
                // empty file leaves the empty string.
                fileContent = tempString;
                line++;
            }
            reader.close();
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
            // null marks a read failure, unlike the empty string an empty file gives.
            fileContent = null;
        } finally {
            // The finally block closes the readers on the exception path too, where the close
            // inside try was skipped.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e1) {
                }
            }
        }
        return fileContent;
    }

    public static String readTracerPidByLines(Context context) {
        InputStreamReader fileReader = null;
        String track = "";
        BufferedReader reader = null;
        try {
            int pId = android.os.Process.myPid();  //获取自己的pid
            File from = new File("/proc/" + pId + "/status");
            fileReader = new InputStreamReader(new FileInputStream(from));
            reader = new BufferedReader(fileReader);// 缓冲区
            String tempString = null;
            int line = 1;
            StringBuilder builder = new StringBuilder();
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                if (tempString.startsWith("TracerPid")) {
                    builder.append(tempString);
                }
                line++;
            }
            reader.close();

            if (builder.toString().length() != 0) {
                String[] tack = builder.toString().split(":");
                // A line such as "TracerPid:\t0" splits into two parts and yields "0". Any other
                // part count, for example when several matching lines were joined, returns the raw
                // joined text.
                if (tack.length == 2) {
                    track = tack[1].trim();   //[TracerPid, 17531]
                } else
                    track = builder.toString();
            } else {
                track = builder.toString();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
            // null on any error, whereas a missing TracerPid line gives the empty string.
            track = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e1) {
                }
            }
        }
        return track;
    }
}
