/*
 * Unzips a zip file by streaming it with java.util.zip.ZipInputStream into an output folder,
 * keeping the folder structure of the entries.
 */
package com.beltetor.kid.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils2 {

    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outPathString, entry.getName());
                String dest = new File(outPathString).getCanonicalPath();
                String destPrefix = dest.endsWith(File.separator) ? dest : dest + File.separator;
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(dest) && !targetPath.startsWith(destPrefix)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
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
