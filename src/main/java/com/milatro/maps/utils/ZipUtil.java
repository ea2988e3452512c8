/*
 * Unpacks a zip stream into a folder, taking the stream either from a file path or from an asset.
 * Both public methods open the stream, pass it to the private unzip and close it in finally, so
 * the private method never closes it. Unpacking from a path always overwrites files, while
 * unpacking an asset can keep existing ones.
 */
package com.milatro.maps.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks map zips, from a file or from the assets, into a folder.
 */
public class ZipUtil {

    /**
     * Unpacks the zip file into outputDirectory, overwriting what is there.
     */
    public static void unzip(String zipFile, String outputDirectory) throws IOException {
        InputStream in = new FileInputStream(zipFile);
        try {
            unzip(in, outputDirectory, true);
        } finally {
            in.close();
        }
    }

    /**
     * Unpacks the asset zip assetName into outputDirectory; existing files are kept unless isReWrite.
     */
    public static void unAssetsZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            unzip(in, outputDirectory, isReWrite);
        } finally {
            in.close();
        }
    }

    private static void unzip(InputStream in, String outputDirectory, boolean isReWrite) throws IOException {
        File dir = new File(outputDirectory);
        // Canonical paths resolve ".." and links, so the check below compares real locations.
        String dirPath = dir.getCanonicalPath();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(dir, entry.getName());
            String filePath = file.getCanonicalPath();
            // Rejects entries that resolve outside the folder, such as "../x"; the added separator
            // keeps a sibling such as "/out2" from passing as inside "/out".
            if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                throw new IOException("Zip entry is outside the output folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            if (file.exists() && !isReWrite) {
                // A skipped entry is not read; getNextEntry moves past its data.
                continue;
            }
            // Entries may come without their folder entries, so the parent folders are made here.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                int count;
                // read on a ZipInputStream stops at the end of the current entry, so this loop
                // copies one file.
                while ((count = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        }
    }
}
