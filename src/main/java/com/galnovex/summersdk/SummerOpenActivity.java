/*
 * Opens a web page in the Summer container: onCreate takes the address from the "url" extra or the
 * default, appends an "id" extra as a ucode query parameter, and stores the result in the
 * inherited params only when params is still null.
 */
package com.galnovex.summersdk;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yyuap.summer.core2.SuperSummerActivity;
import com.yyuap.summer.resource.SummerRes;

import org.json.JSONException;
import org.json.JSONObject;

public class SummerOpenActivity extends SuperSummerActivity  {
    private String mUrl = "http://portal.example:8080/app/index.html";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SummerRes.initResourceValue(this);
        final String id = getIntent().getStringExtra("id");
        final String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url))
            mUrl = url;
        if (!TextUtils.isEmpty(id))
            mUrl = Uri.parse(mUrl).buildUpon().appendQueryParameter("ucode", id).build().toString();
        if(params == null) {
            params = new JSONObject();
            try {
                params.put("url", mUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs last so the superclass sees the prepared params.
        super.onCreate(savedInstanceState);
    }

    public void setmUrl(String mUrl){this.mUrl = mUrl;}

}
