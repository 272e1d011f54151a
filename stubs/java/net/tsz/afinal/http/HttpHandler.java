/* Stand-in for afinal (not served by any registry): not the real library; a small working replacement written from the app's calls. */
package net.tsz.afinal.http;

/** FinalHttp.download 返回的、正在进行的下载 */
public class HttpHandler<T> {
}
