// Stand-in for ImagePicker's ImageGridActivity (jeasonlzy, not served by Maven Central): lists the
// device's images from MediaStore (newest first) for multiple choice up to ImagePicker's select limit.
// "完成" returns RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS; back (or no selection) returns RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setVisibility(View.GONE);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
    }

    /** Selects or unselects an image; returns false when the select limit stops it. */
    public boolean toggle(ImageItem item) {
        if (selected.remove(item)) {
            updateDoneButton();
            return true;
        }
        int limit = ImagePicker.getInstance().getSelectLimit();
        if (selected.size() >= limit) {
            Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(item);
        updateDoneButton();
        return true;
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
        doneButton.setEnabled(!selected.isEmpty());
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void finishWithSelection() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(selected));
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        }
        finish();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.size = c.getLong(2);
                item.mimeType = c.getString(3);
                item.addTime = c.getLong(4) * 1000;
                if (item.path != null) images.add(item);
            }
        } catch (RuntimeException e) {
            // no media provider or no permission: the list stays empty
        } finally {
            if (c != null) c.close();
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() { return images.size(); }

        @Override
        public ImageItem getItem(int position) { return images.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ImageGridActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(new ImageView(ImageGridActivity.this), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(ImageGridActivity.this);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                CheckBox check = new CheckBox(ImageGridActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                row.addView(check);
            }
            ImageItem item = images.get(position);
            ImageLoader loader = ImagePicker.getInstance().getImageLoader();
            if (loader != null) loader.displayImage(ImageGridActivity.this, item.path, (ImageView) row.getChildAt(0), size, size);
            ((TextView) row.getChildAt(1)).setText(item.name);
            ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(item));
            return row;
        }
    }
}
