/*
 * Reads, searches, copies and deletes files. The text readers read line by line through
 * BufferedReader and turn IOException into whatever was gathered or "". readString and copyFile
 * instead pass IOException to the caller.
 */
package com.oblelor.mulapp.framework.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers; readers never return null and give "" or an empty list when a file is missing.
 */
public class FileUtils {

    public static String readText(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line gets '\n' back. The result ends
                // with a newline when non-empty, and "a\r\nb" comes back as "a\nb\n".
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read error midway returns the lines read so far.
            return text.toString();
        }
        return text.toString();
    }

    public static String readFileText(String path) {
        return readText(new File(path));
    }

    public static String readFirstLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // An empty file also gives "", so callers cannot tell it from a missing one.
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    public static String readFileFirstLine(String path) {
        return readFirstLine(new File(path));
    }

    /** Every line of the file that contains key. */
    public static List<String> readMatchingLines(String path, String key) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Plain case-sensitive substring match; an empty key matches every line.
                if (line.contains(key)) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            return lines;
        }
        return lines;
    }

    /** The first line of the file that contains key, or "". */
    public static String readMatchingLine(String path, String key) {
        return findLine(new File(path), key);
    }

    public static String findLine(File file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(key)) {
                    return line;
                }
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }

    /**
     * Reads to the end but leaves the stream open for its owner to close. It decodes only after
     * all bytes are collected, so a multibyte UTF-8 character split across buffers stays intact.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse. Failures on children are
        // ignored; the result is just the final delete, which fails if anything is left inside.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists. False when mkdirs fails, for example when a plain
        // file occupies the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return makeDirs(path);
    }

    public static void copyFile(File from, File to) throws IOException {
        // Overwrites the target and closes both streams even on failure; the target's parent
        // folder must already exist.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
