/*
 * Small file helpers: existence, type and delete checks that log failures instead of throwing,
 * plus a shared comparator and filters for sorting and listing directory contents. Each check
 * catches any exception, such as one from a null path, and returns false.
 */
package com.dalrira.cloudfolder.util2;

import com.orhanobut.logger.Logger;
import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public class FileUtils {

    /**
     * Returns false when the path is null, when the file is absent, or when File.delete refuses
     * (for example for a non-empty directory); every false result is logged with the path.
     */
    public static boolean deleteFile(String delFile) {
        boolean res = false;
        File file;
        try {
            file = new File(delFile);
            res = file.delete();
        } catch (Exception e) {
            Logger.t("FileUtils").d("deleteFile exception: " + e.getMessage());
        }

        if (!res) {
            Logger.t("FileUtils").d("deleteFile failure: " + delFile);
        }

        return res;
    }

    public static boolean isFileExists(String file) {
        boolean res = false;
        try {
            res = new File(file).exists();
        } catch (Exception e) {
            Logger.t("FileUtils").d("isFileExists exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * Compares lowercased names, so "b.txt" sorts after "A.txt"; the parent path is ignored, and a
     * null file throws.
     */
    public static Comparator<File> sNameComparator = new Comparator<File>() {

        @Override
        public int compare(File lhs, File rhs) {
            String lhsName = lhs.getName().toLowerCase();
            String rhsName = rhs.getName().toLowerCase();
            return lhsName.compareTo(rhsName);

        }
    };

    /**
     * Accepts regular files whose names do not start with a dot, so hidden files and all
     * directories are left out of a listing.
     */
    public static FileFilter sFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String fileName = file.getName();
            return file.isFile() && !fileName.startsWith(".");
        }
    };

    /**
     * The directory counterpart, which likewise skips names that start with a dot.
     */
    public static FileFilter sDirectoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String fileName = file.getName();
            return file.isDirectory() && !fileName.startsWith(".");
        }
    };

    /**
     * Unlike isFileExists, a directory gives false here.
     */
    public static boolean isFile(String data) {
        boolean result = false;
        try {
            result = new File(data).isFile();
        } catch (Exception e) {
            Logger.t("FileUtils").d("isFile exception: " + e.getMessage());
        }
        return result;
    }

}
