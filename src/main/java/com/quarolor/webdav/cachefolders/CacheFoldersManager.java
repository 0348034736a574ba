/*
 * Keeps a per-device disk cache of remote folder listings: each folder's FileInfo list is turned
 * into a JSON array, written to one file, and later read back as FileInfo objects.
 * getInstance(mac) must run first, because it stores the device id in the static MAC and creates
 * that device's folder, and every later read and write builds its paths from that shared field.
 * saveSingleFolders converts the list with mackeFileInfosToJson and overwrites the file named from
 * the folder path. getMultiFoldersFile finds the same file and rebuilds it through
 * getCacheJsonData and makeJsonToFileInfos. Categories are stored as FileJsonCategroy integer
 * codes and translated in both directions.
 */
package com.quarolor.webdav.cachefolders;

import android.text.TextUtils;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对缓存文件夹数据的一个管理
 */
public class CacheFoldersManager {

    /**
     * Lazily created singleton; the instance carries no state of its own, since the fields it
     * relies on and all other methods are static.
     */
    private static CacheFoldersManager manager;

    private static final String TAG = CacheFoldersManager.class.getSimpleName();

    /**
     * Device id from the most recent getInstance call; it names the subfolder that getCacheFolder
     * resolves, so it decides which device's cache every static read and write uses.
     */
    private static String MAC = "";

    private CacheFoldersManager() {
    }


    /**
     * Creates the singleton once under the class lock, but on every call switches the shared MAC
     * to the given id and makes sure its folder exists, so calling it with another id redirects
     * all later saves and reads.
     */
    public static CacheFoldersManager getInstance(String mac) {
        if (manager == null) {
            synchronized (CacheFoldersManager.class) {
                if (manager == null) {
                    manager = new CacheFoldersManager();
                }
            }
        }
        createCacheFolder(mac);
        return manager;
    }


    //创建缓存文件夹（只需要创建一次，之后可以无需操作，直接获取）
    private static void createCacheFolder(String mac) {
        MAC = mac;
        // The folder is the app's external cache directory plus the mac as one subfolder; mkdirs
        // also creates any missing parent directories.
        String cachePath = GlobalApplication.getInstance().getExternalCacheDir().getPath() + File.separator + mac;
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            LogUtils.i(TAG, "cache folders is not exist ");
            cacheFile.mkdirs();
        }
    }

    /**
     * Rebuilds the path from MAC on each call instead of keeping it, so it always follows the
     * device chosen by the last getInstance.
     */
    private static String getCacheFolder() {
        return GlobalApplication.getInstance().getExternalCacheDir().getPath() + File.separator + MAC;
    }


    /**
     * 将数据直接存入缓存中，给一个文件夹路径，得到该文件夹下的文件列表信息。
     * 存入到路径名为：文件夹绝对路径的Md5的文件下
     * 内容存入以JSON的数据格式
     *
     * @param parentPath
     * @param mList
     * @throws Exception
     */
    public static void saveSingleFolders(String parentPath, List<FileInfo> mList) throws Exception {
        // A null or empty folder path is refused with an exception, so no cache file is written
        // for it.
        if (TextUtils.isEmpty(parentPath)) {
            throw new Exception("parent path length must > 0");
        }
        // copyFiles hands back the very same list object, so the JSON reflects the caller's
        // entries as they are at this moment.
        List<FileInfo> datas = copyFiles(mList);
        //将数据进行md5
        String savePathNameMd5 = MD5Utils.Bit32(parentPath);
        //创建json数据
        String jsonData = mackeFileInfosToJson(datas);
        LogUtils.i(TAG, "file name :" + savePathNameMd5 + "  file content :" + jsonData);
        //将数据写入本地缓存文件
        writeJsonDataToFile(savePathNameMd5, jsonData);
    }


    /**
     * 写入本地文件
     * 如果本地文件已经存在，则删除，重新创建写入
     *
     * @param fileName
     * @param fileContent
     */
    private static void writeJsonDataToFile(String fileName, String fileContent) {

        // The file sits in the current device's folder and is named from the folder path, so
        // saving the same folder again replaces its earlier listing.
        String filePath = getCacheFolder() + File.separator + fileName;
        LogUtils.i(TAG, "write file path :" + filePath);
        File file = new File(filePath);
        // The old file is deleted and recreated, and the writer below opens with append set to
        // false, so no earlier content survives.
        if (file.exists()) {
            file.delete();
        }
        try {
            // A failure to create the file is only logged; the FileWriter below still tries to
            // open the path itself.
            file.createNewFile();
            file.canWrite();
            file.canRead();
            file.canExecute();
            file.setWritable(true);
        } catch (Exception e) {
            LogUtils.i(TAG, "create new file exception ");
        }

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(filePath, false);
            bw = new BufferedWriter(fw);
            // The JSON is followed by "\n" and then a line separator; the reader joins lines
            // without separators, so these trailing breaks do not change the text read back.
            bw.write(fileContent + "\n");
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "write exception :" + e.getMessage());
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Returns the same list instance that was passed in, not a copy.
     */
    private static List<FileInfo> copyFiles(List<FileInfo> datas) {
        return datas;
    }

    /**
     * 将一个文件夹下的文件进行json封装
     *
     * @param mList
     * @return
     */
    private static String mackeFileInfosToJson(List<FileInfo> mList) {
        // Builds one JSON object per non-null FileInfo, in list order; a null or empty list gives
        // the text "[]".
        JSONArray jsonArray = new JSONArray();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                FileInfo fileInfo = mList.get(i);
                if (fileInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(FileJsonName.NAME, fileInfo.getName());
                        jsonObject.put(FileJsonName.PATH, fileInfo.getPath());
                        jsonObject.put(FileJsonName.PARENT, fileInfo.getParent());
                        jsonObject.put(FileJsonName.ISDIR, fileInfo.isDir());
                        jsonObject.put(FileJsonName.ISFILE, fileInfo.isFile());
                        // Times are stored as epoch milliseconds, and makeJsonToFileInfos turns
                        // them back into Calendar values.
                        jsonObject.put(FileJsonName.CREATE_TIME, fileInfo.createTime().getTimeInMillis());
                        jsonObject.put(FileJsonName.LAST_MODIFIED, fileInfo.lastModified().getTimeInMillis());
                        jsonObject.put(FileJsonName.SIZE, fileInfo.size());
                        jsonObject.put(FileJsonName.CANREAD, fileInfo.canRead());
                        jsonObject.put(FileJsonName.CANWRITE, fileInfo.canWrite());
                        jsonObject.put(FileJsonName.EXISTS, fileInfo.exists());
                        jsonObject.put(FileJsonName.URI, fileInfo.getUri());
                        jsonObject.put(FileJsonName.SUFFIX, fileInfo.suffix());
                        // The category is stored as a FileJsonCategroy code; for example, a VIDEO
                        // file gets 0.
                        jsonObject.put(FileJsonName.CATEGORY, getFileCategroy(fileInfo));
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        LogUtils.i(TAG, "make json exception ");
                    }
                }
            }
        }
        LogUtils.i(TAG, "json data :" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Returns null when no cache file exists for this path or an exception occurs, and an empty
     * list when the file exists but holds no readable JSON array.
     */
    public static List<FileInfo> getMultiFoldersFile(String parentPath) {
        List<FileInfo> list = null;
        try {
            LogUtils.i(TAG, "get cache folders parent path :" + parentPath);
            // Uses the same name derivation as writeJsonDataToFile, so only a folder saved under
            // the current MAC is found.
            String path = getCacheFolder() + File.separator + MD5Utils.Bit32(parentPath);
            LogUtils.i(TAG, "get cache file path :");
            File file = new File(path);
            if (file.exists()) {
                String content = getCacheJsonData(path);
                LogUtils.i(TAG, "cache content :" + content);
                list = makeJsonToFileInfos(content);
                // Only logs the name and path of each rebuilt entry.
                testShowData(list);
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "get multi folders file exception ");
        }
        return list;
    }


    /**
     * 测试数据看是否转换成功了
     * 如果是，则显示数据
     */
    private static void testShowData(List<FileInfo> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LogUtils.i(TAG, "name :" + list.get(i).getName() + " path :" + list.get(i).getPath());
            }
        }
    }


    /**
     * 从本地缓存中获取Json数据
     *
     * @param path
     * @return
     */
    private static String getCacheJsonData(String path) {

        // Returns the file text with its line breaks removed, or an empty string if the path is
        // not a regular file; after a read error it returns whatever was read before it.
        StringBuilder builder = new StringBuilder();
        try {
            String encoding = "UTF-8";
            File file = new File(path);
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    LogUtils.i(TAG, " content :" + lineTxt);
                    // Lines are appended without separators, so the stored single-line JSON and
                    // its trailing breaks come back as one string.
                    builder.append(lineTxt);
                }
                read.close();
            } else {
                System.out.println("找不到指定的文件");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        LogUtils.i(TAG, "cache data :" + builder.toString());
        return builder.toString();
    }


    /**
     * 将JSON数据转换成文件列表数据
     *
     * @param content
     */
    private static List<FileInfo> makeJsonToFileInfos(String content) {
        // Always returns a non-null list; empty or unparseable content gives an empty list.
        List<FileInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                // If parsing or getJSONObject fails partway, the loop stops and the entries
                // already added are kept.
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Declared final so the anonymous FileInfo can capture it; each getter
                        // reads this object when it is called instead of copying the values up
                        // front.
                        final JSONObject object = jsonArray.getJSONObject(i);
                        // Each getter falls back to a default when its key is missing or has the
                        // wrong type: an empty string for text, false for flags, 0 for size, epoch
                        // 0 for times and OTHERS for the category.
                        FileInfo file = new FileInfo() {


                            @Override
                            public String getName() {
                                String name = "";
                                try {
                                    name = object.getString(FileJsonName.NAME);
                                } catch (Exception e) {

                                }
                                return name;
                            }

                            @Override
                            public String getPath() {
                                String path = "";
                                try {
                                    path = object.getString(FileJsonName.PATH);
                                } catch (Exception e) {

                                }
                                return path;
                            }

                            @Override
                            public String getParent() {
                                String parent = "";
                                try {
                                    parent = object.getString(FileJsonName.PARENT);
                                } catch (Exception e) {

                                }
                                return parent;
                            }

                            @Override
                            public boolean isDir() {
                                boolean isDir = false;
                                try {
                                    isDir = object.getBoolean(FileJsonName.ISDIR);
                                } catch (Exception e) {

                                }
                                return isDir;
                            }

                            @Override
                            public boolean isFile() {
                                boolean isFile = false;
                                try {
                                    isFile = object.getBoolean(FileJsonName.ISFILE);
                                } catch (Exception e) {

                                }
                                return isFile;
                            }

                            @Override
                            public Calendar createTime() {
                                // A fresh Calendar is built on each call, so changing a returned
                                // one does not affect later calls.
                                Calendar calendar = Calendar.getInstance();
                                try {
                                    calendar.setTimeInMillis(object.getLong(FileJsonName.CREATE_TIME));
                                } catch (Exception e) {
                                    calendar.setTimeInMillis(0);
                                }
                                return calendar;
                            }

                            @Override
                            public Calendar lastModified() {
                                Calendar calendar = Calendar.getInstance();
                                try {
                                    calendar.setTimeInMillis(object.getLong(FileJsonName.LAST_MODIFIED));
                                } catch (Exception e) {
                                    calendar.setTimeInMillis(0);
                                }
                                return calendar;
                            }

                            @Override
                            public long size() {
                                long size = 0;
                                try {
                                    size = object.getLong(FileJsonName.SIZE);
                                } catch (Exception e) {
                                }
                                return size;
                            }

                            @Override
                            public boolean canRead() {
                                boolean canRead = false;
                                try {
                                    canRead = object.getBoolean(FileJsonName.CANREAD);
                                } catch (Exception e) {
                                }
                                return canRead;
                            }

                            @Override
                            public boolean canWrite() {
                                boolean canWrite = false;
                                try {
                                    canWrite = object.getBoolean(FileJsonName.CANWRITE);
                                } catch (Exception e) {
                                }

                                return canWrite;
                            }

                            @Override
                            public boolean exists() {
                                boolean exists = false;
                                try {
                                    exists = object.getBoolean(FileJsonName.EXISTS);
                                } catch (Exception e) {
                                }
                                return exists;
                            }

                            @Override
                            public String getUri() {
                                String uri = "";
                                try {
                                    uri = object.getString(FileJsonName.URI);
                                } catch (Exception e) {
                                }
                                return uri;
                            }

                            @Override
                            public String suffix() {
                                String suffix = "";
                                try {
                                    suffix = object.getString(FileJsonName.SUFFIX);
                                } catch (Exception e) {
                                }
                                return suffix;
                            }

                            @Override
                            public FileCategory category() {
                                FileCategory category;
                                try {
                                    // Maps the stored code back through getFileCategoryByType,
                                    // which turns an unknown code such as 7 into OTHERS.
                                    category = getFileCategoryByType(object.getInt(FileJsonName.CATEGORY));
                                } catch (Exception e) {
                                    category = FileCategory.OTHERS;
                                }
                                return category;
                            }
                        };
                        list.add(file);
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "json array exception ");
            }
        }
        return list;
    }

    /**
     * 获取文件保存在Json中的分类
     *
     * @param fileInfo
     * @return
     */
    private static int getFileCategroy(FileInfo fileInfo) {
        // Tests in the order AUDIO, VIDEO, IMAGE, DOCUMENT; any other category, including null, is
        // stored as OTHER (4).
        return fileInfo.category() == FileCategory.AUDIO ? FileJsonCategroy.AUDIO :
                fileInfo.category() == FileCategory.VIDEO ? FileJsonCategroy.VIDEO :
                        fileInfo.category() == FileCategory.IMAGE ? FileJsonCategroy.IMAGE :
                                fileInfo.category() == FileCategory.DOCUMENT ? FileJsonCategroy.DOCUMENT : FileJsonCategroy.OTHER;
    }

    /**
     * 根据分类Type获取对应的文件分类
     *
     * @param type
     * @return
     */
    private static FileCategory getFileCategoryByType(int type) {
        // Reads the FileJsonCategroy codes written by getFileCategroy, so cached categories map
        // back to the same FileCategory.
        return FileJsonCategroy.AUDIO == type ? FileCategory.AUDIO :
                FileJsonCategroy.VIDEO == type ? FileCategory.VIDEO :
                        FileJsonCategroy.DOCUMENT == type ? FileCategory.DOCUMENT :
                                FileJsonCategroy.IMAGE == type ? FileCategory.IMAGE : FileCategory.OTHERS;
    }
}
