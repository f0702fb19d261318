/*
 * Hashes a file's bytes with MD5 by streaming them in 8 KB chunks, so a large file is never held
 * in memory whole, and formats the 16-byte digest as 32 lowercase hex characters.
 */
package com.galtatra.topracing.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 文件内容的小写十六进制MD5，读不到文件时返回null
     */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints it as unsigned: byte 0x0a gives 0a,
                // and byte -1 gives ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
