/*
 * Stores and loads app data on disk. getDir picks a folder under external storage when it is
 * mounted, or under the app cache folder otherwise. The read helpers join text lines from assets,
 * paths or streams into one string. writeObject Java-serializes an object, Base64-encodes it and
 * passes it to writeString, which writes "<keyname>obj.json" in the activity's files folder.
 * readObject reverses this through readString and readFile(InputStream). Most failures are logged
 * and become "" or null rather than being thrown, but a null activity throws NullPointerException.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.tool.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import logger.Logger;

/**
 * 文件读写工具：目录获取、文件读写及对象的序列化存储
 */
public class FileUtils {

    /**
     * 应用跟目录名
     */
    public static final String ROOT = "applicationroot";
    /**
     * 图标 目录名
     */
    public static final String ICON = "icon";
    /**
     * 缓存文件 目录名
     */
    public static final String CACHE = "cache";
    /**
     * Suffix that writeObject and readObject add to the key, so the key "user" is stored in the
     * file "userobj.json".
     */
    public static final String OBJ = "obj";

    public static File getIconDir(Context context) {
        return getDir(context, ICON);
    }

    public static File getCacheDir(Context context) {
        return getDir(context, CACHE);
    }

    /**
     * 根据类型获取不用的目录
     *
     * @param context 上下文
     * @param type    目录类型
     * @return 目录
     */
    public static File getDir(Context context, String type) {
        // When mounted, the path is <external storage>/applicationroot/<type>; otherwise it is
        // <cache dir>/<type>, with no ROOT level. For example, getIconDir on a mounted card gives
        // ".../applicationroot/icon".
        StringBuilder path = new StringBuilder();
        if (isSDAvailable()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            path.append(File.separator);
            path.append(ROOT);
            path.append(File.separator);
            path.append(type);
        } else {
            File filesDir = context.getCacheDir();
            path.append(filesDir.getAbsolutePath());
            path.append(File.separator);
            path.append(type);
        }
        File file = new File(path.toString());
        // 不存在时创建目录
        if (!file.exists() || !file.isDirectory()) {
            // mkdirs also creates missing parents; its result is not checked, so the File is
            // returned whether or not creation succeeded.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 判定SDCard是否可用
     */
    private static boolean isSDAvailable() {
        // Only the exact MEDIA_MOUNTED state counts, so a card mounted read-only falls back to the
        // cache folder.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 读取assets 文件内容。
     */
    public static String readAssetFile(Context context, String file) {
        BufferedReader bufReader = null;
        // result stays null if the asset cannot be opened, and the return turns that into "".
        StringBuffer result = null;
        try {
            InputStream is = context.getAssets().open(file);
            InputStreamReader input = new InputStreamReader(is);
            bufReader = new BufferedReader(input);
            String line = "";
            result = new StringBuffer();
            // readLine strips line endings and nothing is put back, so "a\nb" comes back as "ab".
            while ((line = bufReader.readLine()) != null)
                result.append(line);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        } finally {
            closeStream(bufReader);
        }
        return result == null ? "" : result.toString();
    }

    /**
     * 读取 文件的内容。
     */
    public static String readFile(Context context, String file) {
        BufferedReader bufReader = null;
        try {
            File f = new File(file);
            // A missing path is first created as an empty file, so reading it returns "" instead
            // of failing with FileNotFoundException.
            if (!f.exists()) {
                f.createNewFile();
            }

            InputStream is = new FileInputStream(f);
            // Closing is done inside readFile(InputStream) through its reader; bufReader here
            // stays null, so the finally block has nothing to close.
            return readFile(is);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        } finally {
            closeStream(bufReader);
        }

        return "";
    }

    /**
     * 读取 文件的内容。
     */
    public static String readFile(InputStream InS) {
        // Takes ownership of InS: closing the wrapping reader also closes the given stream. Bytes
        // are decoded with the platform default charset, and lines are joined without separators.
        BufferedReader bufReader = null;
        StringBuffer result = null;
        try {
            InputStreamReader input = new InputStreamReader(InS);
            bufReader = new BufferedReader(input);
            String line = "";
            result = new StringBuffer();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        } finally {
            closeStream(bufReader);
        }

        return result.toString();
    }

    /**
     * 安全地关闭流对象。
     */
    public static void closeStream(Closeable stream) {
        try {
            // A null stream is ignored, and an IOException on close is only logged, so callers in
            // finally blocks never see it.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    /**
     * 向文件写入数据（用覆盖方式）。
     */
    public static void writeFile(String data, String filepath) {
        // A null data value or a null or blank path is logged and returns without touching the
        // disk.
        if (data == null || filepath == null || (filepath.trim().length() == 0)) {
            LogUtils.d("writeFile()函数参数: filepath is null ! ");
            return;
        }

        FileWriter fileWritter = null;
        FileOutputStream output = null;
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening without append truncates an existing file, which makes this an overwrite;
            // data is encoded with the platform default charset.
            output = new FileOutputStream(file);
            output.write(data.getBytes());

        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        } finally {
            LogUtils.d("writeFile(): finally is execute !");
            closeStream(output);
            closeStream(fileWritter);
        }
    }


    /**
     * 从文件读取对象。
     *
     * @param act     Activity对象
     * @param keyname 文件名关键字
     * @return 反序列化得到的对象，失败时为 null
     * @see #writeObject(BaseActivityMob_lib, String, Object)
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(BaseActivityMob_lib act, String keyname, Class<T> clazz) {
        // Only a null act throws. Problems with clazz or keyname are only logged, and clazz is not
        // used for the cast, so a stored object of the wrong type shows up as a ClassCastException
        // where the caller uses it.
        if (act == null) {
            throw new NullPointerException();
        }

        if (clazz == null) {
            LogUtils.d("readObject()函数参数: clazz is null !");
        }

        if (TextUtils.isEmpty(keyname) == true) {
            LogUtils.d("readObject()函数参数: keyname is null !");
        }

        // 读取base64 字符串内容
        String objectStr = readString(act, keyname + OBJ);
        if (!TextUtils.isEmpty(objectStr)) {
            // base64 解码后反序列化对象
            byte[] base64Bytes = Base64.decode(objectStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // Each caught exception falls through to the final return, so every failed read
                // yields null.
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                LogUtils.e(e);
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.e(e);
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                LogUtils.e(e);
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 写对象到文件。
     *
     * @param act     Activity对象
     * @param keyname 文件名关键字
     * @see #readObject(BaseActivityMob_lib, String, Class)
     */
    public static void writeObject(BaseActivityMob_lib act, String keyname, Object object) {
        // The checks after act only log. A null object is still serialized as a null reference,
        // and readObject later returns null for it.
        if (act == null) {
            throw new NullPointerException();
        }

        if (TextUtils.isEmpty(keyname) == true) {
            LogUtils.d("writeObject()函数参数: keyname is null");
        }

        if (keyname.trim().length() == 0) {
            LogUtils.d("writeObject()函数参数: keyname length is 0 . ");
        }

        if (object == null) {
            LogUtils.d("writeObject()函数参数: object is null");
        }

        // 序列化对象为字符串
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // The encoded bytes are ASCII, so the default-charset String holds exactly the Base64
            // text that readObject decodes with the same DEFAULT flags.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 存储base64 字符串
            writeString(act, keyname + OBJ, objectVal);
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * write String 写String 的内容到文件中。
     */
    public static void writeString(BaseActivityMob_lib activity, String keyname, String data) {
        if (activity == null) {
            throw new NullPointerException();
        }

        if (TextUtils.isEmpty(keyname) == true) {
            LogUtils.d("writeString()函数参数: keyname is null");
        }

        if (keyname.trim().length() == 0) {
            LogUtils.d("writeString()函数参数: keyname length is 0 . ");
        }

        if (TextUtils.isEmpty(data) == true) {
            LogUtils.d("writeString()函数参数: data is null");
        }

        FileWriter fileWritter = null;
        FileOutputStream output = null;

        try {
            // The file is <files dir>/<keyname>.json, whatever the content. The stream below
            // creates it or truncates it, so each call replaces the whole stored value.
            String path = activity.getFilesDir().getAbsolutePath() + File.separator + keyname + ".json";
            File file = new File(path);
            file.setReadable(true, false);
            output = new FileOutputStream(file);
            // Written with the default charset, which matches how readString decodes through
            // readFile.
            output.write(data.getBytes());

        } catch (IOException e) {
            LogUtils.e(e.getMessage(), e);
            e.printStackTrace();
        } finally {
            LogUtils.d("writeString()函数参数: finally is execute !");
            closeStream(output);
            closeStream(fileWritter);
        }
    }

    /**
     * read the file content from a keyname file.
     */
    public static String readString(BaseActivityMob_lib activity, String keyname) {
        if (activity == null) {
            throw new NullPointerException();
        }

        // An empty keyname shows a toast and returns null. Callers can therefore get null for a
        // bad key, "" for a missing file or an error, or the stored text.
        if (TextUtils.isEmpty(keyname)) {
            activity.showToast("keyname is null");
            Logger.d("readString()函数参数: keyname is null");
            return null;
        }

        BufferedReader bufReader = null;
        try {
            // This reads keyname plus ".json", e.g. "userobj" becomes "userobj.json". The suffix
            // matches the ".json" that writeString uses.
            String path = activity.getFilesDir().getAbsolutePath() + File.separator + keyname + ".json";
            Logger.d("readString(): readString path = " + path);
            File f = new File(path);
            f.setReadable(true, false);
            if (!f.exists()) {
                // A key read before it is written leaves an empty file behind, and the read
                // returns "".
                f.createNewFile();
            }

            InputStream is = new FileInputStream(f);
            // readFile(InputStream) closes is, so nothing is left open here even though bufReader
            // stays null.
            return readFile(is);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
            e.printStackTrace();
        } finally {
            closeStream(bufReader);
        }
        return "";
    }


}
