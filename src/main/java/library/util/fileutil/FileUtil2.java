/*
 * Stores byte arrays as files in the app's files directory, the data directory or the cache
 * directory, reads a file back as bytes or as a decoded Bitmap, and reports the data partition's
 * size in megabytes through StatFs. Each save method creates the file if needed, overwrites its
 * content and returns true only after the write and flush succeed. Reading and decoding return
 * null on failure instead of throwing. Every caught exception is only printed, so callers must
 * check the returned value.
 */
package library.util.fileutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
@NBSInstrumented
public class FileUtil2 {

    /**
     * get data directory path
     *
     * @return path
     */
    public static String getDataDirectoryPath() {
        return Environment.getDataDirectory().getPath();
    }


    /**
     * get file path under files directory
     *
     * @param context
     * @return path
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * save to file under files directory
     *
     * @param context
     * @param data    file data
     * @param name    file Name
     */
    public static boolean saveToFilesDir(Context context, byte[] data, String name) {
        // The file sits directly under getFilesDir, named by name; FileOutputStream without append
        // mode truncates any existing content, so afterwards the file holds exactly data.
        File dir = context.getFilesDir();
        File file = new File(dir, name);
        // A failure of createNewFile is only printed; FileOutputStream below creates the file
        // itself, so a real problem such as a missing directory surfaces there and yields false.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
            bos.flush();
            // The finally block still runs after this return, so the stream is closed on success
            // as well.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bos stays null when opening the FileOutputStream threw, and then there is nothing to
            // close.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * save to file under data directory
     *
     * @param data file data
     * @param name file Name
     */
    public static boolean saveToDataDir(byte[] data, String name) {
        // Same create, overwrite and close sequence as saveToFilesDir, with the file placed under
        // the path from getDataDirectoryPath.
        File dir = new File(getDataDirectoryPath());
        File file = new File(dir, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 读取文件的字节数组
     */
    public static byte[] readFileBytes(String path) {
        // The whole file is collected in memory in 8192-byte chunks; an empty file gives an empty
        // array, while a missing or unreadable path gives null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(path));
            byte[] buffer = new byte[8192];
            int i;
            while ((i = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, i);
                bos.flush();
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // bis is null when the FileInputStream could not be opened, so it is checked
                // before closing.
                bos.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @return the data partition's total size in Mb
     */
    public static long getDataTotalMb() {
        StatFs statFs = new StatFs(getDataDirectoryPath());
        long totalBlocks = statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();
        // The block count is widened to long before multiplying, so large partitions do not
        // overflow int; for example 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes.
        long totalBytes = totalBlocks * blockSize;
        // Integer division truncates, so 8,192,000,000 bytes become 7812 MB rather than 7812.5.
        return totalBytes / 1024 / 1024;
    }

    /**
     * @return the data partition's available size in Mb
     */
    public static long getDataAvailableMb() {
        StatFs statFs = new StatFs(getDataDirectoryPath());
        // Available blocks count only the space usable by ordinary apps, which can be less than
        // the partition's free blocks.
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        long availableBytes = availableBlocks * blockSize;
        return availableBytes / 1024 / 1024;
    }

    /**
     * @return the data partition's used size in Mb
     */
    public static long getDataUsedMb() {
        // Total and available are each truncated before subtracting, so the result can be off by
        // up to one MB; with 7812.5 MB total and 1000.7 MB available it returns 7812 - 1000 =
        // 6812.
        return getDataTotalMb() - getDataAvailableMb();
    }

    /**
     * 根据文件路径获取图片
     *
     * @param filePath file path
     * @return bitmap(可能为null)
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        // The file is first read fully into memory and then decoded; a read failure and bytes that
        // BitmapFactory cannot decode both lead to a null result.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(filePath));
            byte[] buffer = new byte[8192];
            int i;
            while ((i = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, i);
                bos.flush();
            }
            byte[] data = bos.toByteArray();
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * get cache directory path
     *
     * @param context
     * @return path
     */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * save to cache directory
     *
     * @param context
     * @param data    file data
     * @param name    file Name
     */
    public static boolean saveToCacheDir(Context context, byte[] data, String name) {
        // Same create, overwrite and close sequence as saveToFilesDir, with the file placed
        // directly under getCacheDir.
        File dir = context.getCacheDir();
        File file = new File(dir, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
