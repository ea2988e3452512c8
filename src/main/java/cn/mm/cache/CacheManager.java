/*
 * Stores byte and string data as files in the app's cache directory and reads them back, keeping
 * the directory's total size under a 5 MB cap. Both write methods first sum the plain files
 * already there with getDirSize. If the new data would push that total over MAX_SIZE,
 * cleanDir(dir, removeSize) deletes files until at least the excess is freed, and only then is the
 * new file written. Byte data is stored raw, while string data is stored as gzip-compressed UTF-8,
 * so a file written by cacheDataString can only be read back through retrieveDataString. Only the
 * two string methods are synchronized on the class.
 */
package cn.mm.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

/**
 * 缓存管理类 同一个的文件最大缓存数据设置为5M，每次要写入缓存时都要检测当前缓存文件夹中是否达到设定阈值， 若超过阈值则从里面删除旧数据。
 */
public class CacheManager {

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, which still fits in int arithmetic before widening to
     * long.
     */
    private static final long MAX_SIZE = 1024 * 1024 * 5;

    private CacheManager() {
    }

    /**
     * 将字节数据写入缓存文件夹
     *
     * @param context
     * @param data
     * @param fileName
     * @throws IOException
     */
    public static void cacheData(Context context, byte[] data, String fileName) throws IOException {
        File cacheDir = context.getCacheDir();
        long dirSize = getDirSize(cacheDir);
        // An existing file with the same name is counted in dirSize even though it will be
        // overwritten. Example: 4.5 MB already cached plus 1 MB of data gives 5.5 MB, so 0.5 MB
        // (524,288 bytes) must be removed.
        long downloadTotalSize = data.length + dirSize;
        if (downloadTotalSize > MAX_SIZE) {
            long removeSize = downloadTotalSize - MAX_SIZE;
            cleanDir(cacheDir, removeSize);
        }
        File cacheFile = new File(cacheDir, fileName);
        // FileOutputStream truncates any existing file of this name before writing.
        FileOutputStream fos = new FileOutputStream(cacheFile);
        try {
            fos.write(data);
        } finally {
            // Runs even if write throws, so the stream is closed and the IOException still reaches
            // the caller.
            fos.flush();
            fos.close();
        }
    }

    public static synchronized void cacheDataString(Context context, String data, String fileName) {
        File cacheDir = context.getCacheDir();
        long dirSize = getDirSize(cacheDir);
        // The cap is checked against the uncompressed UTF-8 byte count, which can be larger than
        // the gzip file that ends up on disk.
        long downloadTotalSize = ByteString.encodeUtf8(data).size() + dirSize;
        if (downloadTotalSize > MAX_SIZE) {
            long removeSize = downloadTotalSize - MAX_SIZE;
            cleanDir(cacheDir, removeSize);
        }
        File cacheFile = new File(cacheDir, fileName);
        BufferedSink bf = null;
        try {
            // Closing the buffered sink in finally also closes the GzipSink, which writes the gzip
            // trailer; retrieveDataString needs that trailer to read the file.
            bf = Okio.buffer(new GzipSink(Okio.sink(cacheFile)));
            bf.writeUtf8(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                closeQuietly(bf);
            }
        }
    }

    public static synchronized String retrieveDataString(Context context, String fileName) {
        File cacheDir = context.getCacheDir();
        File cacheFile = new File(cacheDir, fileName);
        if (!cacheFile.exists()) {
            // Returns null when nothing is cached under this name; read errors below also return
            // null.
            return null;
        }
        BufferedSource bs = null;
        try {
            bs = Okio.buffer(new GzipSource(Okio.source(cacheFile)));
            // Decompresses and reads the whole file into one string.
            return bs.readUtf8();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bs != null) {
                closeQuietly(bs);
            }
        }
    }

    /**
     * 读取缓存中的字节数据
     * @param context
     * @param fileName 文件名
     * @return 字节数据
     * @throws IOException
     */
    public static byte[] retrieveData(Context context, String fileName) throws IOException {
        File cacheDir = context.getCacheDir();
        File cacheFile = new File(cacheDir, fileName);
        if (!cacheFile.exists()) {
            return null;
        }
        // The buffer is sized from the file length cast to int.
        byte[] buffer = new byte[(int) cacheFile.length()];
        FileInputStream fis = new FileInputStream(cacheFile);
        try {
            fis.read(buffer);
        } finally {
            fis.close();
        }
        return buffer;
    }

    /**
     * 缓存文件夹所占存储空间超过设定的阈值，需从中删除旧数据
     * 
     * @param dir
     * @param removeSize
     */
    private static void cleanDir(File dir, long removeSize) {
        // listFiles returns entries in no defined order, so deletion is not ordered by file age.
        File[] filesList = dir.listFiles();
        // 删除总的文件大小
        long removed = 0;
        for (File file : filesList) {
            // The length is read before delete, because a deleted file reports 0.
            long len = file.length();
            file.delete();
            removed += len;
            // Stops once the freed total reaches the target. Example: with removeSize 524,288 and
            // files of 300,000 and 400,000 bytes, two deletions free 700,000 bytes and the loop
            // ends.
            if (removed >= removeSize) {
                break;
            }
        }
    }

    /**
     * 清空文件夹中的内容
     * 
     * @param dir
     */
    public static void cleanDir(File dir) {
        File[] filesList = dir.listFiles();
        for (File file : filesList) {
            long len = file.length();
            file.delete();
        }
    }

    /**
     * 获取文件夹的总大小
     * 
     * @param dir
     */
    public static long getDirSize(File dir) {
        File[] filesList = dir.listFiles();
        long size = 0L;
        for (File file : filesList) {
            // Only direct child files are counted; subdirectories and their contents add nothing.
            if (file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Checked exceptions from close are ignored, but RuntimeExceptions are rethrown to the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}
