/*
 * Small file helpers: delete a file along with its emptied folder, pick the app's storage
 * directory, read a stream or a text file, and write text or bytes. Read and write failures are
 * printed, not thrown, except in readStreamBytes, which passes IOException to the caller. Both
 * write paths replace any existing file contents.
 */
package com.evvinex.hanon.helper;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtils {

    /**
     * 删除文件及其空目录
     */
    public static boolean deleteFileAndEmptyParent(String path) {
        // Returns whether the file itself was deleted, and false for a null path or a missing
        // file. The parent folder is removed only if nothing is left in it and only one level up;
        // its delete result is ignored.
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
                File parent = file.getParentFile();
                if (isDirEmpty(parent))
                    parent.delete();
            }
        }
        return result;
    }

    public static boolean isDirEmpty(File dir) {
        // list() returns null when dir is not a directory or cannot be read, and that case counts
        // as empty here.
        String[] list = dir.list();
        return list == null || list.length == 0;
    }

    public static File getAppFilesDir(Context context) {
        File file;
        // Prefers the app-specific folder on external storage when it is mounted, and falls back
        // to the internal files folder if that call returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(null);
            if (file == null)
                file = context.getFilesDir();
        } else {
            file = context.getFilesDir();
        }
        return file;
    }

    /**
     * 读取输入流里面的比特数组
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1. The input stream is closed here, so callers
        // must not reuse it.
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int length;
        while ((length = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, length);
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Returns null when the file does not exist. Lines are joined without separators, so "a\nb"
     * reads as "ab". On an I/O error the text read so far is returned. FileReader decodes with the
     * platform default charset.
     */
    public static String readTextFile(File file) {
        String result = null;
        if (file.exists()) {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null)
                    builder.append(line);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            result = builder.toString();
        }
        return result;
    }

    /**
     * Overwrites the file in the platform default charset, unlike the overload below with swapped
     * arguments, which encodes UTF-8.
     */
    public static void writeTextFile(File file, String string) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(string);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (writer != null) writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeTextFile(String s, File file) {
        writeBytesFile(s.getBytes(Charset.forName("UTF-8")), file);
    }

    public static void writeBytesFile(byte[] bytes, File file) {
        BufferedOutputStream outputStream = null;
        try {
            // Passing false truncates any existing contents. Closing flushes the buffer, so the
            // bytes reach the file only when close runs.
            outputStream = new BufferedOutputStream(new FileOutputStream(file, false));
            outputStream.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
