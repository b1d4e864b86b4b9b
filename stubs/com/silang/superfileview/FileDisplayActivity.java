// Stand-in for SuperFileView's FileDisplayActivity (X5 file viewer demo module, not published): shows
// the file name and, for a readable local text file, its text in a TextView (extra "path").
package com.silang.superfileview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileDisplayActivity extends Activity {

    private static final int MAX_BYTES = 64 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent() == null ? null : getIntent().getStringExtra("path");
        TextView textView = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        setContentView(scroll);
        textView.setText(describe(path));
    }

    static String describe(String path) {
        if (TextUtils.isEmpty(path)) return "文件路径为空";
        String name = path;
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int slash = name.lastIndexOf('/');
        if (slash >= 0 && slash < name.length() - 1) name = name.substring(slash + 1);
        StringBuilder sb = new StringBuilder(name);
        File file = new File(path);
        if (file.isFile() && file.canRead()) {
            String text = readText(file);
            if (text != null) sb.append("\n\n").append(text);
        } else {
            sb.append("\n\n").append(path);
        }
        return sb.toString();
    }

    private static String readText(File file) {
        byte[] buf = new byte[(int) Math.min(file.length(), MAX_BYTES)];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            for (int i = 0; i < n; i++) {
                if (buf[i] == 0) return null; // binary file: show the name only
            }
            return new String(buf, 0, n, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }
}
