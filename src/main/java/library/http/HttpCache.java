/*
 * Process-wide singleton that keeps GET response text on disk. put and getAsString are
 * synchronized on it, so within this process a read never overlaps a write. Each file carries its
 * own expiry, so an entry is only judged stale when it is read.
 */
package library.http;

import android.content.Context;

import com.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import library.encode.EncodeUtil;

/**
 * GET 响应的文件缓存，放在 cacheDir/http_cache 下，每个 key 一个文件：
 * 第一行是过期时刻（毫秒），其余是响应原文。过期的条目读取时删除。
 */
public class HttpCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static HttpCache instance;
    private final File dir;

    private HttpCache(File dir) {
        this.dir = dir;
    }

    public static synchronized HttpCache getInstance(Context context) {
        if (instance == null) {
            // The directory is only named here; put creates it on the first write.
            instance = new HttpCache(new File(context.getCacheDir(), "http_cache"));
        }
        return instance;
    }

    private File fileOf(String key) {
        return new File(dir, EncodeUtil.encode(key));
    }

    /**
     * saveTime 是保存时长（秒）。
     */
    public synchronized void put(String key, String value, int saveTime) {
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("http", "cache dir not created: " + dir);
            return;
        }
        // Example: saveTime 60 at now = 1,000,000 ms stores expireAt 1,060,000. The 1000L keeps
        // the multiplication in long arithmetic.
        long expireAt = System.currentTimeMillis() + saveTime * 1000L;
        // Opening a new FileOutputStream truncates any earlier entry for the same key.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write((expireAt + "\n" + value).getBytes(UTF_8));
        } catch (IOException e) {
            Logger.e("http", "cache write failed: " + e.getMessage());
        }
    }

    /**
     * 没有或已过期时返回 null。
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        String text;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(bytes, 0, read, UTF_8);
        } catch (IOException e) {
            Logger.e("http", "cache read failed: " + e.getMessage());
            return null;
        }
        int newline = text.indexOf('\n');
        try {
            // newline > 0 rejects a file with no header or an empty header. An unparsable header,
            // a past expiry time or a missing newline all fall through to deleting the file.
            if (newline > 0 && Long.parseLong(text.substring(0, newline)) > System.currentTimeMillis()) {
                return text.substring(newline + 1);
            }
        } catch (NumberFormatException ignored) {
        }
        file.delete();
        return null;
    }
}
