/*
 * Copies an asset path into the file system recursively: a path for which the AssetManager lists
 * entries is treated as a directory and recreated, anything else is copied as a file unless the
 * target already exists. Every exception is printed and swallowed, so callers cannot tell whether
 * the copy finished.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import androidx.annotation.Keep;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *     desc   : 资源相关工具类
 * </pre>
 */
public final class ResourceUtilsCall {

    private ResourceUtilsCall() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 将 Asset 目录下的文件复制到对应路径下
     *
     * @param oldPath 旧路径
     * @param newPath 新路径
     */
    @Keep
    public static void copyFilesFromAssetsAndRename(final String oldPath, final String newPath) {
        try {
            // An empty list is taken to mean a file, so an empty asset directory or a missing path
            // is also tried as a file and then fails in open.
            String[] fileNames = BaseApplicationCall.getAppContext().getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFromAssetsAndRename(oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                File file = new File(newPath);
                // An existing target is skipped without comparing content, so a changed asset is
                // not copied over an older file.
                if (!file.exists()) {
                    try (InputStream is = BaseApplicationCall.getAppContext().getAssets().open(oldPath);
                         FileOutputStream fos = new FileOutputStream(new File(FileUtils.preparePath(newPath)))) {
                        // Only byteCount bytes are written, since the last read may fill less than
                        // the 1024-byte buffer.
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                            fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                        }
                        fos.flush();// 刷新缓冲区
                    } catch (IOException e) {
                        // A partial copy is removed, so the next start copies the file again.
                        file.delete();
                        // The rethrow goes to the outer catch, which prints it; a parent directory
                        // copy then carries on with the next entry.
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
