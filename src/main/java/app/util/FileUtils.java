/*
 * Resolves files inside a folder path, replacing a plain file that sits at that path with a
 * directory. It also reports how many bytes are already stored, checking the final file before its
 * ".temp" sibling, and writes bytes at a given offset of an open file.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 创建文件
 * 写入文件
 */
public class FileUtils {

    /**
     * Only the folder is created; the returned File itself may not exist yet.
     */
    public static File getOrCreateFile(String folderPath, String fileName) {
        File folder = new File(folderPath);
        if (folder.isFile()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    /**
     * 获取文件大小，文件不存在时取临时文件大小
     */
    public static long getFileLength(String folderPath, String fileId) {
        File destinationFile = FileUtils.getOrCreateFile(folderPath, fileId);
        long localFileLength;
        if (destinationFile.exists()) {
            localFileLength = destinationFile.length();
        } else {
            File tmpFile = FileUtils.getTempFile(folderPath, fileId);
            localFileLength = tmpFile.exists() ? tmpFile.length() : 0;
        }
        return localFileLength;
    }

    /**
     * Seeks first so the size bytes taken from the start of buffer land at pos, overwriting or
     * extending the file; the caller keeps the file open.
     */
    public static void writeBytesAt(RandomAccessFile file, byte[] buffer, int pos, int size, String fileId) throws IOException {
        file.seek(pos);
        file.write(buffer, 0, size);
    }

    public static File getTempFile(String folderPath, String fileName) {
        File file = new File(folderPath);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // Same folder handling as getOrCreateFile, with ".temp" appended to the name.
        return new File(file, fileName + ".temp");
    }
}
