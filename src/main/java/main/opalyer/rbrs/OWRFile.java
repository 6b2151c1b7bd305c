/*
 * Reads and writes a simple little-endian binary format over a byte array held in memory, and also
 * provides assorted file and Android asset helpers. The constructors load a whole file, stream or
 * array into readData and reset the cursor m_rpos. read, read_int32, read_string and readData then
 * consume bytes from that cursor in sequence, so they must be called in the same order the data
 * was written. The static writeInt, writeBool, writeString and writeData append the matching
 * encodings to a List<Byte>, and writeFile(String, List) turns that list into a file. The
 * remaining static methods copy assets to storage, patch, rename or delete files, and format paths
 * and sizes.
 */
package main.opalyer.rbrs;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class OWRFile {
    /**
     * Index of the next byte read() will return; it only advances when a whole request fits inside
     * readData.
     */
    public int m_rpos = 0;
    /**外部传进来的二进制数据*/
    public byte[] readData;

    /**
     * Shared stream used by the path constructor and the (String, boolean) constructor, both of
     * which close it in their finally block.
     */
    FileInputStream fis = null;

    /**
     * Leaves readData null, so it must be assigned before any read method is used.
     */
    public OWRFile() {}

    /**
     * 拷贝文件数据
     * @param path:文件路径
     */
    public OWRFile(String path) {
        // The buffer is sized from available(), and one read() fills it; if opening or reading
        // throws, the exception is swallowed and readData keeps whatever it held, null if the open
        // failed.
        try {
            fis = new FileInputStream(path);
            this.readData = new byte[fis.available()];
            fis.read(this.readData);
            m_rpos = 0;
        } catch (IOException e) {
        }finally {
            if (null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads exactly like the path constructor but through a local stream, so the fis field stays
     * null; a literal true passed by a caller binds to the primitive boolean overload, not this
     * one.
     */
    public OWRFile(String path, Boolean isLoad){
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            this.readData = new byte[fis.available()];
            fis.read(this.readData);
            m_rpos = 0;
        } catch (IOException e) {
        }finally {
            if (null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * ChangeFile's call with a literal true resolves here; loading is identical to the path
     * constructor, including closing the shared fis field.
     */
    public OWRFile(String path, boolean isGaming){
        try {
            fis = new FileInputStream(path);
            this.readData = new byte[fis.available()];
            fis.read(this.readData);
            m_rpos = 0;
        } catch (IOException e) {
        }finally {
            if (null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The caller's stream is always closed here, even when reading fails, so it cannot be used
     * again afterwards.
     */
    public OWRFile(InputStream is) {
        try {
            this.readData = new byte[is.available()];
            is.read(this.readData);
            m_rpos = 0;
        } catch (IOException e) {
        }finally {
            if (null != is){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Keeps the caller's array by reference, so later changes made through either reference are
     * visible to the other.
     */
    public OWRFile(byte[] readData) {
        this.readData = readData;
        m_rpos = 0;
    }

    /**
     * Skips b bytes from the stream's current position, reads up to len bytes, then restores the
     * channel position so the stream is left where it was; bytes not filled stay zero.
     */
    public static byte[] ReadRes(FileInputStream fis,int b,int len){
        byte[] buffer = new byte[len];
        try{
            long pos = fis.getChannel().position();
            fis.skip(b);
            fis.read(buffer);//读取数据
            fis.getChannel().position(pos);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  buffer;
    }

    /**
     * If offset b plus len runs past readData, arraycopy throws, the error is printed, and an
     * all-zero buffer of length len is returned.
     */
    public static byte[] ReadRes2(byte[] readData,int b,int len){
        byte[] buffer = new byte[len];
        try{
            System.arraycopy(readData,b,buffer,0,buffer.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  buffer;
    }

    /**
     * Appends len as four little-endian bytes to the end of an existing file; returns false if the
     * file is missing or the write fails.
     */
    public static boolean WriteLen(String path,int len){
        boolean isOpen = true;
        File f = new File(path);
        if (f.exists()) {
            try {
                FileOutputStream fo = new FileOutputStream(f,true);
                DataOutputStream dos = new DataOutputStream(fo);
                byte [] b = new byte[4];
                /*
                 * 写int到byte[] 低字节在前，高字节在后
                 */
                b[3] =  (byte) (len >> 24);
                // Shifting left and then arithmetic-right by 24 isolates one byte: for len
                // 0x01020304 the code gives b[3]=0x01, b[2]=0x02, b[1]=0x03 and b[0]=0x04.
                b[2] =  (byte) (len<<8 >> 24);
                b[1] =  (byte)  (len<<16 >> 24);
                b[0] =  (byte)  (len<<24 >> 24);

                try {
                    dos.write(b);
                    fo.close();
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    isOpen = false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isOpen = false;
            }
        }else {
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Overwrites bytes in place from offset start and leaves the rest of the file intact; "rw"
     * mode creates a missing file, and a start past the end extends the file.
     */
    public static boolean ReplaceRes(String path,int start,byte[] b){
        boolean isOpen = true;
        try {
            RandomAccessFile rf = new RandomAccessFile(path,"rw");
            rf.seek(start);
            rf.write(b);
            rf.close();
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }

        return  isOpen;
    }

    /**
     * Returns a copy, so the caller can modify it without affecting the reader; returns null when
     * readData is null, because the resulting exception is caught.
     */
    public byte[] GetDataAll(){
        byte[] data = null;
        try {
            data = new byte[this.readData.length];
            System.arraycopy(this.readData, 0, data, 0,this.readData.length);
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Consumes four bytes as a little-endian int; at the end of the data it yields 0 and m_rpos
     * does not move.
     */
    public int read_int32() {
        int num = bytesToInt(this.read(4));
        return num;
    }

    /**
     * Reads a four-byte length followed by that many bytes, decoded with the platform default
     * charset; writeString encodes the same layout in UTF-8, which is Android's default.
     */
    public String read_string() {
        int len = this.read_int32();
        String va = new String(this.read(len));
        return va;
    }

    /**
     * 读取指定长度数据
     * @param len
     * @return
     */
    public byte[] read(int len) {
        byte[] data = null;
        // A negative request or one above 20 MB returns a single zero byte instead of allocating,
        // so a corrupt length prefix cannot force a huge allocation. The read position does not
        // move in that case.
        if (len < 0 || len > 20 * 1024 * 1024){
            data = new byte[] {0};
        }
        else {
            data = new byte[len];
            try {
                // An overrun returns len zero bytes without moving m_rpos. For example, with 10
                // bytes of data, m_rpos 8 and len 4, all four bytes are 0 and m_rpos stays 8.
                if (m_rpos + len > this.readData.length) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = 0;
                    }
                } else {
                    // System.arraycopy(源数组,源数组开始复制的位置,目的数组,目的数组接受元素的开始位置,从原数组中复制的数据的长度);
                    System.arraycopy(this.readData, m_rpos, data, 0, len);
                    // Advancing only after a successful copy makes the next read start immediately
                    // after this one.
                    m_rpos += len;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return data;
    }


    /**字节转换*/
    public static int  bytesToInt(byte[] bytes) {
        // Byte i fills bits 8i to 8i+7, and masking with 0xff prevents sign extension;
        // {0x04,0x03,0x02,0x01} gives 0x01020304. The array needs at least four bytes, and any
        // extra bytes are ignored.
        int num = 0;
        int temp;
        for (int i=0;i<4;i++) {
            temp = (bytes[i] & 0xff) << (8 * i);
            num +=temp;
        }
        return num;
    }

    /**
     * 写int到byte[] 低字节在前，高字节在后
     * @param i
     * @param list
     */
    public static void writeInt(int i, List<Byte> list) {
        // Uses the same byte split as WriteLen and appends the low byte first, so bytesToInt
        // reverses it exactly.
        byte[] b = new byte[4];
        b[3] =  (byte) (i >> 24);
        b[2] =  (byte) (i<<8 >> 24);
        b[1] =  (byte)  (i<<16 >> 24);
        b[0] =  (byte)  (i<<24 >> 24);
        list.add(b[0]);
        list.add(b[1]);
        list.add(b[2]);
        list.add(b[3]);
    }

    public static void writeBool(boolean bo, List<Byte> list) {
        // A boolean takes a full four-byte int, 1 or 0, so it is read back with read_int32.
        int i = bo ? 1 : 0;
        writeInt(i, list);
    }

    /**
     * 采用utf-8将中文转码成字节流
     * @param s
     * @param list
     */
    public static void writeMs(String s, List<Byte> list) {
        // 采用utf-8将中文转码成字节流
        try {
            // Appends raw UTF-8 bytes with no length prefix, so a reader has to know the length
            // from elsewhere.
            byte[] b = s.getBytes("UTF-8");
            for (int i = 0; i < b.length; i++) {
                list.add(b[i]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写String到byte[] 采用utf-8将中文转码成字节流
     * @param s
     * @param list
     */
    public static void writeString(String s, List<Byte> list) {
        // 采用utf-8将中文转码成字节流
        try {
            // A null string is written as an empty one, that is, a length prefix of 0 followed by
            // no bytes.
            if(s == null){
                s = "";
            }
            byte[] b = s.getBytes("UTF-8");
            // The prefix counts encoded bytes, not characters: "中" takes three UTF-8 bytes, so the
            // prefix is 3.
            writeInt(b.length, list);
            for (int i = 0; i < b.length; i++) {
                list.add(b[i]);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes in the same length-prefixed layout as writeString, which readData() reads
     * back; a null array throws inside the try, and nothing is appended.
     */
    public static void writeData(byte[] s, List<Byte> list) {
        try{
            writeInt(s.length, list);
            for (int i = 0; i < s.length; i++) {
                list.add(s[i]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取带长度前缀的数据块
     * @return
     */
    public byte[] readData() {
        byte[] data = null;
        try {
            // The prefix is consumed even when the length is negative or over 20 MB, in which case
            // read() returns its single zero byte.
            int len = bytesToInt(this.read(4));
            data = this.read(len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Zeroes the bytes from start up to end-1 of the file's contents and writes the whole file
     * back; an end beyond the file length makes the loop throw.
     */
    public static void ChangeFile(String Path,int start,int end,byte[] buf){
        /**
         * Path 路径
         * start 开始位置
         * end 结束位置
         */

        OWRFile read = new OWRFile(Path,true);
        byte[] b = read.GetDataAll();
        for(int i = start;i < end; i++){
            b[i] = 0;
        }
        writeFile(Path, b);
    }

    /**
     * Recreates the file so that no old contents survive, then unboxes each Byte into an array and
     * writes it in a single call.
     */
    public static void writeFile(String filePath, List<Byte> buffer){
        File  f1 = new File(filePath);
        try{
            if (!f1.exists()) {
                f1.createNewFile();
            }else{
                f1.delete();
                f1.createNewFile();
            }
        }catch (IOException e){
            e.printStackTrace();
            Log.e("WEB", "ERROR:"+e.toString());
        }

        FileOutputStream fo;
        try {
            fo = new FileOutputStream(f1);
            DataOutputStream dos = new DataOutputStream(fo);
            byte[] data = new byte[buffer.size()];
            for (int i = 0; i < buffer.size(); i++) {
                data[i] = buffer.get(i);
            }
            try {
                dos.write(data);
                fo.close();
                dos.close();
            } catch (IOException e) {

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("WEB", "ERROR:"+e.toString());
        }
    }

    /**
     * @param filePath：文件路径
     * @param buffer：字节数组
     */
    public static boolean writeFile(String filePath, byte[] buffer){
        boolean writeSucceed = true;
        // Colons and question marks are removed from the entire path, so the file written can
        // differ from the one named; for example, "a/b?c" becomes "a/bc".
        String fileName = filePath.replaceAll(":","");
        fileName = fileName.replaceAll("\\?","");
        File  f1 = new File(fileName);
        // An existing file is not deleted first, because opening a FileOutputStream without append
        // truncates it.
        if (!f1.exists()){
            try {
                f1.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }


        FileOutputStream fo;
        try {
            fo = new FileOutputStream(f1);
            DataOutputStream dos = new DataOutputStream(fo);
            byte[] data = buffer;
            try {
                dos.write(data);
                fo.close();
                dos.close();
            } catch (IOException e) {
                writeSucceed = false;
            }

        } catch (FileNotFoundException e) {
            writeSucceed = false;
        }

        return writeSucceed;
    }

    /**
     * 取路径中最后一个"/"及其后的部分
     * @param
     * @return
     */
    public static String GetFileName(String str){

        // The result keeps the leading "/": "a/b.txt" gives "/b.txt", and a string without "/"
        // gives "".
        if (str != null)
        {
            int index = str.lastIndexOf("/");
            if(index >=0)
                return  str.substring(index,str.length());
        }
        return  "";

    }

    /**
     * 取文件扩展名(含".")
     * @param
     * @return
     */
    public static String GetFileEnd(String str){

        // "a/b.tar.gz" gives ".gz"; the last dot can fall inside a directory name, so "a.d/b"
        // gives ".d/b".
        if (str != null)
        {
            int index = str.lastIndexOf(".");
            if(index >=0)
                return  str.substring(index,str.length());
        }
        return  "";

    }


    /**
     * 取路径中最后一个"/"之前的目录部分
     * @param
     * @return
     */
    public static String GetFilePath(String str){

        // "a/b/c.txt" gives "a/b", with no trailing slash.
        if (str != null)
        {
            int index = str.lastIndexOf("/");
            if(index >=0)
                return  str.substring(0,index);
        }
        return  "";

    }

    /**
     * 格式化文件大小
     * @param bufferByte：字节数
     * @return
     */
    public static String FileSize(int bufferByte){
        // The comparisons are strict, so exactly 1024 prints "1024B", while 1536 prints "1.50KB"
        // through float division and two decimals.
        if(bufferByte>1024*1024*1024){
            return String.format("%.2f",(float)bufferByte / 1024 /1024 /1024) + "GB";
        }else if(bufferByte>1024*1024){
            return String.format("%.2f",(float)bufferByte / 1024  /1024 ) + "MB";
        }else if(bufferByte>1024){
            return String.format("%.2f",(float)bufferByte / 1024 ) + "KB";
        }else{
            return bufferByte + "B";
        }

    }

    /**
     * Long overload with the same thresholds and output; the int constants widen to long when
     * compared.
     */
    public static String FileSize(long bufferByte){
        if(bufferByte>1024*1024*1024){
            return String.format("%.2f",(float)bufferByte / 1024 /1024 /1024) + "GB";
        }else if(bufferByte>1024*1024){
            return String.format("%.2f",(float)bufferByte / 1024  /1024 ) + "MB";
        }else if(bufferByte>1024){
            return String.format("%.2f",(float)bufferByte / 1024 ) + "KB";
        }else{
            return bufferByte + "B";
        }

    }

    /**
     * 判断文件是否存在
     * @param fileALlPath
     * @return
     */
    public static boolean fileExist(String fileALlPath) {
        // Returns false for a missing path and also when File construction throws, for example on
        // a null path.
        boolean flag = false;
        try {
            File file = new File(fileALlPath);
            flag = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 复制assets文件夹及其子目录中的所有文件到指定文件夹
     * @param assetDir:要复制的assets目录
     * @param dir:  文件夹要存在的位置
     * @param context:上下文
     */
    public static void CopyAssets(String assetDir,String dir,Context context,HashMap<String,String> hash,HashMap<String,String> map2) {
        // Mirrors an asset directory into storage recursively, treating names that contain "." as
        // files and all other names as subdirectories. hash renames files, and map2 redirects the
        // target folder.
        String[] files;
        try {
            files = context.getResources().getAssets().list(assetDir);
        } catch (IOException e1) {
            return;
        }
        Log.d("原路径",dir);
        // The name of the parent directory of dir is looked up in map2. On a hit, that directory
        // is replaced by the mapped path, with backslashes turned into '/'. Example: dir "x/y/z"
        // gives temp "x/y" and tempWork "y".
        String temp = dir.substring(0,dir.lastIndexOf("/"));
        String tempWork =  temp.substring(temp.lastIndexOf("/") + 1,temp.length());
        String tempP = dir;
        if(map2.get(tempWork) != null){
            // With dir "x/y/z", workpath is "x" and the mapped value is appended with no
            // separator, so a mapped "\w" yields "x/w".
            String workpath = temp.substring(0,temp.lastIndexOf("/"));
            tempP =  workpath + map2.get(tempWork).replace('\\','/');
        }
        Log.d("分离路径",tempWork);
        Log.d("新路径",tempP);
        File mWorkingPath = new File(tempP);

        // if this directory does not exists, make one.
        if(!mWorkingPath.exists()){
            if(!mWorkingPath.mkdirs()){
            }
        }

        for(int i = 0; i < files.length; i++){
            try {
                String fileName = files[i];
                // 名称含"."视为文件直接复制，否则视为目录递归复制
                if(fileName.contains(".")){

                    String mm = fileName;
                    if(hash.get(mm) != null){
                        // A renamed file gets "0" appended; for example, "a.png" mapped to "k" is
                        // written as "k0".
                        mm = hash.get(mm) + "0";
                    }
                    File outFile = new File(mWorkingPath, mm);
                    // if file already exists, delete it first
                    if((outFile).exists()){
                        outFile.delete();
                    }

                    InputStream in;
                    // if contained in some directory
                    if (assetDir.length() != 0)
                        in = context.getAssets().open(assetDir+"/"+fileName);
                    else
                        in = context.getAssets().open(fileName);

                    OutputStream out = new FileOutputStream(outFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }else {
                    // Recursive calls pass dir ending in "/", so at the next level tempWork is the
                    // subdirectory's own name, and map2 can redirect it there.
                    if(assetDir.length() == 0)
                        CopyAssets(fileName, dir + fileName + "/",context,hash,map2);
                    else
                        CopyAssets(assetDir + "/" + fileName, dir + "/" + fileName + "/",context,hash,map2);
                }
            } catch (FileNotFoundException e) {
                // An error on one entry is printed, and the loop continues with the next entry.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies a single asset to an exact path, creating the parent directories first; any error is
     * printed and swallowed.
     */
    public static void oneCopyAssets(String asPath, String sDPath, Context context)
    {
        try
        {
            String strPos = "/";
            String filePath = "";
            String fileName = "";
            String[] ListData = null;
            ListData = sDPath.split(strPos);
            // For "a/b/c.db", fileName is "c.db", and the substring below gives the directory
            // "a/b/".
            fileName = ListData[ListData.length - 1];
            // 去掉末尾的文件名，得到所在目录
            filePath = sDPath.substring(0, sDPath.length() - fileName.length());
            File file = new File(filePath);
            if (!file.exists()){
                file.mkdirs();
            }
            InputStream myInput = context.getAssets().open(asPath);
            OutputStream myOutput = new FileOutputStream(sDPath);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while(length > 0)
            {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; the first
     * child that fails to delete returns false and leaves the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            // 递归删除子目录
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Only direct children whose name does not contain nodelete are deleted, and dir itself stays;
     * File.delete fails on non-empty subdirectories, so those remain too.
     */
    public static void deleteDirKeepSelf(File dir,String nodelete) {
        if (dir.isDirectory()) {
            // 删除名称不含nodelete的直接子项
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file  = new File(dir.getAbsolutePath()+"/"+children[i]);
                if(!children[i].contains(nodelete)) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

    }

    /**
     * @param path 文件所属目录
     * @param oldname 旧名称
     * @param newname 新名称
     * @return
     */
    public static boolean reNameFile(String path, String oldname, String newname) {
        // Returns false when the names are equal or the old file is missing; otherwise it returns
        // true once renameTo has been called.
        boolean flag = false;
        if (!oldname.equals(newname)) {
            // 新的文件名和以前文件名不同时,才有必要进行重命名
            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);
            if (oldfile.exists()) {
                if (newfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则先删除它
                    newfile.delete();
                }
                oldfile.renameTo(newfile);
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
}
