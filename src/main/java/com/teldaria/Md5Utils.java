/*
 * Computes MD5 digests of a string or a file and renders them as 32-character lowercase hex
 * strings. Both methods return an empty string instead of throwing when the input is empty or
 * missing or hashing fails.
 */
package com.teldaria;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /*
     * 将字符串转化成MD5编码
     */
    public static String md5Str(String str){
        // TextUtils.isEmpty covers both null and an empty string.
        if(TextUtils.isEmpty(str)){
            return "";
        }
        //定义一个字节数组
        byte[] secretBytes = null;
        // getBytes() without a charset uses the platform default encoding, so the digest depends
        // on that encoding.
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串进行摘要计算
            md.update(str.getBytes());
            // 获得摘要后的数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        //将摘要数据转换为16进制数字
        String md5code = "";
        // 将16进制数字转换为字符串
        for(int i=0;i<secretBytes.length;i++){
            // The mask turns the signed byte into 0..255: byte -1 becomes 255, giving "ff", and
            // byte 10 gives "a", padded below to "0a"; 16 bytes give 32 characters.
            String temp = Integer.toHexString(secretBytes[i]&0xff);
            if(temp.length()==1){
                //得到一位的进行补0操作
                temp="0"+temp;
            }
            md5code+=temp;
        }
        return md5code;
    }

    /*
     * 将文件转化成MD5编码
     */
    public static String md5File(File file){
        // Directories, missing files and null all give an empty string.
        if(file == null || file.isFile() == false || !file.exists())
            return "";
        FileInputStream in = null;
        String md5code = "";
        try {
            //定义一个字节数组
            byte[] secretBytes = null;
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);
            // Reading in 8 KB chunks keeps memory flat for large files; len limits the final,
            // partial chunk to the bytes actually read.
            byte buffer[] = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // 对读取的文件数据进行摘要计算
                md.update(buffer,0,len);
            }

            // 获得摘要后的数据
            secretBytes = md.digest();

            //将摘要数据转换为16进制数字
            // 将16进制数字转换为字符串
            for(int i=0;i<secretBytes.length;i++){
                String temp = Integer.toHexString(secretBytes[i]&0xff);
                if(temp.length()==1){
                    //得到一位的进行补0操作
                    temp="0"+temp;
                }
                md5code+=temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the stream even when reading or hashing throws.
            try {
                if(in != null)
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5code;
    }
}
