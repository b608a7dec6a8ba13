/*
 * Wraps one existing archive for browsing and editing, and offers static helpers that pack files
 * or folders into new archives. The constructor indexes every entry by name in a map. Rename, move
 * and remove change only that map and the rename map. Nothing reaches disk until writeArchive,
 * createArchive or a replace method streams the kept entries from the open source archive into a
 * new output through writeAllEntries. When extractEntry finds entry.a() true, it reports the
 * thread to the ErrorListener and blocks in wait() until setPassword stores a password and calls
 * notify().
 */
package zhao.apkcrack.Utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

/* 重要的类，它是一个压缩包的操作类
 * 
 * 构造函数要指定一个压缩包
 * 而且，这个类还有一个可以读取该压缩包的流
 * 具有增，删，改解压功能 */
public class ZipArchive
{
    /**
     * Opened in the constructor and not closed anywhere here; all entry data, whether extracted or
     * rewritten, is read from it.
     */
    private b.a.a.i zipFile;
    /**
     * Maps each current entry path to the entry as read from the archive; after a rename the key
     * is the new path but the value keeps its original name, and writeAllEntries uses that name to
     * look up the replacement.
     */
    private Map        entries;
    /**
     * Kept only so getZipPath can hand it back.
     */
    private String zipPath;
    /**
     * Starts empty; setPassword fills it, and a waiting extraction applies its bytes to zipFile
     * after it wakes.
     */
    private String password = "";
    /**
     * Keyed by an entry's original stored name, with a fresh entry carrying the new name as the
     * value; renaming the same entry twice overwrites the earlier value.
     */
    private Map renamedEntries;//存放所有重命名的条目

    /**
     * Receives the extracting thread and this archive through onUncaughtError when an entry needs
     * a password; within this class, only setPassword wakes that thread again.
     */
    private ErrorListener passwordRequester;

    /**
     * Reads entries with the app's default encoding; if two entries share a name, the map keeps
     * only the last one enumerated.
     */
    public ZipArchive(String path, Context context,ErrorListener passwordRequester)
                                                            throws IOException
    {
        zipPath = path;
        this.passwordRequester = passwordRequester;
        zipFile = new b.a.a.i(zipPath, AppPreferences.getDefaultEncoding(context));
        entries = new HashMap();
        renamedEntries = new HashMap();
        // 收集所有的条目
        for(Enumeration e = zipFile.c(); e.hasMoreElements();)
        {
            b.a.a.h entry = (b.a.a.h) e.nextElement();
            entries.put(entry.getName(), entry);
        }
    }

    public static String compressionMethodName(int method)
    {
        // Any method code other than deflate and store is shown as "NONE".
        return method == ZipEntry.DEFLATED ? "DEFLATED" :
               method == ZipEntry.STORED ? "STORED" :
               "NONE";
    }

    public static String compressionRatio(b.a.a.h entry)
    {
        long n = entry.getSize();
        long m = entry.getCompressedSize();
        // Gives compressed size over original size, e.g. 300 of 1000 bytes prints "30.0%"; an
        // empty entry is shown as a ratio of 0.
        return new DecimalFormat("#.0%").format(n == 0 ? 0 : (double)m / (double)n);
    }

    /* path是需要压缩的路径
     * outputPath为输出路径
     * comment为打包注释
     * password为打包密码
     * level为打包时使用的压缩等级
     * method为打包时使用的压缩方法 */
    public static void compressPath(Context context , File path, String outputPath, String comment, 
            String password,int level, int method, ProgressListener listener)
                                                              throws IOException
    {
        // Creates any missing parent folders and deletes an old output file, so the writer starts
        // from a new file.
        if(!new File(outputPath).getParentFile().exists())
            new File(outputPath).getParentFile().mkdirs();
        if(new File(outputPath).exists())
            new File(outputPath).delete();
        
        // This one charset is handed to writeStreamEntry for every entry packed below.
        String charset  = AppPreferences.getDefaultEncoding(context);
        
        // A directory keeps its own name as the first path segment, because only its parent path
        // is stripped; for example, /sd/docs/a.txt becomes docs/a.txt. A single file becomes one
        // entry named by the file name alone.
        if(path.isDirectory()) {
            compressDirectoryToArchive(path, outputPath, comment, charset, password, level, method, listener);
        } else if(path.isFile()) {
            compressFileToArchive(path.toString(), path.getName(), comment, charset, password, level, method, outputPath, listener);
        } else {
            // Reached for a path that is neither file nor directory; no output stream has been
            // opened yet, but an older output file has already been deleted.
            throw new IOException("can not access file!");
        }
        
    }

    /**
     * Each list element must be a FileItem. Folders get entry paths relative to their own parent
     * and files get their bare name, so items picked from different folders all sit at the archive
     * root.
     */
    public static void compressPaths(Context context ,List paths, String outputPath, String comment, 
            String password,int level, int method, ProgressListener listener)
                                                              throws IOException
    {
        if(!new File(outputPath).getParentFile().exists())
            new File(outputPath).getParentFile().mkdirs();
        if(new File(outputPath).exists())
            new File(outputPath).delete();
        // One stream is shared by all items, and it is closed on the error path as well before the
        // exception is thrown.
        b.a.a.p out = new b.a.a.p(new FileOutputStream(outputPath));
        String charset = AppPreferences.getDefaultEncoding(context);
        
        int count = 0;
        int total = paths.size();
        
        for(Iterator i = paths.iterator(); i.hasNext();)
        {
            FileItem f    = (FileItem)i.next();
            File    file = new File(f.getPath());
            if(file.isDirectory())
            {
                compressDirectoryContents(file.getParent(), file, comment, charset, password, level, method, out, listener);
                // count advances once per selected item, not per file inside a folder, so progress
                // runs from 1 to paths.size().
                count++;
            }
            else if(file.isFile())
            {
                count++;
                writeStreamEntry(file.toString(), file.getName(), comment, charset, password, level, method, out, listener);
            }
            else
            {
                out.close();
                throw new IOException("can not access file!");
            }
            listener.onProgressMessage(total,count,file.toString());
        }
        out.close();
    }

    // 解压条目（文件/文件夹）到指定目录
    public void extractTo(String path, String baseDir,
                          ProgressListener listener,Thread thread)
                  throws IOException
    {
        // A trailing "/" marks a folder. Only the last path segment is kept under baseDir, so
        // "res/layout/" extracts into baseDir/layout and "res/a.xml" extracts to baseDir/a.xml.
        if(path.endsWith("/"))
        {
            // handle a directory
            extractFolder(path, baseDir + "/" + new File(path).getName(),
                			listener,thread);
        }
        else
        {
            // handle a file
            extractEntryByName(path, new File(baseDir + "/" + new File(path).getName()),
                               listener,thread);
        }
    }

    // 重命名任意条目（文件/文件夹）
    public void renamePath(String oldPath, String newPath)
    {
        // Because the folder prefix ends in "/", it matches only keys inside that folder. For
        // example, renaming "a/" to "b/" maps "a/x.txt" to "b/x.txt", and the folder key itself
        // becomes "b/".
        if(oldPath.endsWith("/"))
        {
            // Matching keys are gathered first and renamed afterwards, because renameEntry changes
            // the map, and changing a HashMap while iterating its key set throws
            // ConcurrentModificationException.
            List list = new ArrayList();
            for(Iterator i = entries.keySet().iterator(); i.hasNext(); )
            {
                String key = (String)i.next();
                if(key.startsWith(oldPath))
                    list.add(key);
            }
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                 String key = (String)i.next();
                 if (!key.equals(oldPath))
                     renameEntry(key, newPath + key.substring(oldPath.length()));
                 else
                     renameEntry(key, newPath);
            }
        }
        else
            renameEntry(oldPath, newPath);
    }

    // 重命名单个条目
    public void renameEntry(String oldPath, String newPath)
    {
        // create an entry which contains the new name
        b.a.a.h newEntry = new b.a.a.h(newPath);
        // save old entry
        b.a.a.h oldEntry = (b.a.a.h) entries.get(oldPath);
        // store the entry under the stored entry's own name, which writing looks up, so a later
        // rename of the same entry replaces it
        renamedEntries.put(oldEntry.getName(), newEntry);
        // delete old entry
        entries.remove(oldPath);
        // put the renamed entry instead
        entries.put(newPath, oldEntry);
    }

    // 删除任意条目（文件/文件夹）
    public void removeEntry(String path)
    {
        // Only map keys are dropped; the entries disappear from disk at the next write. A folder
        // path removes its own key and every key that starts with it, and keys are collected first
        // for the same iteration reason as in renamePath.
        if(path.endsWith("/"))
        {
            List list = new ArrayList();
            for(Iterator i = entries.keySet().iterator(); i.hasNext(); )
            {
                String key = (String)i.next();
                if(key.startsWith(path))
                    list.add(key);
            }
            for(Iterator i = list.iterator(); i.hasNext();)
            {
                String key = (String)i.next();
                entries.remove(key);
            }
        }
        else
        {
            entries.remove(path);
        }
    }

    // 删除文件列表
    public void removeEntries(List paths, String basePath, ProgressListener listener)
    {
        // Each relative path is joined to basePath, so base "res/" with "a.png" removes
        // "res/a.png"; progress shows the relative path.
        int count = 0;
        int total = paths.size();
        
        for(Iterator i = paths.iterator(); i.hasNext();)
        {
            String path = (String)i.next();
            removeEntry(basePath + path);
            count++;
            listener.onProgressMessage(total, count, path);
        }
    }

    // 移动文件列表到指定目录
    public void moveEntries(List paths, String dir)
    {
        // The new path is dir plus the last segment, with the trailing "/" kept for folders, so
        // dir must end with "/". Moving "a/b/c.txt" to "x/" gives "x/c.txt", and "a/b/" gives
        // "x/b/"; a dir of "x" would give "xc.txt".
        for(Iterator i = paths.iterator(); i.hasNext();)
        {
            String path = (String)i.next();
            String newpath = dir
                             + new File(path).getName()
                             + (path.endsWith("/") ? "/" : "");
            renamePath(path, newpath);
        }
    }

    /**
     * Splits files and folders as extractTo does, and counts progress once per requested path.
     */
    public void extractEntries(List paths, String baseDir,
                               ProgressListener listener,Thread thread)
                        throws IOException
    {
        int count = 0,total = paths.size();
        
        for(Iterator i = paths.iterator(); i.hasNext();)
        {
            String path = (String)i.next();

            if(path.endsWith("/"))
            {
                // handle a directory
                extractFolder(path, baseDir + "/" + new File(path).getName(),
                				listener,thread);
            }
            else
            {
                // handle a file
                extractEntryByName(path, new File(baseDir + "/" + new File(path).getName()),
                                   listener,thread);
            }
            count++;
            listener.onProgressMessage(total,count,path);
        }
    }

    public String getZipPath()
    {
        return zipPath;
    }

    /**
     * Returns the live map itself, so a caller that changes it changes what the next write
     * produces.
     */
    public Map getEntries()
    {
        return entries;
    }

    // 返回文件流，可以对该压缩包包内文件进行读取
    public InputStream openEntryStream(b.a.a.h entry) throws IOException
    {
    	// Marking with the entry size as the read limit lets a caller reset() back to the start,
    	// as long as it has read no more than that many bytes; sizes above Integer.MAX_VALUE wrap
    	// in the cast.
    	BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.a(entry));
    	bufferedInputStream.mark((int)entry.getSize());
        return bufferedInputStream;
    }

    // 将源文件导入新的压缩文件并压缩
    public void createArchive(File destinationFile, File sourcePath,
                              String basePath, ProgressListener listener)
                       throws IOException
    {
        // New files are added first under basePath, then every kept entry is copied. With basePath
        // "assets/", a file icon.png becomes "assets/icon.png", and a folder res becomes
        // "assets/res/...".
        b.a.a.p out = new b.a.a.p(new FileOutputStream(destinationFile));
        if(sourcePath.isDirectory())
            addEntriesRecursive(out, sourcePath, basePath,listener);
        else if(sourcePath.isFile())
        {
            // A single file reports one complete step of progress before it is written.
            listener.onProgressMessage(100,100,sourcePath.toString());
            writeFileEntry(out, sourcePath, basePath,listener);
        }
        // 将原有的条目写入存档文件
        writeAllEntries(out,listener);
        out.close();
    }

    // 保存修改并将压缩文件写入磁盘
    public void writeArchive(File destinationFile, ProgressListener listener)
                      throws IOException
    {
        // destinationFile must differ from zipPath, because entry data is still read from the open
        // source archive while the new file is being written.
        b.a.a.p newArchive = new b.a.a.p(new FileOutputStream(destinationFile));
        writeAllEntries(newArchive,listener);
        // 关闭所有 文件流
        newArchive.close();
    }

    // 用文件内容替换条目并写入新文件
    public void replaceEntryFromFile(File destinationFile, String filename,
                                     String newData, ProgressListener listener)
                              throws IOException
    {
        // Dropping the old key stops writeAllEntries from copying it as well. The new entry goes
        // first, read from the file path newData, and the kept entries follow.
        entries.remove(filename);
        b.a.a.h entry = new b.a.a.h(filename);
        entry.setTime(System.currentTimeMillis());
        InputStream in = new FileInputStream(newData);
        byte[] buffer = new byte[10240];
        int count = 0;
        
        // This is an estimate based on available(); a 25000-byte file gives 2 while 3 blocks are
        // read.
        int total = in.available()/buffer.length;
        
        b.a.a.p newArchive = new b.a.a.p(new FileOutputStream(destinationFile));
        newArchive.a(entry);
        while ( true )
        {
            int bytesRead = in.read(buffer);
            if ( bytesRead == -1 ) break;
            count++;
            listener.onProgress(total, count);
            newArchive.write(buffer, 0, bytesRead);
        }
        writeAllEntries(newArchive,listener);
        newArchive.close();
        in.close();
    }

    // 用字节数据替换条目并写入新文件
    public void replaceEntryFromBytes(File destinationFile, String filename,
                                      byte[] newData, ProgressListener listener)
                               throws IOException
    {
        // Works like replaceEntryFromFile, but the bytes come from memory, are written in one
        // call, and no timestamp is set here.
        entries.remove(filename);
        b.a.a.h entry = new b.a.a.h(filename);
        b.a.a.p newArchive = new b.a.a.p(new FileOutputStream(destinationFile));
        newArchive.a(entry);
        newArchive.write(newData);
        writeAllEntries(newArchive,listener);
        newArchive.close();
    }

    // 将所有文件写入压缩包
    public void writeAllEntries(b.a.a.p out, ProgressListener listener)
                         throws IOException
    {
        // For each kept entry, the data comes from the source archive, and the header written is
        // the renamed copy if one exists under the stored name. After renaming "a.txt" to "b.txt",
        // key "b.txt" holds the entry named "a.txt", and renamedEntries maps "a.txt" to a new
        // entry named "b.txt", so the data of a.txt is written under b.txt.
        int count = 0;
        int total = entries.size();
        for(Iterator i = entries.values().iterator(); i.hasNext(); )
        {
            b.a.a.h entry = (b.a.a.h)i.next();
            InputStream in = zipFile.a(entry);
            String key = entry.getName();
            if(renamedEntries.containsKey(key))
                out.a((b.a.a.h)renamedEntries.get(key));
            else
                out.a(entry);
            byte[] buffer = new byte[20480];
            int blockCount = 0;
            
            // available() gives a rough block count; with a 20480-byte buffer a 50000-byte entry
            // reports blockTotal 2 while blockCount reaches 3, so progress can pass the total.
            int blockTotal = in.available()/buffer.length;
            
            // 开始写入文件
            while(true)
            {
                int bytesRead = in.read(buffer);
                if(bytesRead == -1)
                    break;
                out.write(buffer, 0, bytesRead);
                blockCount++;
                listener.onProgress(blockTotal, blockCount);
            }
            // count is read before it is incremented, so the first entry reports 0 of total.
            listener.onProgressMessage(total,count,entry.getName());
            out.c();
            in.close();
            count++;
        }
    }

    // 提取制定路径文件到指定目录
    private void extractFolder(String path, String baseDir,
                               ProgressListener listener,Thread thread) 
                          throws IOException
    {
        // total counts every key, while count advances only for file keys, matching or not, so
        // with folder keys present the progress stops below total.
        int count = 0;
        int total = entries.size();
        
        for(Iterator i = entries.keySet().iterator(); i.hasNext(); )
        {
            String key = (String)i.next();
            // last characters of a directory entry are a "/",
            // this will be omitted
            if(key.endsWith("/"))
                continue;
            // This is a plain prefix test on the folder path, which includes its trailing "/".
            if(key.startsWith(path))
            {
                // The kept name starts after the last "/" of path. With path "res/layout/" and key
                // "res/layout/main/a.xml", the file goes to baseDir/main/a.xml.
                extractEntry((b.a.a.h)entries.get(key),
                             resolveEntryFile(baseDir,
                                     key.substring(path.lastIndexOf("/") + 1)),listener,thread);
            }
            count++;
            listener.onProgressMessage(total,count,key);
        }
    }

    // 计算条目在目标目录下的文件，条目路径不得超出该目录
    private static File resolveEntryFile(String baseDir, String name) throws IOException
    {
        // Both paths are made canonical, which resolves ".." and symlinks, and the target must
        // start with the base plus a separator. Base /sd/out with name "../x" resolves to /sd/x
        // and throws. The added separator keeps /sd/outside from passing as being under /sd/out.
        File base = new File(baseDir + File.separator);
        File target = new File(baseDir + File.separator + name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if(!targetPath.startsWith(prefix))
            throw new IOException("entry is outside of the target directory: " + name);
        return target;
    }

    /**
     * Synchronized on this object, so notify() wakes one thread waiting in extractEntry; if no
     * thread is waiting, the call just stores the password.
     */
    public synchronized void setPassword(String newPassword){
    	// 接受用户传来的正确密码password
    	password = newPassword;
    	// 唤醒之前阻塞的线程
    	notify();
    }
    
    /**
     * Synchronized because wait() needs this object's monitor. Waiting releases the monitor, which
     * lets setPassword run.
     */
    private synchronized void extractEntry(b.a.a.h entry, File destinationFile,
                                           ProgressListener listener,Thread thread)
                                    throws IOException
    {
    	// The listener is told before waiting, and the password is turned into bytes with the
    	// platform default charset. On interruption the entry is skipped without writing anything,
    	// and callers go on with the next entry.
    	if (entry.a()){
    		
        		passwordRequester.onUncaughtError(thread,this);

				try {
					// 如需输入密码，当前线程阻塞
					wait();
					zipFile.b(password.getBytes());

				} catch (InterruptedException e) {
					System.out.println("AskPassword Interrupted");
					return;
				}
			
    	}
    	
        // create the parent directory structure if needed
        destinationFile.getParentFile().mkdirs();
        // 删除已存在的文件
        if(destinationFile.exists())
            destinationFile.delete();
        destinationFile.createNewFile();
        byte[] buffer = new byte[10240];
        InputStream in = zipFile.a(entry);
        FileOutputStream fos = new FileOutputStream(destinationFile);
        int count, total = in.available() / buffer.length;
        count = 0;
        // finally closes both streams even if a read or write fails partway, which leaves a
        // partial file behind.
        try
        {
            while(true)
            {
                int bytesRead = in.read(buffer);
                if(bytesRead == -1)
                    break;
                fos.write(buffer, 0, bytesRead);
                count++;
                listener.onProgress(total, count);
            }
        }
        finally
        {
            fos.close();
            in.close();
        }
    }

    /**
     * Looks the entry up by its current key, which after a rename is the new path.
     */
    private void extractEntryByName(String path, File destinationFile,
                                   ProgressListener listener,Thread thread)
                            throws IOException
    {
        extractEntry((b.a.a.h)entries.get(path), destinationFile,listener,thread);
    }

    /**
     * Each file key is resolved with its full path, so "lib/arm/x.so" lands in
     * extractionDirectory/lib/arm/x.so. Folder keys are skipped because extractEntry creates
     * parent folders itself.
     */
    public void extractAll(String extractionDirectory,ProgressListener listener,Thread thread)
            throws IOException
    {
    	int count = 0;
        int total = entries.size();
    	
        for(Iterator i = entries.keySet().iterator(); i.hasNext(); )
        {
   
            String key = (String)i.next();
            // last characters of a directory entry are a "/",
            // this will be omitted
            if(key.endsWith("/"))
                continue;
            
            // The map keeps the stored entry under its new name, so renamed entries are found too.
            extractEntry((b.a.a.h)entries.get(key), resolveEntryFile(extractionDirectory, key),listener,thread);
            count++;
            listener.onProgressMessage(total,count,key);
            
        }
    }

    /* 压缩路径方法，递归地把路径下的所有文件全部压缩到archive中
     * 参数包括：
     * ZipOutputStream 流输出对象
     * 
     * File f 要被压缩的路径
     * 
     * String folder 是相对路径
     * 
     * ProgressListener 用于监听处理
     * 
     * */
    private static void addEntriesRecursive(b.a.a.p out, File f,
                                            String folder, ProgressListener listener)
                                   throws IOException
    {
        // Each folder adds its name and "/" to the prefix, and files are written under it. With
        // folder "" and f "assets" holding img/a.png, the entry is "assets/img/a.png". Empty
        // folders produce no entry.
        if(f.isDirectory())
        {
            String prefix = folder + f.getName() + "/";
            File[] files = f.listFiles();
            for(int i = 0; i < files.length; i++)
                addEntriesRecursive(out, files[i], prefix,listener);
            return;
        }
        writeFileEntry(out, f, folder,listener);
    }

    // 将某个精确的文件压缩到压缩包中
    private static void writeFileEntry(b.a.a.p out, File f,
                                String folder, ProgressListener listener)
                         throws IOException
    {

        // The entry is stamped with the current time, not the file's modification time, and unlike
        // writeStreamEntry no charset, password, level or method is passed to out.
        b.a.a.h entry = new b.a.a.h(folder + f.getName());

        entry.setTime(System.currentTimeMillis());
        InputStream fin = new FileInputStream(f);

        out.a(entry);

        byte[] buffer = new byte[10240];
        
        int count = 0,total = fin.available()/buffer.length;
       
        
        while(true)
        {
            int bytesRead = fin.read(buffer);
            if(bytesRead == -1)
                break;

            count++;
            listener.onProgress(total, count);
            out.write(buffer, 0, bytesRead);
        }
        out.c();
        fin.close();
    }

    /* 压缩到档案文件
     * 参数包括：
     * 
     * File directory
     * 
     * String output 输出路径
     * 
     * String comment 注释
     * 
     * String charset 目录编码
     * 
     * String password 密码
     * 
     * int level 压缩等级
     * 
     * int method 压缩方法
     * 
     * ProgressListener listener 
     */
    private static void compressDirectoryToArchive(File directory, String output,
                                            String comment, String charset,
                                            String password, int level, int method,
                                            ProgressListener listener)
                                     throws IOException
    {
        // Passing the directory's parent as the part to strip keeps the directory name as the
        // first segment of every entry path.
        b.a.a.p out = new b.a.a.p(new FileOutputStream(output));
        
        compressDirectoryContents(directory.getParent(), directory, comment, charset, password, 
                level, method, out, listener);
        out.close();
    }

    /* 压缩目录下的内容到指定目录
     * 
     * 参数包括
     * 
     * String parentPath 父级目录
     * 
     * File directory 当前目录
     * 
     * String comment 注释
     * 
     * String charset 编码
     * 
     * String password 密码
     * 
     * b.a.a.p out 输出流
     * 
     * ProgressListener listener 监听器
     */
    private static void compressDirectoryContents(String parentPath,File directory, 
            String comment, String charset,
            String password, int level, int method, b.a.a.p out,
            ProgressListener listener)
     throws IOException
    {
        // Recursion keeps the same parentPath, so every path stays relative to the top call's
        // parent: parent "/sd" with "/sd/docs/sub/a.txt" gives "docs/sub/a.txt". Each level
        // reports its own count and total, and a subfolder counts as one item there.
        File[] files = directory.listFiles();
        
        int count = 0;
        int total = files.length;
       
        for(File subFile : files) {
            if (subFile.isFile()) {
                
                String subPath = subFile.toString().substring(parentPath.length());
                String path = subFile.toString();
                // 去掉条目名开头的‘/’
                subPath = subPath.startsWith("/") ? subPath.substring(1) : subPath;
                writeStreamEntry(path, subPath, comment, charset, password, 
                        level, method, out, listener);
               
            } else {
                
                compressDirectoryContents(parentPath, subFile, comment, charset, password, 
                        level, method, out, listener);
            }
            
            count++;
            listener.onProgressMessage(total,count,subFile.toString());
        }
        
    }

    private static void compressFileToArchive(String input, String fileName,
            String comment, String charset,String password,
            int level, int method, String output, ProgressListener listener)
    throws IOException
    {
        b.a.a.p out = new b.a.a.p(new FileOutputStream(output));
        
        writeStreamEntry(input, fileName, comment, charset, password, level, method, 
                out, listener);
        
        out.close();
    }

    private static void writeStreamEntry(String input,String fileName,String comment,
            String charset, String password, int level, int method, 
            b.a.a.p out, ProgressListener listener) throws IOException
    {
        
        // A non-empty password is printed as "***"; a null or empty one is printed as it is.
        System.out.println("comment="+comment+" password="+(password != null && !password.equals("") ? "***" : password)+" level="+level+" method="+method);
        
        b.a.a.h entry = new b.a.a.h(fileName);
        
        // The charset, comment, password, level and method are passed to out again before each
        // entry, so every file written through a shared stream gets the same settings.
        out.a(charset);
        
        // 如果注释字符不为空，给压缩包附上注释
        if (comment != null && !comment.equals(""))
        	out.b(comment);
        // 如果密码字符不为空，给压缩包附上密码
        if (password != null && !password.equals(""))
        	out.a(password.getBytes());
        
        // 设置打包时的压缩级别/方式
        out.a(level);
        out.b(method);
        
        entry.setTime(System.currentTimeMillis());
        out.a(entry);
        
        InputStream fin = new FileInputStream(input);
         // 设置缓存区为15kb
        byte[] buffer = new byte[15 * 1024];
        
        // total is estimated in 15 KB blocks, so a 40000-byte file gives 2 while 3 blocks are read
        // and reported.
        int count = 0,total = fin.available()/buffer.length;
       
        
        while(true)
        {
            int bytesRead = fin.read(buffer);
            if(bytesRead == -1)
                break;

            count++;
            listener.onProgress(total, count);
            out.write(buffer, 0, bytesRead);
        }
        out.c();
        fin.close();
    }

}
