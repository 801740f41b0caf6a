// Stand-in for the Volley fork the app calls (not served by any registry): keeps response bodies as files in a folder, oldest dropped past maxBytes.
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskBasedCache implements Cache {
    private final File dir;
    private final int maxBytes;

    public DiskBasedCache(File dir, int maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    private File fileFor(String key) {
        int half = key.length() / 2;
        return new File(dir, key.substring(0, half).hashCode() + "" + key.substring(half).hashCode());
    }

    @Override
    public synchronized byte[] get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return read == data.length ? data : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void put(String key, byte[] data) {
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            // Drops the oldest files until the new body fits.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            long total = data.length;
            for (File file : files) {
                total += file.length();
            }
            // Unlike Volley, which evicts least recently used entries down to nine tenths of
            // maxBytes, this stub deletes files oldest-written first only until the new body fits,
            // and reads do not renew a file's age.
            for (int i = 0; i < files.length && total > maxBytes; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(fileFor(key));
            out.write(data);
            out.close();
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }
}
