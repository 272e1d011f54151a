/* Stand-in for afinal (not served by any registry): not the real library; a small working replacement written from the app's calls. */
package net.tsz.afinal.http;

/** 下载的回调，都在主线程上 */
public abstract class AjaxCallBack<T> {
	/** 已下载 current 字节，共 count 字节 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo：HTTP 状态码，网络或文件错误时为 0 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
