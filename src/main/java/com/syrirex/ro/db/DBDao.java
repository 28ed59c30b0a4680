/*
 * Wraps LitePal's static database calls in generic helpers that take an entity class or instance,
 * and records face photos that failed a check as CollectPictureEntity rows. The Bitmap overload of
 * saveCheckFailPhoto encodes the image, fills the device fields from ConfigParam and passes the
 * row to the entity overload. That overload copies it into a fresh entity and saves it,
 * synchronously or, when a callback is given, asynchronously. initDB hands the context to
 * LitePal.initialize, which LitePal needs before its queries run.
 */
package com.syrirex.ro.db;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.callback.SaveCallback;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrirex.android.uitls.BitmapUtils;
import com.syrirex.ro.config.ConfigParam;
import com.syrirex.ro.entity.CollectPictureEntity;

import java.util.List;

public class DBDao {
    private static final String TAG = "DBDao";

    public static void initDB(Context context) {
        LitePal.initialize(context);
    }

    /**
     * 查询某张表的总条数
     */
    public static <T extends LitePalSupport> int countTotalRecord(Class<T> cls) {
        return LitePal.count(cls);
    }

    /**
     * 保存实体到本地
     */
    public static <T extends LitePalSupport> T save(T entity) {
        // The boolean returned by save() is not passed on; callers get back the same instance they
        // passed in.
        entity.save();
        return entity;
    }

    /**
     * 取出所有本地存储
     */
    public static <T extends LitePalSupport> List<T> getAllRecord(Class<T> cls) {
        return LitePal.findAll(cls);
    }

    /**
     * 删除所有本地的缓存
     *
     * @return 删除的条数
     */
    public static <T extends LitePalSupport> int deleteAll(Class<T> cls) {
        return LitePal.deleteAll(cls);
    }

    public static <T extends LitePalSupport> int delete(Class<T> cls, long id) {
        return LitePal.delete(cls, id);
    }

    public static <T extends LitePalSupport> T get(Class<T> cls, long id) {
        return LitePal.find(cls, id);
    }

    /**
     * Deletes one id per call and adds up LitePal's per-call counts, so ids that match no row add
     * 0: deleting [3, 3, 99] when only row 3 exists returns 1. An empty list returns 0, and the
     * calls are not wrapped in a transaction here.
     */
    public static <T extends LitePalSupport> int delete(Class<T> cls, List<Long> listIds) {
        int count = 0;
        for (Long id : listIds) {
            count += LitePal.delete(cls, id);
        }
        return count;
    }

    // Off: failed-check photos are not stored. The app never calls initDB, and nothing reads
    // these rows.
    private static boolean isSave;

    public static void saveCheckFailPhoto(CollectPictureEntity bean) {
        saveCheckFailPhotoAsync(bean, null);
    }

    /**
     * Copies only the listed fields into a new entity and sets bioType to 11 whatever bean holds,
     * so the saved row is a separate object from bean; a null bean is ignored.
     */
    public static void saveCheckFailPhotoAsync(CollectPictureEntity bean, SaveCallback callback) {
        if (bean == null) {
            return;
        }
        CollectPictureEntity collectPictureEntity = new CollectPictureEntity();
        collectPictureEntity.setBioType(11);
        collectPictureEntity.setCollectDate(bean.getCollectDate());
        collectPictureEntity.setDeviceCode(bean.getDeviceCode());
        collectPictureEntity.setDeviceType(bean.getDeviceType());
        collectPictureEntity.setPictureBase64(bean.getPictureBase64());
        collectPictureEntity.setRemark(bean.getRemark());
        // With a callback the insert goes through saveAsync and the result arrives in the
        // listener; without one, save() blocks the calling thread.
        if (callback != null) {
            collectPictureEntity.saveAsync().listen(callback);
        } else {
            collectPictureEntity.save();
        }

    }

    /**
     * The time is bound as a string argument and must equal collectDate exactly, so a value one
     * millisecond off deletes nothing; the return value is the number of rows removed.
     */
    public static int deleteCheckFailPhotoRecord(long time) {
        String collectDate = "collectDate = ?";
        String datetime = "" + time;
        return LitePal.deleteAll(CollectPictureEntity.class, collectDate, datetime);
    }

    public static void saveCheckFailPhoto(Bitmap bitmap, boolean isLive) {
        // isSave defaults to false, and while it stays false this overload returns here before
        // encoding anything.
        if (!isSave) {
            return;
        }
        CollectPictureEntity picEntity = new CollectPictureEntity();
        picEntity.setBioType(11);
        picEntity.setPictureBase64(BitmapUtils.AEYE_Base64Encode(bitmap));
        picEntity.setDeviceType(ConfigParam.getDeviceType());
        picEntity.setDeviceCode(ConfigParam.getDeviceCode());
        picEntity.setCollectDate(System.currentTimeMillis());
        // isLive picks the remark: true records a liveness failure and false records that no face
        // was found, matching the two ways FacePhotoActivity calls this.
        if (isLive) {
            picEntity.setRemark("活体检测失败");
        } else {
            picEntity.setRemark("未检测到人脸");
        }
        DBDao.saveCheckFailPhoto(picEntity);
    }
}
