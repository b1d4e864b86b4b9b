package cn.com.velrator.meap.gkhmob.jsbridge.impl;

import android.support.v4.content.FileProvider;

/**
 * 下载后打开文件用的 FileProvider（authority "<包名>.fileProvider"）。
 * 一个 FileProvider 只能服务一个 authority，"<包名>.fileprovider"（拍照）由 FileProvider 本身注册。
 */
public class OpenFileProvider extends FileProvider {
}
