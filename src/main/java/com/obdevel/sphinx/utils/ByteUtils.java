/*
 * Offers static helpers for slicing, searching, comparing, replacing and printing byte arrays. The
 * search and replace helpers build on subBytes and bytesEquals: a candidate position is sliced out
 * and compared with the needle as a whole. replaceBytes and bytesFromStringBuffer pass bytes
 * through chars, one char per byte, and only the low 8 bits of each char come back.
 */
package com.obdevel.sphinx.utils;

/**
 * 字节操作工具类
 */
public class ByteUtils {
    /**
     * 截取字节串中的子字节
     *
     * @param buffer 指定的字节串
     * @param start  截取的开始位置
     * @param length 长度
     * @return 截取的新的字节串
     */
    public static byte[] subBytes(byte[] buffer, int start, int length) {
        // A negative start is clamped to 0.
        if (start < 0) {
            start = 0;
        }

        // The end is clamped to the buffer, so the result can be shorter than length; a buffer of
        // 5 bytes with start 3 and length 4 gives end 5 and 2 bytes.
        int end = start + length;
        if (end > buffer.length) {
            end = buffer.length;
        }

        byte[] newBuff = new byte[end - start];
        for (int i = start, j = 0; i < end; i++, j++) {
            newBuff[j] = buffer[i];
        }
        return newBuff;
    }


    /**
     * 截取字节串中的子字节
     *
     * @param buffer 指定的字节串
     * @param start  截取的开始位置
     * @return 截取的新的字节串
     */
    public static byte[] subBytes(byte[] buffer, int start) {
        // Same clamp as above; the copy runs from start to the end of the buffer.
        if (start < 0) {
            start = 0;
        }

        int end = buffer.length;
        byte[] newBuff = new byte[end - start];
        for (int i = start, j = 0; i < end; i++, j++) {
            newBuff[j] = buffer[i];
        }
        return newBuff;
    }

    /**
     * 判断字节串中是否以指定的第二字节串开头
     *
     * @param haystack 指定的第一字节串
     * @param needle   指定的第二字节串
     * @return 判断结果
     */
    public static boolean startsWith(byte[] haystack, byte[] needle) {
        // An empty needle never matches, and neither does an empty haystack.
        if (haystack == null || needle == null || haystack.length == 0 || needle.length == 0) {
            return false;
        }
        if (needle.length > haystack.length) {
            return false;
        }

        for (int i = 0; i < needle.length; i++) {
            if (needle[i] != haystack[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取第二个字节串在第一个字节串中第一次出现的位置
     *
     * @param haystack 指定的第一字节串
     * @param needle   指定的第二字节串
     * @param offset   开始查找的起始位置
     * @return 查找的结果
     */
    public static int indexOfBytes(byte[] haystack, byte[] needle, int offset) {
        // Either array being empty gives -1; the offset is then clamped into 0 to haystack length.
        if (haystack.length <= 0 || needle.length <= 0) {
            return -1;
        }
        if (offset < 0) {
            offset = 0;
        }

        if (offset > haystack.length) {
            offset = haystack.length;
        }

        for (int i = offset; i < haystack.length; i++) {
            // The first byte is checked before slicing; near the end the slice is shorter than the
            // needle, so bytesEquals rejects it by length. Example: haystack {1,2,3,2,3}, needle
            // {2,3}, offset 2 returns 3.
            if (haystack[i] == needle[0]) {
                byte[] checkBytes = subBytes(haystack, i, needle.length);
                if (bytesEquals(checkBytes, needle)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 获取第二个字节串在第一个字节串中最后一次出现的位置
     *
     * @param haystack 指定的第一字节串
     * @param needle   指定的第二字节串
     * @return 查找的结果（匹配末尾字节的位置）
     */
    public static int lastIndexOfBytes(byte[] haystack, byte[] needle) {
        if (haystack.length <= 0 || needle.length <= 0) {
            System.out.println("退出1");
            return -1;
        }

        // Scans backward on the needle's last byte and returns the index where the match ends, not
        // where it starts. Example: haystack {1,2,3,2,3}, needle {2,3} matches at i=4 and returns
        // 4.
        for (int i = haystack.length - 1; i > -1; i--) {
            if (haystack[i] == needle[needle.length - 1]) {
                byte[] checkBytes = subBytes(haystack, i - needle.length + 1, needle.length);
                if (bytesEquals(checkBytes, needle)) {
                    return i;
                }
            }
        }
        System.out.println("退出2");
        return -1;
    }

    /**
     * 判定两个字节串的内容是否相等
     *
     * @param a 指定的第一字节串
     * @param b 指定的第二字节串
     * @return 判定结果
     */
    public static boolean bytesEquals(byte[] a, byte[] b) {
        // Null or a length difference gives false; two empty arrays are equal.
        if (a == null || b == null || a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从字符串缓存中获取字节串
     *
     * @param buffer 字符串缓存
     * @return 字节串
     */
    public static byte[] bytesFromStringBuffer(StringBuffer buffer) {
        // Each char is narrowed to a byte, keeping only its low 8 bits.
        byte[] bytes = new byte[buffer.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) buffer.charAt(i);
        }
        return bytes;
    }


    /**
     * 替换字节串中匹配的字节串
     *
     * @param haystack    源字节串
     * @param target      待替换的字节串
     * @param replacement 替换的字节串
     * @return 替换后的字节串
     */
    public static byte[] replaceBytes(byte[] haystack, byte[] target, byte[] replacement) {
        StringBuffer buffer = new StringBuffer();
        // Bytes are widened to chars with sign extension, so -1 becomes 0xFFFF, and narrowing them
        // back later restores -1.
        char[] repalceBytes = new char[replacement.length];
        for (int i = 0; i < replacement.length; i++) {
            repalceBytes[i] = (char) replacement[i];
        }

        byte[] maybe = new byte[0];
        for (int i = 0; i < haystack.length; i++) {
            // At each position a slice of target length is compared; on a match i jumps past it,
            // the loop's own increment adding the last step. Example: haystack {1,2,3,1,2}, target
            // {1,2}, replacement {9} gives {9,3,9}.
            maybe = subBytes(haystack, i, target.length);
            if (bytesEquals(maybe, target)) {
                buffer.append(repalceBytes);
                i = i + maybe.length - 1;
            } else {
                buffer.append((char) haystack[i]);
            }
        }

        return bytesFromStringBuffer(buffer);
    }

    /**
     * 将字节串按照指定格式进行输出
     *
     * @param haystack 指定的字节串
     * @return 转换后的字符串
     */
    public static String printBytes(byte[] haystack) {
        StringBuffer buffer = new StringBuffer();
        buffer.append('[');
        for (int i = 0; i < haystack.length; i++) {
            // Values print as signed decimals, so {1,-1} becomes "[1,-1]".
            buffer.append(haystack[i]);
            if (i < haystack.length - 1) {
                buffer.append(',');
            }
        }
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * 转换为16进制字符串
     *
     * @param haystack 字节串
     * @return 转换后的字符串
     */
    public static String printHexString(byte[] haystack) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < haystack.length; i++) {
            // Masking with 0xFF maps each byte to 0 to 255, and single digits are zero-padded.
            // Thus -1 gives "FF" and 10 gives "0A".
            String hex = Integer.toHexString(haystack[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buffer.append(hex.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * Demo: the sample haystack starts 45,45, so the needle {45,46} fails at index 1 and false is
     * printed, followed by "[1,2,3]".
     */
    public static void main(String[] args) {
        System.out.println("Hello, World!");


        // 判断是否以指定字节串开头
        byte[] haystack = new byte[]{45,45,45,45,46,47,45};
        byte[] needle = new byte[]{45,46};
        boolean result = ByteUtils.startsWith(haystack,needle);
        System.out.println(result);

        byte[] i = {1,2,3};
        System.out.println(printBytes(i));

    }

}
