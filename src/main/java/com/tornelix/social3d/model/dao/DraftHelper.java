/*
 * Keeps video drafts in a local greenDAO table and in per-draft folders under Constants.BASE_PATH,
 * keyed by folder name. A recording first inserts a row marked as an original draft. tobeDealDraft
 * later finds the rows with that folder name, removes the folder's source_video.mp4 and
 * source_data.vrp, and marks those rows as dealt drafts carrying the given metadata. queryDraft
 * reads all rows, deletes any draft whose folder still holds video.mp4 or source_video.mp4, and
 * converts the rest to Draft beans. Every method reaches the session through
 * Social3DApp.mInstance, so the app instance must exist before any call.
 */
package com.tornelix.social3d.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.Draft;
import com.tornelix.social3d.model.bean.DraftDB;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers with no state of their own; all shared state lives in the database and the file
 * system.
 */
public class DraftHelper {
    /**
     * Draft type stored by saveVideoDraft, before any processing step.
     */
    public static int DRAFT_ORIGNAL_TYPE = 1;
    /**
     * Draft type stored by both tobeDealDraft overloads.
     */
    public static int DRAFT_DEAL_TYPE = 2;
    /**
     * 保存视频草稿
     */
    public static boolean saveVideoDraft(String dirname, int orientation, int lens) {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        DraftDBDao dao = daoSession.getDraftDBDao();
        DraftDB newDraft = new DraftDB();
        newDraft.setDraftType(DRAFT_ORIGNAL_TYPE);
        newDraft.setDirname(dirname);
        newDraft.setOrientation(orientation);
        newDraft.setLens(lens);
        // A null id leaves key assignment to the database on insert, so each call adds a new row
        // even for a folder name already stored.
        newDraft.setId(null);
        dao.insert(newDraft);
        // There is no false path; a failed insert surfaces as an exception instead.
        return true;
    }

    /**
     * Updates every row whose folder name equals dirname. If no row matches, nothing changes and
     * true is still returned.
     */
    public static boolean tobeDealDraft(String dirname, boolean isHadVoice, String content, double latitude, double longitude,
                                        String address, int right, String time, List<String> mLabelList, int video_frames,
                                        int video_frame_rate, int orientation, int lens) {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        DraftDBDao dao = daoSession.getDraftDBDao();
        List<DraftDB> draftList = dao.queryBuilder().where(DraftDBDao.Properties.Dirname.eq(dirname)).build().list();
        for (DraftDB draftDB : draftList) {
            try {
                // Each path is built from BASE_PATH plus the stored folder name, so a row for
                // folder d maps to BASE_PATH + d + /source_video.mp4. Removing that file keeps
                // queryDraft from discarding this draft, because queryDraft drops any draft whose
                // folder still has source_video.mp4.
                File path = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_video.mp4");
                if (path.exists()) {
                    Utils.deleteFile(path);
                }
                File dataFile = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_data.vrp");
                if (dataFile.exists()) {
                    Utils.deleteFile(dataFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            draftDB.setLens(lens);
            draftDB.setOrientation(orientation);
            draftDB.setAddress(address);
            draftDB.setVideo_frame_rate(video_frame_rate);
            draftDB.setVideo_frames(video_frames);
            // Labels are stored as JSON text, for example a list of a and b becomes ["a","b"]. A
            // null list becomes the text null.
            String labelJson = new Gson().toJson(mLabelList);
            draftDB.setDraftType(DRAFT_DEAL_TYPE);
            draftDB.setMLabelList(labelJson);
            draftDB.setTime(time);
            draftDB.setRight(right);
            draftDB.setLongitude(longitude);
            draftDB.setLatitude(latitude);
            draftDB.setContent(content);
            draftDB.setIsHadVoice(isHadVoice);
            // Writes the row back by its key, so every field set above replaces the stored value,
            // including null strings.
            dao.update(draftDB);
        }
        return true;
    }
    /**
     * Lighter overload with the same file removal and type change. It updates only frame count,
     * frame rate, orientation and lens, so content, location, labels and the other fields keep
     * their stored values.
     */
    public static boolean tobeDealDraft(String dirname, int video_frames,
                                        int video_frame_rate, int orientation, int lens) {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        DraftDBDao dao = daoSession.getDraftDBDao();
        List<DraftDB> draftList = dao.queryBuilder().where(DraftDBDao.Properties.Dirname.eq(dirname)).build().list();
        for (DraftDB draftDB : draftList) {
            try {
                File path = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_video.mp4");
                if (path.exists()) {
                    Utils.deleteFile(path);
                }
                File dataFile = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_data.vrp");
                if (dataFile.exists()) {
                    Utils.deleteFile(dataFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            draftDB.setLens(lens);
            draftDB.setOrientation(orientation);
            draftDB.setVideo_frame_rate(video_frame_rate);
            draftDB.setVideo_frames(video_frames);
            draftDB.setDraftType(DRAFT_DEAL_TYPE);
            dao.update(draftDB);
        }
        return true;
    }

    /**
     * Removes every row with this folder name. When deleteDealVideo is true, the whole folder path
     * goes to Utils.deleteFile. When it is false, only source_video.mp4 and source_data.vrp are
     * removed and other files in the folder stay. A null deleteDealVideo throws while unboxing
     * inside the try, is logged, and the row is still deleted.
     */
    public static boolean deleteDraft(String dirname, Boolean deleteDealVideo) {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        DraftDBDao dao = daoSession.getDraftDBDao();
        List<DraftDB> draftList = dao.queryBuilder().where(DraftDBDao.Properties.Dirname.eq(dirname)).build().list();
        for (DraftDB draftDB : draftList) {
            try {
                if(deleteDealVideo){
                    File path = new File(Constants.BASE_PATH + draftDB.getDirname());
                    Utils.deleteFile(path);
                } else {
                    File path = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_video.mp4");
                    if (path.exists()) {
                        Utils.deleteFile(path);
                    }
                    File dataFile = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_data.vrp");
                    if(dataFile.exists()){
                        Utils.deleteFile(dataFile);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs whether or not the file step failed, so a row can be gone while its files
            // remain.
            dao.delete(draftDB);
        }
        return true;
    }

    /**
     * Returns an empty list when the session or the DAO is null.
     */
    public static List<Draft> queryDraft() {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        List<Draft> drafts = new ArrayList<>();
        if (daoSession != null) {
            DraftDBDao dao = daoSession.getDraftDBDao();
            if (dao != null) {
                // Rows come highest id first.
                List<DraftDB> draftList = dao.queryBuilder().orderDesc(DraftDBDao.Properties.Id).build().list();
                for (DraftDB draftDB : draftList) {
                    // A folder holding video.mp4 causes the draft to be deleted along with its
                    // whole folder and left out of the result.
                    File path = new File(Constants.BASE_PATH + draftDB.getDirname() + "/video.mp4");
                    if (path.exists()) {
                        DraftHelper.deleteDraft(draftDB.getDirname(), true);
                        continue;
                    }
                    // Drafts passed through tobeDealDraft had this file removed, so they are
                    // dropped here only if it is written again. Original drafts are dropped
                    // whenever it exists.
                    File sourceVideo = new File(Constants.BASE_PATH + draftDB.getDirname() + "/source_video.mp4");
                    if (sourceVideo.exists()) {
                        DraftHelper.deleteDraft(draftDB.getDirname(), true);
                        continue;
                    }
                    Draft draft = new Draft();
                    draft.setAddress(draftDB.getAddress());
                    draft.setLens(draftDB.getLens());
                    draft.setOrientation(draftDB.getOrientation());
                    draft.setContent(draftDB.getContent());
                    draft.setLatitude(draftDB.getLatitude());
                    draft.setDirname(draftDB.getDirname());
                    draft.setRight(draftDB.getRight());
                    draft.setTime(draftDB.getTime());
                    draft.setId(draftDB.getId());
                    draft.setLongitude(draftDB.getLongitude());
                    draft.setVideo_frame_rate(draftDB.getVideo_frame_rate());
                    draft.setVideo_frames(draftDB.getVideo_frames());
                    draft.setDraftType(draftDB.getDraftType());
                    // Labels are parsed back from the JSON text written by tobeDealDraft. A null
                    // stored string gives a null list.
                    List<String> label = new Gson().fromJson(draftDB.getMLabelList(), new TypeToken<List<String>>() {
                    }.getType());
                    draft.setmLabelList(label);
                    drafts.add(draft);
                }
            }
        }
        return drafts;
    }
}
