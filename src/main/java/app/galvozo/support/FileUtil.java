/*
 * Static helpers for copying, reading and deleting files and for closing streams quietly.
 */
package app.galvozo.support;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Accepts null and swallows only IOException from close; runtime exceptions still propagate.
     */
    public static void closeSilently(Closeable c) {

        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException ignore) {

        }
    }

    /**
     * Copies in 1 KB chunks, creating or truncating dstFile. The output is always closed; the
     * input stays open and belongs to the caller. IOExceptions propagate.
     */
    public static void copyFile(InputStream in, File dstFile) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

        } finally {
            FileUtil.closeSilently(out);
        }
    }

    /**
     * Writes into a sibling file with a .tmp suffix, for example game.ndg.tmp, and renames it onto
     * outputFile only after the copy completes. An interrupted copy therefore leaves no partial
     * data at the final name that loadInfo checks with exists. Any error is logged and returns
     * false; the input is not closed.
     */
    public static boolean safeCopyFile(InputStream in, File outputFile) {

        try {
            File tmpFile = new File(outputFile.getAbsoluteFile().getParentFile().getAbsolutePath() + "/" + outputFile.getName() + ".tmp");

            copyFile(in, tmpFile);
            tmpFile.renameTo(outputFile);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void copyFile(File src, File dst) throws IOException {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(1024);

            while (true) {
                buffer.clear();
                if (inChannel.read(buffer) == -1) {
                    break;
                }

                // Flips the buffer by hand so the write covers exactly the bytes just read.
                buffer.limit(buffer.position());
                buffer.position(0);
                outChannel.write(buffer);
            }
        } finally {

            FileUtil.closeSilently(inStream);
            FileUtil.closeSilently(outStream);
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = FileUtil.deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reads until read returns zero or -1 and returns null on any error. The input is left open.
     */
    public static byte[] readAllBytes(InputStream in) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int read;

        byte[] result = null;

        try {
            while ((read = in.read(buf, 0, 4096)) > 0) {
                bao.write(buf, 0, read);
            }
            result = bao.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeSilently(bao);
        }

        return result;
    }

    /**
     * Decodes with the platform default charset and returns null on error. The input is left open.
     */
    public static String readContent(InputStream in) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int read;

        try {
            while ((read = in.read(buf, 0, 4096)) > 0) {
                bao.write(buf, 0, read);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return new String(bao.toByteArray());
    }

}
