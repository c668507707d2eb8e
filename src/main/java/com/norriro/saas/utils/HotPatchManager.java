/*
 * Wraps an AndFix PatchManager in a lazily created singleton that is initialised with the app's
 * version name and makes sure the patch directory exists on external storage. The patch version
 * kept in preferences decides which file name addPatch passes to the manager, while loadPatch
 * applies the patches the manager already holds. Failures in init, load and add are printed and
 * swallowed, so callers get no signal.
 */
package com.norriro.saas.utils;

import android.os.Environment;

import com.alipay.euler.andfix.patch.PatchManager;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;

import java.io.File;
import java.io.IOException;

/**
 * @brief 热修复管理类
 */
public final class HotPatchManager {
    private PatchManager patchManager;

    // 获取补丁存放目录
    public static final String PATCH_DIR =  Environment.getExternalStorageDirectory()+"/demoapp/apatch";

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes the constructor run once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final HotPatchManager INSTANCE = new HotPatchManager();
    }

    public final static HotPatchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HotPatchManager() {

        initPatchManager();
    }

    private void initPatchManager() {
        patchManager = new PatchManager(MyApplication.getInstance());

        try {
            patchManager.init(CommonUtils.getAppVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 创建 apatch 补丁包存放目录
        File file = new File(PATCH_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    public static int getPatchVersion() {
        return PreferenceStore.getInt("jspatch_version", 0);
    }

    public static void setPatchVersion(int patchVersion) {
        PreferenceStore.put("jspatch_version", patchVersion);
    }

    /**
     * @brief 获取补丁文件路径
     */
    public  String getPatchFilePath() {
        // 补丁文件名随当前补丁版本变化
        return PATCH_DIR + "/demoapp" + "-v" + getPatchVersion() + ".apatch";
    }

    /**
     * @brief 加载补丁包
     */
    public void loadPatch() {
        if (patchManager == null) {
            initPatchManager();
        }
        // 加载补丁
        try {
            patchManager.loadPatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPatch() {
        if (patchManager == null) {
            initPatchManager();
        }

        try {
            // The path is rebuilt from the stored version on each call, e.g. version 3 gives
            // PATCH_DIR + "/demoapp-v3.apatch", so setPatchVersion must run before this to pick up
            // a newly stored file.
            patchManager.addPatch(getPatchFilePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *  删除补丁包目录
     */
    public void deletePatchDir(){
        FileUtils.deleteRecursively(new File(PATCH_DIR));
    }

}
