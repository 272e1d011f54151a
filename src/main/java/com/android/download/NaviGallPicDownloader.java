package com.android.download;

/**
 * 画廊图片下载：与 NewsPicDownloader 相同（同一 ImageLoader），供画廊适配器使用
 */
public class NaviGallPicDownloader extends NewsPicDownloader {
}
