/*
 * Null-tolerant path helpers: append a line, test existence, take the file name or size, and
 * delete a file or a whole folder tree.
 */
package com.beltetor.library.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers on paths.
 */
public class FileUtils {

    public static void appendStringToFile(String msg, String path) {
        // A null path writes nothing. Write errors are printed and swallowed, so the caller gets
        // no signal.
        if (path == null) return;
        FileWriter writer = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // true opens the file in append mode, so each call adds msg plus a newline at the end.
            writer = new FileWriter(file, true);
            writer.write(msg);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static String getFileNameFromFilePath(String path) {
        if (path == null) return null;
        // Example: "/a/b/c.zip" gives "c.zip". With no separator, lastIndexOf returns -1 and the
        // whole path comes back.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static long getFileSizeUnitByte(String path) {
        // A missing file reads as 0 bytes.
        return new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    private static boolean deleteDir(File dir) {
        // Children are deleted depth-first so the folder is empty by the time it is deleted.
        // listFiles is null for a plain file, which is then deleted directly. The result reflects
        // only the top-level delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
