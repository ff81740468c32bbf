/*
 * Stores the draft list as one Gson JSON string under a single key in a SharedPreferences file,
 * opened through the application instance. Each write method first loads the whole list with
 * readDraftList, changes it in memory, then serializes the entire list again and commits it
 * synchronously, returning the commit result. Drafts are matched by dirname: a new draft goes to
 * the front, and a known one is replaced where it stands.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.Draft;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿列表管理器
 */

public class DraftListKeeper {

    private static final String PREF_NAME = "pref_draft_list";
    private static final String PREF_KEY_DRAFT_LIST = "pref_key_draft_list";

    /**
     * 保存草稿列表对象
     */
    public static boolean keepDraft(Draft draft) {

        SharedPreferences pref = Social3DApp.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);

        List<Draft> drafts = readDraftList();

        // 判断草是否已存在, 返回boolean和index
        boolean isHas = false;
        int index = -1;
        // There is no break, so if several stored drafts share the dirname, index ends on the last
        // match.
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).getDirname().equals(draft.getDirname())){
                isHas = true;
                index = i;
            }
        }

        if (isHas){
            // Removing and then inserting at the same index keeps the replaced draft in its old
            // position.
            drafts.remove(index);
            drafts.add(index, draft);
        } else {
            // New drafts are inserted at position 0, so the list stays newest-first.
            drafts.add(0, draft);
        }

        // commit writes synchronously and returns false if the write fails.
        return pref.edit().putString(PREF_KEY_DRAFT_LIST, new Gson().toJson(drafts)).commit();
    }

    /**
     * 保存草稿列表对象
     */
    public static boolean keepDraftList(List<Draft> list) {
        SharedPreferences pref = Social3DApp.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        return pref.edit().putString(PREF_KEY_DRAFT_LIST, new Gson().toJson(list)).commit();
    }

    /**
     * 移除指定下标的对象, 传负数则不移除并返回false
     */
    public static boolean removeDraft(int index) {
        // A negative index returns false without writing. An index at or past the stored size
        // makes List.remove throw.
        if (index < 0) return false;

        SharedPreferences pref = Social3DApp.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);

        List<Draft> drafts = readDraftList();

        drafts.remove(index);

        return pref.edit().putString(PREF_KEY_DRAFT_LIST, new Gson().toJson(drafts)).commit();
    }

    /**
     * 按目录名移除草稿
     */
    public static boolean removeDraft(String dirname) {
        SharedPreferences pref = Social3DApp.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);

        List<Draft> draftList = readDraftList();

        // Only the first draft with a matching dirname is removed. The list is written back even
        // when nothing matched.
        for (int i = 0; i < draftList.size(); i++) {
            if (draftList.get(i).getDirname().equals(dirname)){
                draftList.remove(i);
                break;
            }
        }

        return pref.edit().putString(PREF_KEY_DRAFT_LIST, new Gson().toJson(draftList)).commit();
    }


    /**
     * 读取草稿对象集合
     */
    public static List<Draft> readDraftList() {
        List<Draft> list;
        SharedPreferences pref = Social3DApp.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        String json = pref.getString(PREF_KEY_DRAFT_LIST, "");
        // A missing or empty value yields a new, modifiable empty ArrayList, so callers can always
        // add to the result.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Draft>>() {
            }.getType();
            list = gson.fromJson(json, type);
        } else {
            list= new ArrayList<>();
        }

        return list;
    }
}
