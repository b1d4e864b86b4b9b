package com.galnovex.uap.um.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Summer 运行时页面（承载 H5 的 Activity）。
 * H5 调用原生服务时，{@link com.galnovex.uap.um.base.UMEventArgs} 带着当前页面传给服务方法，
 * 回调结果由 {@link com.galnovex.uap.um.runtime.RTHelper} 回写到本页面中的 WebView。
 */
public class UMActivity extends AppCompatActivity {
}
