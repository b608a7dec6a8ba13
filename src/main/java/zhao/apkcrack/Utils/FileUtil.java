/*
 * Static file helpers for a root-capable file manager. They list directories by parsing the output
 * of a bundled ls binary, and rename, create, delete, move and copy files, switching between plain
 * java.io calls and RootShell commands. The switch usually turns on whether the FileItem's name
 * contains "sdcard" and whether the target or its parent is readable or writable. Root paths first
 * check that root exists and was granted, and quote paths for the shell. initLsBinary must install
 * ls before getFileList can run it. The rest covers size and time formatting, MD5 hex, binary XML
 * and ELF header sniffing, opening files in other apps, and native tools from libtools.
 */
package zhao.apkcrack.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import zhao.apkcrack.CatchError.RootException;
import zhao.apkcrack.R;
import zhao.apkcrack.Utils.root.RootShell;
import zhao.apkcrack.Utils.xml.BinaryXmlReader;

public class FileUtil {

    /**
     * Native check implemented in libtools; canExecute is its public entry point.
     */
    private static native boolean testExecute(String path);

    /**
     * deodex, oat2dex and zipalign are implemented in libtools, and their String results come from
     * native code.
     */
    public native static String deodex(String apk_path, String log_path);

    public native static String oat2dex(String oat_path, String dex_path);

    public native static String zipalign(String in_path, String out_path, int method);

    static {
        // Runs at class initialization, so if libtools can't be loaded, every use of FileUtil
        // fails, not only the native methods.
        System.loadLibrary("tools");
    }


    /////////////////////////////////////////////////////////////////
    public static String FormetFileSize(long fileS) {
        // Picks the largest unit (B, K, M, G in powers of 1024) the size reaches and prints two
        // decimals. For example, 1536 is below 1048576, so 1536/1024 = 1.5 formats as "1.50K", and
        // 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(((double) fileS / 1048576)) + "M";
        } else {
            fileSizeString = df.format(((double) fileS / 1073741824)) + "G";
        }
        // The "#.00" pattern prints no integer digit for values under one, so a size of 0 formats
        // as ".00B". Byte counts are whole numbers, so only zero hits this rewrite.
        if (fileSizeString.equals(".00B")) {
            fileSizeString = "0B";
        }
        return fileSizeString;
    }


    /**
     * Formats an epoch-millisecond time in the device locale via the deprecated
     * Date.toLocaleString; getModifiedTime does the same for a file's lastModified.
     */
    public static String FormetTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.getTime().toLocaleString();
    }

    /**
     * Copies the whole stream into memory in 2 KB reads until end of stream. The caller keeps is,
     * which is left open, and closing a ByteArrayOutputStream has no effect on the returned bytes.
     */
    public static byte[] InputStream2ByteArray(InputStream is) throws IOException {
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int read;
        while ((read = is.read(buffer)) != -1) {
            bos.write(buffer, 0, read);
        }
        bos.close();
        return bos.toByteArray();
    }


    /////////////////////////////////////////////////////////////////

    public static String getFileExtension(FileItem fileitem) {

        // Only the last path segment is examined, so a dot in a folder name does not count:
        // "/a.b/c" checks "c" and yields "".
        return getFileExtension(new File(fileitem.getPath()).getName());
    }

    /**
     * Returns the text after the last dot, or "" when there is none. So "archive.tar.gz" gives
     * "gz", ".bashrc" gives "bashrc", "README" gives "" and "name." gives "".
     */
    public static String getFileExtension(String filename) {
        int dotPosition = filename.lastIndexOf('.');
        String extension = "";
        if (filename.contains(".")) {
            extension = filename.substring(dotPosition + 1);
        }
        return extension;
    }

    /////////////////////////////////////////////////////////////////
    public static String removeRepeatedChar(String str) {
        if (str == null)
            return str;

        // Collapses each run of '/' into one and leaves other repeats alone: "a//b///c" becomes
        // "a/b/c", while "aa" stays "aa".
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = str.length(); i < size; ) {
            char c = str.charAt(i);
            sb.append(c);
            i++;
            // After a '/' is appended, i already points past it, and the inner loop skips every
            // slash that directly follows.
            if (c == '/')
                while (i < size && str.charAt(i) == c)
                    i++;
        }
        return sb.toString();
    }

    public static int chmod(File path, int mode) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException,
            ClassNotFoundException {
        // Calls the hidden android.os.FileUtils.setPermissions by reflection, passing -1 for both
        // the uid and gid arguments. Any change to that API surfaces as one of the declared
        // reflection exceptions, and the int it returns is passed back.
        Class fileUtils = Class.forName("android.os.FileUtils");
        Method setPermissions = fileUtils.getMethod("setPermissions",
                String.class, int.class, int.class, int.class);
        return (Integer) setPermissions.invoke(null, path.getAbsolutePath(),
                mode, -1, -1);
    }

    /**
     * The result comes only from the native testExecute run on the absolute path.
     */
    public static boolean canExecute(File f) {
        return testExecute(f.getAbsolutePath());
    }


    ///////////////////////////////////////////////////////////////////////////
    public static void renameFile(FileItem fileitem, String newfileitem_path, Context ctx) throws IOException, TimeoutException {
        File oldFile = new File(fileitem.getPath());
        String illegalFile = newfileitem_path + File.separator + oldFile.getName();
        if (oldFile.getName().equals(illegalFile)) {
            throw new IOException(ctx.getString(R.string.illegal_path));
        }
        File newFile = new File(newfileitem_path);
        // The java.io rename is used only when the FileItem's name contains "sdcard" and the new
        // path's parent is writable. Otherwise the rename goes through the root shell, which
        // throws IOException if root is missing or refused.
        if (!fileitem.getName().contains("sdcard") || !newFile.getParentFile().canWrite()) {
            renameFileR(fileitem.getPath(), newfileitem_path);
        } else {
            // renameTo reports failure by returning false, which becomes an IOException here.
            if (!oldFile.renameTo(newFile)) {
                throw new IOException("rename failed!");
            }
        }
    }

    private static void renameFileR(String source, String dest) throws IOException, TimeoutException {

        // Root must both exist and have been granted to this app before any remount or command
        // runs.
        if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven())
            throw new IOException("Permission denied!");

        String fspath = new File(source).getParent();

        // The source's parent directory is remounted read-write before mv, so entries on a
        // read-only mount can be changed.
        RootShell.remount(fspath, "RW");
        // Both paths are quoted, so spaces or shell characters in them reach mv as literal
        // arguments.
        RootShell.runCommand("mv " + shellQuote(source) + " " + shellQuote(dest), 2 * 1000, true);
    }

    // Wraps a path in single quotes so the root shell takes it literally
    private static String shellQuote(String path) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's becomes
        // 'it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /////////////////////////////////////////////////////////////////////////////

    public static void createDir(String path, Context ctx) throws IOException,
            TimeoutException {
        File dir = new File(path);
        // An existing path, whether file or directory, is rejected with the illegal_path message
        // rather than treated as success.
        if (dir.exists()) {
            throw new IOException(ctx.getString(R.string.illegal_path));
        }
        // With a writable parent, mkdirs also creates missing ancestors. Otherwise creation falls
        // back to root, where mkdir -p does the same.
        if (dir.getParentFile().canWrite()) {
            if (!dir.mkdirs()) {
                throw new IOException("rename failed!");
            }
        } else {
            createDirR(path);
        }
    }

    private static void createDirR(String path) throws IOException,
            TimeoutException {
        if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven())
            throw new IOException("Permission denied!");

        String fspath = new File(path).getParent();

        // As in renameFileR, the parent's filesystem is remounted read-write before the root
        // mkdir.
        RootShell.remount(fspath, "RW");
        RootShell.runCommand("mkdir -p " + shellQuote(path), 2 * 1000, true);
    }


    ///////////////////////////////////////////////////////////////////////////////
    public static List getFileList(String Path, Context context,
                                   boolean isRoot, boolean... isforSearched_File) throws TimeoutException,
            RootException {
        //isforSearched_File - only for searching files without ..
        String line;
        List<FileItem> FileList = new ArrayList();
        // A trailing slash lets each entry's path be built by plain concatenation: "/sdcard"
        // becomes "/sdcard/", and an entry "a.txt" becomes "/sdcard/a.txt".
        if (!Path.endsWith("/")) {
            Path += "/";
        }
        System.out.println("debug path=" + Path);
        // Runs the ls binary that initLsBinary copies into the app's files directory, so that call
        // must have succeeded first.
        String cmd_ls = "/data/data/zhao.apkcrack/files/ls -l -a "
                + shellQuote(Path);
        // In root mode, a refused grant fails fast with RootException before any command runs.
        if (isRoot && !RootShell.isAccessGiven()) {
            throw new RootException("Root permission refused!");
        }
        List data = RootShell.runCommand(cmd_ls, 1000, isRoot);
        Iterator it = data.iterator();
        while (it.hasNext()) {
            line = (String) it.next();

            // Blank lines and a line reading just "0" carry no entry and are skipped.
            if ("".equals(line.trim()) || "0".equals(line.trim())) {
                continue;
            }
            // Either output means the shell refused access, so the whole listing fails instead of
            // returning a partial list.
            if (line.equals("[-] Unallowed user") || line.contains("Permission denied")) {
                throw new RootException("Root permission denied!");
            }

            FileItem fileitem = new FileItem();
            // The first character of the mode string gives the type. Any character not listed
            // here, including '-', makes a plain "file".
            char ch = line.charAt(0);

            if (ch == 'd') {
                fileitem.setType("folder");
            } else if (ch == 'f') {
                fileitem.setType("fifo");
            } else if (ch == 'l') {
                fileitem.setType("link");
            } else if (ch == 'b') {
                fileitem.setType("block");
            } else if (ch == 's') {
                fileitem.setType("sock");
            } else if (ch == 'c') {
                fileitem.setType("chr");
            } else {
                fileitem.setType("file");
            }

            // Characters 1 to 9 are the permission bits, and the rest is split into fields at
            // single spaces, each one consumed and the remainder trimmed. For "drwxr-x--- A B C D
            // notes", the fields give link A, name B, time C, group D and path Path + "notes".
            fileitem.setMode(line.substring(1, 10));
            line = line.substring(10).trim();

            String tmp = getString(line, 0);
            fileitem.setLink(tmp);
            line = line.substring(tmp.length()).trim();

            tmp = getString(line, 0);
            fileitem.setName(tmp);
            line = line.substring(tmp.length()).trim();

            // Only "file" entries read a size column; for folders, links and the other types
            // setSize is not called.
            if (fileitem.isFile()) {
                tmp = getString(line, 0);
                // Long.valueOf throws NumberFormatException on a non-numeric column.
                fileitem.setSize(Long.valueOf(tmp).longValue());
                line = line.substring(tmp.length()).trim();
            }

            tmp = getString(line, 0);
            fileitem.setTime(tmp);
            line = line.substring(tmp.length()).trim();

            tmp = getString(line, 0);
            fileitem.setGroup(tmp);
            line = line.substring(tmp.length()).trim();

            // For links the rest reads "name -> target". With "lib -> /system/lib", div is 4, the
            // path becomes Path + "lib", and the detail is the first space-free word after the
            // arrow, "/system/lib".
            if (fileitem.isLink()) {
                int div = line.indexOf("-> ");
                fileitem.setDetail(getString(line, div + 3));
                fileitem.setPath(Path
                        + line.substring(0, div).trim());
            } else {
                fileitem.setPath(Path
                        + line.trim());
            }
            // The target is checked with java.io as this process, so a target it can't stat stays
            // a "link" rather than a "link folder".
            if (fileitem.isLink() && new File(fileitem.getDetail()).isDirectory()) {
                fileitem.setType("link folder");
            }
            FileList.add(fileitem);

        }

        // Only an explicit false as the first flag adds the ".." entry and sorts. With no flag or
        // true, the raw ls order is returned and context is never read, which is why deleteFileR
        // can pass null.
        if (isforSearched_File.length != 0 && isforSearched_File[0] == false) {
            // No ".." entry is added at "/", since nothing lies above it.
            if (!Path.equals("/")) {
                FileItem parent = new FileItem();
                parent.setPath("..");
                parent.setMode("");
                parent.setSize(0);
                parent.setDetail("");
                parent.setGroup("");
                parent.setType("folder");
                FileList.add(parent);
            }

            // An unrecognised sort preference leaves comparator null, and Collections.sort then
            // uses the elements' natural ordering.
            String sort = AppPreferences.getSortMethod(context);
            Comparator comparator = null;
            if (sort.equals("Name")) {
                comparator = new FileItemComparator();
            } else if (sort.equals("Size")) {
                comparator = new SizeComparator();
            } else if (sort.equals("Time")) {
                comparator = new ModifiedTimeComparator();
            } else if (sort.equals("Extension")) {
                comparator = new ExtensionComparator();
            }

            Collections.sort(FileList, comparator);
        }
        return FileList;
    }


    /**
     * Returns the characters from start up to the first space or end of line. A start that sits on
     * a space gives "", which is why callers trim before each call.
     */
    private static String getString(String line, int start) {
        int length = line.length();
        int index = start;
        while (index != length && (line.charAt(index) != ' '))
            index++;
        return line.substring(start, index);
    }

    ///////////////////////////////////////////////////////////////////////////////

    public static void deleteFile(FileItem object, ProgressListener progressListener) throws IOException, TimeoutException, RootException {
        // Items whose name contains "sdcard" are deleted with java.io; everything else goes
        // through the root shell.
        if (object.getName().contains("sdcard")) {
            deleteFileO(new File(object.getPath()), progressListener);
        } else {
            deleteFileR(object, progressListener);
        }
    }

    public static void deleteFileO(File objectFile, ProgressListener progressListener) throws IOException {
        // only for SDcard
        if (objectFile.isDirectory()) {
            // Children are deleted before their directory, because File.delete can't remove a
            // non-empty one. A file that fails to delete throws and stops the walk.
            File[] files = objectFile.listFiles();
            for (File file : files) {
                deleteFileO(file, progressListener);
            }
            objectFile.delete();
        } else {// will send the param to refresh
            if (objectFile.delete() == false) {
                throw new IOException("Delete failed!");
            }
            // Only deleted files are reported, not directories, and the listener may be null.
            if (progressListener != null)
                progressListener.onProgressMessage(0, 0, objectFile.toString());
        }
    }

    // for root privileges
    public static void deleteFileR(FileItem object,
                                   ProgressListener progressListener) throws IOException, TimeoutException, RootException {
        String path = object.getPath();
        if (object.isFolder()) {
            // Children are listed as root with the flag true, so the list has no ".." entry and
            // the recursion never climbs to the parent. Each child goes before the folder itself.
            for (FileItem item : (List<FileItem>) FileUtil.getFileList(path, null, true, true)) {
                deleteFileR(item, progressListener);
            }
            if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven()) {
                throw new IOException("Permission denied!");
            }
            // The listener, when present, hears about folders here as well as files below.
            RootShell.deleteFileOrDirectory(path, true);
            if (progressListener != null)
                progressListener.onProgressMessage(0, 0, path);
        } else {
            if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven()) {
                throw new IOException("Permission denied!");
            }
            RootShell.deleteFileOrDirectory(path, true);
            if (progressListener != null)
                progressListener.onProgressMessage(0, 0, path);
        }
    }


    //Real method
    public static void deleteList(List deleteItems,
                                  ProgressListener progressListener) throws IOException,
            TimeoutException, RootException {

        // Items are deleted in list order. The first failure propagates and stops the loop, so
        // earlier deletions stay done and later items are untouched.
        Iterator iterator = deleteItems.iterator();
        while (iterator.hasNext()) {
            FileItem f = (FileItem) iterator.next();
            deleteFile(f, progressListener);
        }
    }
//=====================================================================================

    public static void moveFile(FileItem object, String newPath, Context ctx,
                                ProgressListener progressListener)
            throws IOException {

        File targetPath = new File(newPath);
        // The java.io move needs both a "sdcard" name and a target directory this process can read
        // and write; anything else goes through moveFileR.
        if (object.getName().contains("sdcard") && targetPath.canRead()
                && targetPath.canWrite()) {
            moveFileO(new File(object.getPath()), newPath, ctx, progressListener);
        } else {
            moveFileR(object, newPath, ctx, progressListener);
        }
    }

    public static void moveFileO(File objectFile, String newPath,
                                 Context context, ProgressListener progressListener)
            throws IOException {
        File newfile = new File(newPath + File.separator + objectFile.getName());
        // A move into the folder the item already sits in is rejected: moving "/sdcard/a" to
        // "/sdcard" targets "/sdcard/a" itself.
        if (objectFile.toString().equals(newfile.toString())) {
            throw new IOException(context.getString(R.string.illegal_path));
        }
        if (objectFile.renameTo(newfile) == false) {
            // rename failed, that's a move in fact
            copyO(objectFile, newPath, context, progressListener);
            // The source is deleted only after copyO returns without throwing, so a failed copy
            // leaves the original in place.
            deleteFileO(objectFile, progressListener);
        }
    }

    public static void moveFileR(FileItem object, String newPath,
                                 Context ctx, ProgressListener progressListener)
            throws IOException {

        File sourcefile = new File(object.getPath());
        String targetPath = newPath + File.separator + sourcefile.getName();
        // Same self-move check as moveFileO, done on strings before root is checked.
        if (object.getPath().equals(targetPath)) {
            throw new IOException(ctx.getString(R.string.illegal_path));
        }
        if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven()) {
            throw new IOException("Permission denied!");
        }
        RootShell.moveFile(object.getPath(), targetPath);
        // The listener, when present, is notified once after the root move completes.
        if (progressListener != null)
            progressListener.onProgressMessage(0, 0, object.getPath());
    }


    //Real method
    public static void moveList(List moveItems, String newPath,
                                Context context, ProgressListener progressListener) throws IOException {

        // Items move in order, and the first failure stops the loop. progressListener is called
        // here without a null check, so callers must pass one.
        Iterator iterator = moveItems.iterator();
        while (iterator.hasNext()) {
            FileItem f = (FileItem) iterator.next();
            moveFile(f, newPath, context, progressListener);
            progressListener.onProgressMessage(0, 0, f.getPath());
        }
    }
//===================================================================================

    //Real method
    public static void copyList(List copyItems, String newPath,
                                Context context, ProgressListener progressListener) throws IOException {

        // Copies in list order; the first failure propagates and later items are not copied.
        Iterator iterator = copyItems.iterator();
        while (iterator.hasNext()) {
            FileItem f = (FileItem) iterator.next();

            copy(f, newPath, context, progressListener);
        }
    }


    public static void copy(FileItem object, String newfileitem_path,
                            Context ctx, ProgressListener progressListener)
            throws IOException {

        File newfile = new File(newfileitem_path);
        // Same rule as moveFile: the java.io copy needs a "sdcard" name and a readable, writable
        // target. Root copies through copyR report no progress.
        if (object.getName().contains("sdcard") && newfile.canRead()
                && newfile.canWrite()) {
            copyO(new File(object.getPath()), newfileitem_path, ctx, progressListener);
        } else {
            copyR(object, newfileitem_path, ctx);
        }
    }

    public static void copyO(File objectFile, String newPath, Context ctx,
                             ProgressListener progressListener) throws IOException {

        // Rejects copying into the directory the source already lives in by comparing the text
        // before the last '/': "/sdcard/a.txt" copied to "/sdcard" throws.
        if (objectFile.toString().substring(0,
                objectFile.toString().lastIndexOf("/")).equals(newPath)) {
            throw new IOException(ctx.getString(R.string.illegal_path));
        }

        if (objectFile.isDirectory()) {// dir
            // A directory is copied as a new subfolder named after it, so "/sdcard/dir" copied
            // into "/mnt/x" fills "/mnt/x/dir".
            newPath += "/" + objectFile.getName();
            copyDir(objectFile, newPath, progressListener);// base method
        } else {// file
            // progressListener is used without a null check on this path, so a listener is
            // required.
            progressListener.onProgressMessage(100, 100, objectFile.getName());
            copyFile(objectFile, newPath, progressListener);// base method
        }
    }

    public static void copyR(FileItem object, String newPath,
                             Context ctx) throws IOException {

        String sourcePath = object.getPath();
        // targetPath actually holds the source's parent folder, which is compared with newPath to
        // reject a copy into the same place.
        String targetPath = sourcePath.substring(0,
                sourcePath.lastIndexOf("/"));
        if (targetPath.equals(newPath)) {
            throw new IOException(ctx.getString(R.string.illegal_path));
        }

        if (!RootShell.isRootAvailable() || !RootShell.isAccessGiven())
            throw new IOException("Permission denied!");
        RootShell.copyFile(object.getPath(), newPath + "/");
    }

    //////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("resource")
    private static void copyDir(File objectFile, String destPath,
                                ProgressListener progressListener) throws IOException {
        // The destination folder, with any missing ancestors, is created when absent.
        File tarpath = new File(destPath);
        if (!tarpath.exists()) {
            tarpath.mkdirs();
        }

        // Subfolders recurse with their name appended, while files are written straight into
        // destPath under their own name.
        for (File file : objectFile.listFiles()) {
            if (file.isDirectory()) {
                copyDir(file, destPath + File.separator + file.getName(),
                        progressListener);
            } else {
                // file
                progressListener.onProgressMessage(100, 100, file.getName());// send the param to refresh
                copyFile(file, destPath, progressListener);// base method
            }
        }
    }

    @SuppressWarnings("resource")
    private static void copyFile(File objectFile, String destPath,
                                 ProgressListener progressListener) throws IOException {
        InputStream in = new FileInputStream(objectFile);
        // The output file is destPath plus the source name; FileOutputStream truncates an existing
        // file there.
        FileOutputStream out = new FileOutputStream(destPath + File.separator
                + objectFile.getName());
        BufferedInputStream bi = new BufferedInputStream(in);
        BufferedOutputStream bo = new BufferedOutputStream(out);
        byte buf[] = new byte[30 * 1024];
        // index estimates the number of 30 KB chunks from available() before reading. A
        // 102400-byte file gives 102400 / 30720 = 3, but if every read fills the buffer it takes
        // four reads (three full, one of 10240 bytes), so count can end above index.
        int index = in.available() / buf.length;
        int length, count = 0;
        try {
            while ((length = bi.read(buf)) != -1) {
                // progress message
                bo.write(buf, 0, length);
                count++;
                // onProgress receives the estimate and the running chunk count after every write.
                progressListener.onProgress(index, count);
            }
        } finally {
            // Closing bo flushes the buffered output; both are closed when read or write throws.
            bi.close();
            bo.close();
        }
    }

    private static void copyAssets(Context ctx, String src, File dst)
            throws IOException {// dst须是存在的
        // The asset is always written to a file named "ls" inside dst, whatever src names, and
        // both streams are closed in finally.
        InputStream is = ctx.getAssets().open(src);
        OutputStream os = new FileOutputStream(dst + "/ls");
        byte[] buffer = new byte[2048];
        int read;
        try {
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } finally {
            os.close();
            is.close();
        }
    }


    public static void initLsBinary(Context ctx) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // Build.CPU_ABI is the primary ABI string, matched by substring below.
        String cpu_abi = android.os.Build.CPU_ABI;

        File files_dir = ctx.getFilesDir();
        File ls = new File(files_dir + "/ls");
        // Nothing happens when files/ls already exists, so an installed binary is reused and chmod
        // runs only after a fresh copy.
        if (!ls.exists()) {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            if (!files_dir.exists()) {
                files_dir.mkdirs();
            }

            // Lollipop and later get the _pie build, since those releases only run
            // position-independent executables; older releases get the plain build.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Substring matching groups ABIs: "arm" covers "armeabi-v7a" and "arm64-v8a", and
                // "x86" covers "x86_64". Any other ABI throws before a file is written.
                if (cpu_abi.contains("arm")) {
                    copyAssets(ctx, "ls/armeabi/ls_pie", files_dir);
                } else if (cpu_abi.contains("mips")) {
                    copyAssets(ctx, "ls/mips/ls_pie", files_dir);
                } else if (cpu_abi.contains("x86")) {
                    copyAssets(ctx, "ls/x86/ls_pie", files_dir);
                } else {
                    throw new IOException("Unsupported CPU ABI");
                }
            } else {
                if (cpu_abi.contains("arm")) {
                    copyAssets(ctx, "ls/armeabi/ls", files_dir);
                } else if (cpu_abi.contains("mips")) {
                    copyAssets(ctx, "ls/mips/ls", files_dir);
                } else if (cpu_abi.contains("x86")) {
                    copyAssets(ctx, "ls/x86/ls", files_dir);
                } else {
                    throw new IOException("Unsupported CPU ABI");
                }
            }
            // 0777 is octal, giving read, write and execute to owner, group and others.
            chmod(ls, 0777);
        }
    }

    public static String getFileSize(File file) {
        // File.length is 0 for a missing file, so a missing file shows as "0B".
        return FormetFileSize(file.length());
    }

    public static String getModifiedTime(File file) {
        long modTime = file.lastModified();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(modTime);
        return c.getTime().toLocaleString();
    }


    public static void openbysystem(File file, Activity context) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.fromFile(file);
        String type = URLConnection.guessContentTypeFromName(uri.toString());
        if (type != null) {
            if ("text/x-java".equals(type) || "text/xml".equals(type)) {
                intent.setDataAndType(uri, "text/plain");
            } else {
                intent.setDataAndType(uri, type);
            }
        } else {
            intent.setDataAndType(uri, "*/*");
        }

        // startActivity throws ActivityNotFoundException when no installed app handles the intent,
        // and nothing here catches it.
        context.startActivity(intent);
    }

    public static boolean isAndroidBinaryXml(String input) throws IOException {
        // BufferedInputStream supports the mark that the overload below relies on, and
        // try-with-resources closes the file.
        try (InputStream is = new BufferedInputStream(new FileInputStream(input))) {
            return isAndroidBinaryXml(is);
        }
    }

    public static boolean isAndroidBinaryXml(InputStream is) throws IOException {

        BinaryXmlReader bxr = new BinaryXmlReader(is);
        // mark(4) is set before the four-byte read, and the stream passed in must support mark.
        is.mark(4);
        int ret = bxr.readInt();
        bxr.reset();
        // The first 4-byte integer is compared against a fixed header value.
        return ret == 524291;
    }

    public static String getMD5(byte[] data) throws NoSuchAlgorithmException {
        char[] hexDigits = "0123456789abcdef".toCharArray();


        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(data);

        byte[] digest = messageDigest.digest();
        // This is a second digest() call on an already reset digest, so it only prints the length
        // and doesn't affect digest.
        System.out.println(messageDigest.digest().length);
        // An MD5 digest is 16 bytes, which gives 32 lowercase hex characters.
        char hex[] = new char[2 * 16];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte b = digest[i];
            // Each byte becomes two hex digits, high nibble first, and the 0xf mask drops sign
            // extension: byte 0xAB (-85) gives 'a' then 'b'.
            hex[k++] = hexDigits[b >>> 4 & 0xf];
            hex[k++] = hexDigits[b & 0xf];
        }
        return new String(hex);
    }

    ///////////////////ELF
    public static boolean isELFFile(String input) throws IOException {
        try (InputStream is = new BufferedInputStream(new FileInputStream(input))) {
            return isELFFile(is);
        }
    }

    public static boolean isELFFile(InputStream is) throws IOException {

        BinaryXmlReader bxr = new BinaryXmlReader(is);
        is.mark(4);
        // The first byte is read and discarded, and bytes two to four must spell "ELF" for a
        // match.
        bxr.readByte();
        byte[] bys = new byte[3];
        bxr.readFully(bys);
        bxr.reset();
        return new String(bys).equals("ELF");
    }



}
