/*
 * Keeps decoded bitmaps in two static tables keyed by file name, so repeated load calls return the
 * same Bitmap instead of decoding again. load checks both tables, falls back to readImage, and
 * files the result in persistentCache or cache depending on PERSISTENT_NAMES. readImage opens a
 * file from the save root when one exists, else the bundled asset under image/, and decodes it as
 * ARGB_8888 or RGB_565 depending on ARGB_8888_NAMES. put, load, removeAll and saveImage all
 * synchronize on the cache table as their shared lock.
 */
package com.obvitra.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvitra.Base;
import com.obvitra.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;

public class ImageCache {

    /**
     * Holds bitmaps that removeAll clears; its monitor is also the lock taken by put, load,
     * removeAll and saveImage.
     */
    static private Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
    /**
     * Only load adds entries here and nothing in this class removes them, so persistent bitmaps
     * stay for the life of the process.
     */
    static private Hashtable<String, Bitmap> persistentCache = new Hashtable<String, Bitmap>();
    /**
     * Null until the first load that decodes an image, which builds it from PERSISTENT_NAMES.
     */
    static private HashSet persistentNames;
    static private final String[] PERSISTENT_NAMES = new String[] {
    };
    /**
     * Null until readImage first opens a stream, which builds it from ARGB_8888_NAMES.
     */
    static private HashSet argbNames;
    static private final String[] ARGB_8888_NAMES = new String[] {
    };

    static public void put(String name, Bitmap img) {
        synchronized (cache) {
            cache.put(name, img);
        }
    }

    /**
     * Checks persistentCache first, so a name present in both tables resolves to the persistent
     * bitmap. It returns null for a null or unknown name and is only called from load, under its
     * lock.
     */
    static private Bitmap getCached(String name) {
        if (name == null)
            return null;

        if (persistentCache.containsKey(name))
            return persistentCache.get(name);

        if (cache.containsKey(name)) {
            return cache.get(name);
        }

        return null;
    }

    static public Bitmap load(String name) {
        synchronized (cache) {
            if (name == null) {
                return null;
            }

            Bitmap img = getCached(name);
            if (img != null) {
                return img;
            }

            // A failed read returns null without caching anything, so the next load for the same
            // name tries the read again.
            img = readImage(name);
            if (img == null) {
                return img;
            }

            if (persistentNames == null) {
                persistentNames = new HashSet();
                for (int i = 0; i < PERSISTENT_NAMES.length; i++) {
                    persistentNames.add(PERSISTENT_NAMES[i]);
                }
            }

            // names listed in PERSISTENT_NAMES survive removeAll()
            if (persistentNames.contains(name)) {
                persistentCache.put(name, img);
            } else {
                cache.put(name, img);
            }

            return img;
        }
    }

    static public Bitmap readImage(String fileName) {

        ActivityManager mam = (ActivityManager) Base.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mam.getMemoryInfo(outInfo);

        // Under low memory the non-persistent table is emptied before another bitmap is decoded.
        // When called from load this takes the cache lock a second time, which works because Java
        // monitors are reentrant.
        if (outInfo.lowMemory) {
            removeAll();
            System.gc();
        }

        InputStream inputstream = null;
        try {
            boolean bOverSdcard = false;
            if (fileName != null) {
                File f = new File(Config.getSaveRoot(), fileName);
                bOverSdcard = f.exists();

                // a file in the save root takes precedence over the bundled asset
                if (bOverSdcard) {
                    inputstream = new FileInputStream(f);
                } else {
                    inputstream = Base.getInstance().getAssets().open("image/" + fileName);
                }
            }

            if (inputstream != null) {
                if (argbNames == null) {
                    argbNames = new HashSet();
                    for (int i = 0; i < ARGB_8888_NAMES.length; i++) {
                        argbNames.add(ARGB_8888_NAMES[i]);
                    }
                }

                BitmapFactory.Options opts;
                // ARGB_8888 keeps alpha at 4 bytes per pixel, while RGB_565 drops alpha and uses
                // 2, so a 100×100 image takes 40000 versus 20000 bytes.
                if (argbNames.contains(fileName)) {
                    opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                } else {
                    opts= new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                }

                // decodeStream returns null for data it cannot decode; exceptions from opening the
                // file or asset are swallowed and also end in null.
                return BitmapFactory.decodeStream(inputstream, null, opts);
            }
        } catch (Exception e) {
        } finally {
            try {
                inputstream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    static public void removeAll() {
        synchronized (cache) {
            // not recycled: views may still draw bitmaps they had from load(); the collector frees them
            cache.clear();
            System.gc();
        }
    }

    static public void saveImage(Bitmap bitmap, String strImagePath){
        try {
            synchronized (cache) {
                // The relative path is appended to the save root, so it may name a subdirectory,
                // but that directory must already exist or an exception is printed. An existing
                // file is truncated and overwritten, and PNG ignores the quality value because it
                // is lossless.
                File file = new File(Config.getSaveRoot() + "/"+strImagePath);
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);
                if (fos != null) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
