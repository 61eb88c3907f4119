/*
 * Packs a file or folder into a zip archive and unpacks archives from a file or a raw stream,
 * reporting progress and outcome through ZipCallback. compress and the File-based uncompress use
 * zip4j in its background-thread mode, then poll its ProgressMonitor on the calling thread until
 * it returns to READY. So they return only after the work ends, and every callback fires on the
 * caller's thread. Both store the archive they open in the shared static zipFile, which each such
 * call overwrites. The stream-based uncompress walks entries itself with a fixed buffer and
 * computes its own percentage.
 */
package com.teldaria;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtils {
    /**
     * Set afresh by each compress and File-based uncompress and then used for the rest of that
     * call.
     */
    private static ZipFile zipFile;
    /**
     * Parameters of the last compress: DEFLATE at FAST level, plus AES encryption when a password
     * is given.
     */
    private static ZipParameters zipParameters;
    private static String TAG = "ZipUtils";

    public static void compress(String sourcePath, String savePath, String password, ZipCallback callback) {
        File sourceFile = new File(sourcePath);
        // savePath is taken as the archive file itself unless it names a directory that already
        // exists.
        File zipFile = new File(savePath);
        if (zipFile.isDirectory()) {
            //如果不是文件路径，则判断是文件夹，则使用原来的名字，在该文件夹下面生成一个压缩包
            String zipFilePath = savePath + "/" + removeExtension(sourceFile.getName()) + ".zip";

            Log.i(TAG, "保存压缩文件的路径(zipFilePath)：" + zipFilePath);
            zipFile = new File(zipFilePath);
        }
        //zip4j压缩文件
        try {
            ZipUtils.zipFile = new ZipFile(zipFile);
            zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
            zipParameters.setCompressionLevel(CompressionLevel.FAST);

            //如果带有密码
            if (password != null && !password.isEmpty()) {
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(EncryptionMethod.AES);
                ZipUtils.zipFile.setPassword(password.toCharArray());
            }

            // In this mode addFolder and addFile return at once and zip4j works on its own thread,
            // so the loop below is what waits for the result.
            ZipUtils.zipFile.setRunInThread(true);
            if (sourceFile.isDirectory()) {
                //如果是文件夹
                ZipUtils.zipFile.addFolder(sourceFile, zipParameters  );
            } else {
                ZipUtils.zipFile.addFile(sourceFile, zipParameters);
            }

            ProgressMonitor progressMonitor = ZipUtils.zipFile.getProgressMonitor();
            // Polls until the monitor is READY again, passing getPercentDone to onProgress on
            // every pass.
            while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                System.out.println("Percentage done: " + progressMonitor.getPercentDone());
                if (callback != null) {
                    callback.onProgress(progressMonitor.getPercentDone());
                }
                Thread.sleep(0);
            }
            // At most one of the three branches below fires; ERROR forwards the message of the
            // exception the monitor stored.
            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                if (callback != null) {
                    callback.onFail(progressMonitor.getException().getMessage());
                }
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                if (callback != null) {
                    callback.onFail("Task cancelled");
                }
            }
            Log.i(TAG, "compress: 压缩成功");
        } catch (ZipException | InterruptedException exception) {
            Log.e(TAG, "compress: 异常：" + exception);
            if (callback != null) {
                callback.onFail("compress: " + exception);
            }
        }
    }


    //去掉文件名中第一个"."及其后面的部分
    private static String removeExtension(String str) {
        //如果含有后缀
        if (str.indexOf(".") > 0) {
            //取得"."之前的字符串(不要后缀)
            str = str.substring(0, str.indexOf("."));

            Log.i(TAG, "checkString: sourceFileName：" + str);
        }
        // Because the test is > 0, a name that starts with a dot, such as .hidden, comes back
        // unchanged, while archive.tar.gz becomes archive.
        return str;
    }

    public static void uncompress(String zipPath, String unzipPath, String password, ZipCallback callback) {
        // Wraps the path in a File and delegates to the File overload below.
        uncompress(new File(zipPath), unzipPath, password, callback);
    }

    public static void uncompress(File archiveFile, String outPathString, String password, ZipCallback callback) {
        File outFile = new File(outPathString);
        try {
            zipFile = new ZipFile(archiveFile);
            // A failed validity check throws ZipException, which the catch below turns into onFail
            // with an "uncompress: " prefix.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }
            if (!outFile.exists()) {
                // mkdir creates only the last path element, not missing parents.
                outFile.mkdir();
            }
            // The password is applied only when the archive reports encryption and one was given.
            if (zipFile.isEncrypted() && password != null) {
                zipFile.setPassword(password.toCharArray());
            }
            zipFile.setRunInThread(true);
            // Returns at once in thread mode; the loop below waits for extraction to finish, as in
            // compress.
            zipFile.extractAll(outPathString);
            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                if (callback != null) {
                    callback.onProgress(progressMonitor.getPercentDone());
                }
                Thread.sleep(0);
            }
            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                if (callback != null) {
                    callback.onFail(progressMonitor.getException().getMessage());
                }
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                if (callback != null) {
                    callback.onFail("Task cancelled");
                }
            }
            Log.i(TAG, "uncompress: 解压成功");
        } catch (ZipException | InterruptedException exception) {
            Log.e(TAG, "uncompress: 异常：" + exception);
            if (callback != null) {
                callback.onFail("uncompress: " + exception);
            }
        }
    }

    //直接传入zip输入流解压缩
    public static void uncompress(InputStream inputStream, String unzipPath, String password, ZipCallback callback) {
        byte[] buffer = new byte[2048];
        try {
            // A null password is passed on as a null char array, for unencrypted archives.
            ZipInputStream zipInputStream = new ZipInputStream(inputStream, password != null ? password.toCharArray() : null);

            //定义总长度:inputStream流的待定长度
            int totalBytes = inputStream.available();
            // Progress is writtenBytes against totalBytes, which is available() read once before
            // the first entry: 512 bytes written of 2048 reports 25. It is capped at 100, and not
            // reported when available() gave 0.
            int writtenBytes = 0;
            LocalFileHeader localFileHeader;
            // getNextEntry returns null after the last entry, ending the loop; each entry's data
            // is read from the same stream until read returns -1.
            while ((localFileHeader = zipInputStream.getNextEntry()) != null) {
                String fileName = localFileHeader.getFileName();
                File outputFile = new File(unzipPath, fileName);     //存储路径
                //防止条目名称中的"../"把文件写到解压目录之外
                String targetDir = new File(unzipPath).getCanonicalPath() + File.separator;
                if (!outputFile.getCanonicalPath().startsWith(targetDir)) {
                    throw new IOException("Entry is outside of the target dir: " + fileName);
                }
                if (localFileHeader.isDirectory()) {
                    // Directory entries only create folders and carry no data to copy.
                    outputFile.mkdirs();
                    continue;
                }
                // Parents are created because an entry such as a/b/c.txt may arrive without
                // separate directory entries.
                outputFile.getParentFile().mkdirs();
                // try-with-resources closes each output file before the next entry begins,
                // including when a write fails.
                try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                    int readLen;
                    while ((readLen = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readLen);
                        writtenBytes += readLen;
                        if (callback != null && totalBytes > 0) {
                            callback.onProgress(Math.min(100, (int) (((float) writtenBytes / totalBytes) * 100)));
                        }
                    }
                }
            }
            // onSuccess fires only after every entry is written. An IOException at any point skips
            // it and calls onFail instead, and files already written stay in place.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException exception) {
            if (callback != null) {
                callback.onFail("uncompress: " + exception);
            }
        }
    }

    /**
     * Receives progress as an integer percentage, then onSuccess or onFail with a text message;
     * the ZipUtils methods call all three on the thread that invoked them.
     */
    public interface ZipCallback {
        void onProgress(int progress);

        void onSuccess();

        void onFail(String msg);
    }
}
