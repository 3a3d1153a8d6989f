/*
 * Unzips course packages with java.util.zip.ZipFile, or by streaming them with
 * java.util.zip.ZipInputStream, keeping the folder structure of the entries under the output
 * folder, and moves unpacked folders into place.
 */
package com.beltetor.kid.utils;

import com.beltetor.library.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry of zipPath into the folder outPath, creating folders as needed.
     */
    public static void unzipFile(String zipPath, String outPath) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            File outDir = new File(outPath).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = entryTarget(outDir, entry);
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
     * Where the entry unpacks to under outDir (a canonical folder); an entry whose name leads
     * outside it, such as "../x", is refused.
     */
    private static File entryTarget(File outDir, ZipEntry entry) throws IOException {
        File target = new File(outDir, entry.getName());
        String dest = outDir.getPath();
        String destPrefix = dest.endsWith(File.separator) ? dest : dest + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(dest) && !targetPath.startsWith(destPrefix)) {
            throw new IOException("Zip entry is outside the target folder: " + entry.getName());
        }
        return target;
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

    /**
     * Extracts every entry of the zip file by streaming it, creating folders as needed.
     */
    public static void unzipStream(String zipFileString, String outPathString) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            File outDir = new File(outPathString).getCanonicalFile();
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = entryTarget(outDir, entry);
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
