/*
 * Static helpers for file and asset handling. They normalise paths, read and write text and JSON,
 * copy asset trees out of the APK, store string values in shared preferences and save images or
 * bytes. Asset copying runs in two passes: getAssetsAllFileList walks the asset tree and collects
 * pairs of source and target paths, then copyAssets copies each pair through copyAsset. Byte
 * saving writes a temporary sibling file and renames it onto the target.
 */
package com.teldaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

	/**文件路径处理
	 * @param rawPath
	 * @return
	 */
	public static String escapePath(String rawPath) {
		// Turns backslashes into forward slashes, so "a\b\c" becomes "a/b/c". A string made only
		// of backslashes splits into zero pieces and is returned unchanged.
		String ret = "";
		String[] cuts = rawPath.split("\\\\");
		int l = cuts.length;
		if(l == 0) {
			return rawPath;
		}

		for(int i=0;i<l;i++) {
			if(ret != "") {
				ret += "/";
			}
			ret += cuts[i];
		}
		return ret;
	}

    /**删除文件或目录
     * @param file
     */
    public static void delete(File file) {
        // Children are removed depth-first before the parent, because a directory can only be
        // deleted once it is empty. The results of the individual deletes are not checked.
        if(file.isDirectory()){
            File[] files = file.listFiles();
            if(files != null){
                for (File subFile: files) {
                    if(subFile.isDirectory()){
                        delete(subFile);
                    }else {
                        subFile.delete();
                    }
                }
            }
        }
        file.delete();
    }

    /**获取版本文件路径，返回url和版本号
     * @return String[]
     */
	public static String[] getVersionFilePath(String path) {
		// "game.js?ver=3" splits into {"game.js", "3"}. A path without the marker comes back as
		// {path, ""}, so callers always receive at least two elements.
		if(path.indexOf("?ver=") > -1){
			return path.split("\\?ver=");
		}
		return new String[]{path, ""};
	}

    /**读取文件
     * @param file
     * @return
     */
    public static JSONObject readJson(File file)  throws IOException {
        // A missing file gives null. Other read errors propagate as IOException. The stream is
        // closed only on the paths that return normally.
        FileInputStream inputStream=null;
        try {
            inputStream=new FileInputStream(file);
            JSONObject jsonObject=readJson(inputStream);
            if(jsonObject instanceof JSONObject){
                inputStream.close();
	            return  jsonObject;
            }else{
                inputStream.close();
	            return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**读取json
     * @param in
     * @return
     */
    public static JSONObject readJson(InputStream in){
        // Reads the whole stream into memory and parses it as one JSON object. It returns null
        // when parsing or reading fails. The bytes are decoded with the platform default charset,
        // and the stream is left for the caller to close.
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while(-1 != (n = in.read(buffer))){
                bout.write(buffer,0,n);
            }
            byte[] bytes= bout.toByteArray();
            String josnStr=new String(bytes);
            try {
                JSONObject jsonObject=new JSONObject(josnStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**读取字符串
     * @param in
     * @return
     */
    public static String readStr(InputStream in) {

        // Like readJson but decodes as UTF-8 and returns the raw text. It returns null on a read
        // error.
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buffer))) {
                bout.write(buffer, 0, n);
            }
            byte[] bytes = bout.toByteArray();

            String content=new String(bytes,"UTF-8");
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String readFile(File file) {
        FileInputStream is = null;
        String content = null;
        try {
            is = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read. The content stays
            // null when the file cannot be opened or read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            content = new String(buffer, "UTF-8");

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    public static void writeFile(String fileStr, String filePath) {
    	writeFile(fileStr, filePath, false);
    }
	/**
	 * Missing parent directories are created first. When append is true the text is added to the
	 * end of an existing file; otherwise the file is replaced. Text is written as UTF-8.
	 */
	public static void writeFile(String fileStr, String filePath, boolean append) {
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file, append);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(fileStr);
			osw.close();
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
	}

	public static int getFileSize(String filePath) {
		File file = new File(filePath);
		
		return getFileSize(file);
	}
	/**
	 * The size comes from available() on a fresh stream and is returned as an int. A missing file
	 * or a read error gives 0.
	 */
	public static int getFileSize(File file) {
		try {
			if (file.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				int size = fis.available();
				fis.close();
				return size;
			}
		} catch (IOException e) {
		}
		return 0;
	}

    /**根据url获取文件存放在本地的目录（）
     * @param url
     * @return
     */
    public static String getFileDirByUrl(String url){
        String dir=url.substring(0,url.lastIndexOf('/')+1);
        dir=dir.replaceFirst("://","/").replace(":","#0A");
        return dir;
    }

    /**
     * 复制adssets文件到目标路径
     * 
     * @param context 上下文
     * @param assetsFilePath asset中文件的路径
     * @param writePath 要写入的文件路径
     * @throws Exception
     */

    public static void copyAsset(Context context, String assetsFilePath, String writePath) throws Exception {
    	// Empty arguments make this a no-op. An IO failure is wrapped and rethrown only after
    	// try-with-resources has closed both streams.
    	if(TextUtils.isEmpty(assetsFilePath) || TextUtils.isEmpty(writePath)){
    		return;
    	}
    	File wfile = new File(writePath);
		if(!wfile.getParentFile().exists()){
			wfile.getParentFile().mkdirs();
		}
		Exception ioex = null;
        // 从资源管理器中获得文件流
        try (InputStream inputStream = new BufferedInputStream(context.getAssets().open(assetsFilePath));
             OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(writePath))) {
            byte[] buffer = new byte[2048];
            int size = 0;
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            ioex = new Exception(e);
        } catch (IOException e) {
        	ioex = new Exception(e);
        }
        if (ioex != null) {
            throw ioex;
        }
    }

    /**
     * 递归取得要复制的资源文件列表(路径)
     * 
     * @param context 上下问
     * @param currentPath 当前路径
     * @param writePath 要写入的文件路径
     * @param excludeFiles 要排除的文件
     * @param fileList 文件
     * @throws Exception
     */

    private static void getAssetsAllFileList(Context context, String currentPath, String writePath, ArrayList<String> excludeFiles,
                                             ArrayList<String[]> fileList) throws Exception {
        String fileSeparator = File.separator;
        // AssetManager.list returns an empty array for a plain file, so zero entries marks a leaf
        // and any other count marks a directory.
        String[] files = context.getResources().getAssets().list(currentPath);

        //currentPath下还有文件
        if (files.length > 0) {
            File writeFile = new File(writePath);
            if (!writeFile.exists()) {
                // If the matching target directory cannot be created, the whole subtree is skipped
                // without an error.
                if (!writeFile.mkdirs()) {
                    return;
                }
            }

            for (String file : files) {
            	getAssetsAllFileList(context, currentPath + fileSeparator + file, writePath + fileSeparator + file, excludeFiles, fileList);
            }
        }
        else {
        	boolean isExcludeFile = false;
            if(excludeFiles != null && excludeFiles.size() > 0){
            	String keyExcludeFiles = currentPath;
            	// Exclusion matches only the last path segment. With currentPath
            	// "www/js/debug.js", the key is "debug.js", and a file with that name is skipped
            	// in every folder.
            	String[] excludeCuts = escapePath(currentPath).split("/");
            	keyExcludeFiles = excludeCuts[excludeCuts.length-1];
                if(excludeFiles.contains(keyExcludeFiles)){
                	isExcludeFile = true;
                }
            }

            if(!isExcludeFile){
                fileList.add(new String[]{currentPath, writePath});
            }

        }
    }

    /*
     * 复制assets中文件到SD中指定目录
     * @param context 
     * @param assetsPath asset中文件的路径
     * @param writePath 指定目录路径
     * @param excludeFiles 要排除的文件
     * @throws Exception 
     */
    public static void copyAssets(Context context, String assetsPath,String writePath, ArrayList<String> excludeFiles) throws Exception {
        if(TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(writePath)){
            return;
        }
        final ArrayList<String[]> fileList = new ArrayList<>();
        // The full list is gathered before any copying starts. The first copy that throws stops
        // the loop, and later files are not copied.
        getAssetsAllFileList(context, assetsPath, writePath, excludeFiles, fileList);

        int l = fileList.size();
        for(int i=0;i<l;i++){
        	String[] pathes = fileList.get(i);
        	copyAsset(context, pathes[0], pathes[1]);
        }

    }
    
    /**
     * 保存数据
     * @param context
     * @param setName 整装名
     * @param key 键
     * @param value 值
     */
	public static void saveShareData(Context context, String setName, String key, String value) {
		// A null or empty key is ignored. commit writes synchronously, so the value has reached
		// storage when the method returns.
		if(key == null || "".equals(key)) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(setName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 取值
	 * @param context
	 * @param setName 整装名
	 * @param key 键
	 */
	public static String getShareData(Context context, String setName, String key) {
		SharedPreferences preferences = context.getSharedPreferences(setName, Context.MODE_PRIVATE);
		// A key that was never stored reads back as "". DeviceIdUtil depends on this to detect a
		// first run.
		return preferences.getString(key, "");
	}

    /**获取gameVer版本号
     * @param verFilePath
     * @return
     */
    public static String getGameVer(String verFilePath) {
        // Returns the "gamever" string from a JSON version file. It returns "" when the file is
        // missing, unreadable, not JSON or lacks the key.
        File verFile = new File(verFilePath);
        if(verFile.exists()) {
            JSONObject config = null;
            try {
                config = FileUtils.readJson(verFile);
                if(config instanceof JSONObject && config != null) {
                    try {
                        String gameVer = config.getString("gamever");
                        return gameVer;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean saveImgFile(Context context, String filePath, String base64Img) {
        boolean saveSuccess = false;
        // A data URL such as "data:image/png;base64,XXXX" is cut down to the part after the comma
        // before decoding. If the bytes do not decode to a bitmap, nothing is written and false is
        // returned.
        if(base64Img.indexOf(",") > -1) {
            base64Img = base64Img.split(",")[1];
        }
        byte[] bytes = Base64.decode(base64Img, Base64.NO_WRAP);
        Bitmap bitmap  = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        saveSuccess = bitmap != null && saveFile(context, filePath, bitmap);

        return saveSuccess;
    }
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, baos);
        byte[] bytes = baos.toByteArray();

        return bytes;
    }
    public static boolean saveFile(Context context, String filePath, Bitmap bitmap){
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // A ".jpg" anywhere after the first character selects JPEG; every other name is saved as
        // PNG, at quality 100.
        if(filePath.indexOf(".jpg") > 0){
            format =  Bitmap.CompressFormat.JPEG;
        }
        return saveFile(context, filePath, bitmapToBytes(bitmap, format));
    }

    public static boolean saveTextFile(Context context, String filePath, String text){
        // The text is encoded with the platform default charset.
        return saveFile(context, filePath, text.getBytes());
    }
    public static boolean saveFile(Context context, String filePath, byte[] bytes){
        boolean saveSuccess = false;

        FileOutputStream out = null;
        try{
            File file = new File(filePath);
            String fileName = file.getName();
            String ext = "temp";
            // The temporary name puts "temp" before the extension. "/d/pic.png" becomes
            // "/d/pictemp.png". A name with no usable dot, such as "notes" or ".cfg", gets "temp"
            // plus a ".temp" extension, for example "notestemp.temp".
            int lastDotI = fileName.lastIndexOf(".");
            if(lastDotI > 0 && lastDotI < fileName.length()-1) {
                ext = fileName.substring(lastDotI+1);
                fileName = fileName.substring(0, lastDotI);
            }
            String tempFilePath = file.getParent() + "/" + fileName + "temp" + "." + ext;
            //先保存到临时文件
            File tempFile = new File(tempFilePath);
            if(tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.getParentFile().mkdirs();
            out = new FileOutputStream(tempFile);
            out.write(bytes);

            //再重命名
            saveSuccess = tempFile.renameTo(file);
            if (!saveSuccess)
                tempFile.delete();

        } catch (Exception e) {
            Log.e("FileUtils",e.getMessage());
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return saveSuccess;
    }
}
