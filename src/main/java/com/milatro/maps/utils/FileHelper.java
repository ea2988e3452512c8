/*
 * Copies a tree of bundled assets to a folder on disk. copyFolderFromAsset walks one level at a
 * time, recursing into entries that list children and streaming the rest through copyAsset. The
 * first IOException or failed subfolder ends the walk with false and leaves what was copied so far
 * in place.
 */
package com.milatro.maps.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work on the map folder.
 */
public class FileHelper {

    /**
     * Copies the asset folder assetDir, with its subfolders, into destDir. Returns false when a file could not be
     * copied.
     */
    public static boolean copyFolderFromAsset(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                File dest = new File(destDir, name);
                // An asset counts as a folder only if it lists children; an empty asset folder
                // goes to copyAsset as if it were a file.
                String[] children = assets.list(assetPath);
                if (children != null && children.length > 0) {
                    if (!copyFolderFromAsset(context, assetPath, dest.getPath())) {
                        return false;
                    }
                } else {
                    copyAsset(assets, assetPath, dest);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyAsset(AssetManager assets, String assetPath, File dest) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            // FileOutputStream truncates an existing file, so a copied file replaces an earlier
            // one of the same name.
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closes the output before the input; each stream is closed even when a read or
                // write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
