/*
 * Keeps a per-platform cache of logged-in users through ACache, and hands out SDK folders under
 * the external storage root's yqsdk directory. Usernames are kept in one '&'-terminated list under
 * a fixed key, and each UserBean is stored under its own username. cacheUsers writes both entries;
 * getCacheUsers reads the list, then each bean, and sorts them newest first by add time. Every
 * cache call resolves its directory from SDKModel's platform tag, so that tag must be set before
 * these methods run.
 */
package com.sy277.sdk.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.log.Debugger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheManager {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile CacheManager instance;
    private static final String USERNAMES_KEY = "data_cache_username";


    private CacheManager() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null)
                    instance = new CacheManager();
            }
        }
        return instance;
    }

    /**
     * 多用户信息缓存
     *
     * @param userBean
     */
    public void cacheUsers(UserBean userBean) {
        String cacheNameList = ACache.get(getDataCacheFileDir()).getAsString(USERNAMES_KEY);
        if (TextUtils.isEmpty(cacheNameList)) {
            cacheNameList = "";
        }

        StringBuilder sb = new StringBuilder(cacheNameList);
        // 按完整用户名匹配，避免与其他用户名的子串混淆
        if (!("&" + cacheNameList).contains("&" + userBean.getUsername() + "&")) {
            sb.append(userBean.getUsername() + "&");
        } else {
            // Only a name that is already listed gets its add time reset to now; a new name keeps
            // whatever add time the bean arrived with.
            userBean.setAddTime(System.currentTimeMillis());
        }
        ACache.get(getDataCacheFileDir()).put(USERNAMES_KEY, sb.toString());
        // The bean is written on every call, replacing any earlier entry stored under the same
        // username.
        ACache.get(getDataCacheFileDir()).put(userBean.getUsername(), userBean);
    }

    /**
     * 删除用户信息
     *
     * @param username
     */
    public void deleteUser(String username) {
        // Removes only the bean entry. The name stays in the list, so getCacheUsers still looks it
        // up and keeps it only if a bean comes back.
        ACache.get(getDataCacheFileDir()).remove(username);
    }

    /**
     * 获取指定的用户缓存信息
     *
     * @param username
     * @return
     */
    public UserBean getCacheUser(String username) {
        return (UserBean) ACache.get(getDataCacheFileDir()).getAsObject(username);
    }

    /**
     * 获取所有用户的缓存信息
     *
     * @return
     */
    public ArrayList<UserBean> getCacheUsers() {
        final ArrayList<UserBean> userBeanList = new ArrayList<>();
        String cacheNameList = ACache.get(getDataCacheFileDir()).getAsString(USERNAMES_KEY);
        Debugger.e("cacheNameList = " + cacheNameList);
        if (!TextUtils.isEmpty(cacheNameList)) {
            // Limit -1 keeps trailing empty entries: 'a&b&' splits into ['a', 'b', ''], and the
            // final empty name is looked up too and kept only if a bean comes back.
            String[] names = cacheNameList.split("&", -1);
            UserBean userBean;
            for (int i = 0; i < names.length; i++) {
                Debugger.e("names[" + i + "] = " + names[i]);
                userBean = getCacheUser(names[i]);
                if (userBean != null) {
                    userBeanList.add(userBean);
                    Debugger.e("userBean = " + userBean);
                }
            }
            //由大到小排序
            Collections.sort(userBeanList, new Comparator<UserBean>() {
                @Override
                public int compare(UserBean o1, UserBean o2) {
                    // Descending by add time, so a bean with time 200 sorts before one with time
                    // 100; equal times keep their list order.
                    return o1.getAddTime() < o2.getAddTime() ? 1 : (o1.getAddTime() == o2.getAddTime() ? 0 : -1);
                }
            });
        }
        return userBeanList;
    }

    public void isWPSFileCache(Context mContext, String fileName) {
    }


    public void isVideoFileCache(Context mContext, String fileName) {
    }

    /**
     * 获取SD卡根路径
     *
     * @return
     */
    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取用户缓存信息的目录地址
     *
     * @return
     */
    public File getDataCacheFileDir() {
        return getDataCacheFileDir(SDKModel.getInstance().getSdkPlatformTag());
    }

    /**
     * 获取用户缓存信息的目录地址
     *
     * @param sdkTag 平台SDK标识
     * @return
     */
    public File getDataCacheFileDir(String sdkTag) {
        // Builds the path <storage root>/yqsdk/userCache/<sdkTag> and creates the folders if
        // missing; a null tag makes the File constructor throw NullPointerException.
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "userCache");
        File childFile = new File(file, sdkTag);
        if (!childFile.exists()) {
            childFile.mkdirs();
        }
        return childFile;
    }

    /**
     * 获取apk存储目录
     *
     * @return
     */
    public File getApkDir() {
        // Same yqsdk root as the user cache, using the saveApk subfolder.
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "saveApk");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取游戏截图 存储目录
     *
     * @return
     */
    public File getScreenshotsDir() {
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "Screenshots");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
