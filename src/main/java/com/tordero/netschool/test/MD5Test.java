/*
 * Prints the MD5Util digest of a fixed string for manual comparison.
 */
package com.tordero.netschool.test;

import android.test.AndroidTestCase;

import com.tordero.netschool.utils.MD5Util;

public class MD5Test extends AndroidTestCase {
    public void md5Test() {
        String md5 = MD5Util.getMD5("123456");
        System.out.println(md5);
    }
}
