/*
 * Unzips course packages with java.util.zip.ZipFile, keeping the folder structure of the entries
 * under the output folder, and moves unpacked folders into place.
 */
package com.beltetor.kid.utils;

import com.beltetor.library.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts every entry of zipPath into the folder outPath, creating folders as needed.
     */
    public static void unzipFile(String zipPath, String outPath) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outPath, entry.getName());
                String outCanonical = new File(outPath).getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(outCanonical)
                        && !targetCanonical.startsWith(outCanonical + File.separator)) {
                    throw new IOException("entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Moves (renames) the file or folder oldPath to newPath. A folder already at newPath is kept
     * and oldPath is dropped: the callers' folder names carry the section id and config version,
     * so that folder is the same section, already in place (a walk that ran twice unpacked it).
     */
    public static void renameFile(String oldPath, String newPath) throws IOException {
        if (new File(newPath).isDirectory()) {
            FileUtils.deleteDir(oldPath);
            return;
        }
        if (!new File(oldPath).renameTo(new File(newPath))) {
            throw new IOException("rename failed: " + oldPath + " -> " + newPath);
        }
    }
}
