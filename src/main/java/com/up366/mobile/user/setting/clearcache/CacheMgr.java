/*
 * Builds the list of cached books for the clear-cache screen by matching the subfolders of the
 * flipbook directory against book records in the local database, and checks whether a homework
 * cache directory exists. getBookCaches moves the scan to a background task and returns the result
 * through the callback on the main thread. getHomeWorkCache runs synchronously on the caller's
 * thread.
 */
package com.up366.mobile.user.setting.clearcache;

import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.market.GoodsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheMgr {
    Manager manager;
    DbMgr dbMgr;

    public CacheMgr(Manager manager) {
        this.manager = manager;
        this.dbMgr = manager.db();
    }

    /**
     * Always answers through the callback on the main thread, with code 0 whether or not any book
     * cache was found.
     */
    void getBookCaches(final ICallbackCodeInfoObj<List<CacheInfo>> callBack) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                getBookCacheListInThildThread(callBack);
            }
        });
    }

    /**
     * Result order is one whole-directory entry of type CACHE_TYPE_TOTAL_BOOK, then one
     * single-book entry for each subfolder whose name matches a known book id, in listing order;
     * if the directory is missing or has no children the list stays empty.
     */
    private void getBookCacheListInThildThread(final ICallbackCodeInfoObj<List<CacheInfo>> callBack) {
        File bookDirFile = new File(AppFileUtils.getFilpbookDir());
        File[] bookFiles = bookDirFile.listFiles();//指定路径下面的所有文件列表（文件夹或文件）
        final List<CacheInfo> bookCacheList = new ArrayList<>();
        if (bookDirFile.exists() && bookFiles != null && bookFiles.length != 0) {
            // The whole-directory entry is added as soon as the folder has any child, even if no
            // child later matches a book record.
            bookCacheList.add(new CacheInfo("教材", bookDirFile.getAbsolutePath(), CacheInfo.CACHE_TYPE_TOTAL_BOOK));
            //最终需要的缓存在sd卡上的书籍的list
            List<CourseBookInfo> allCoursebookInfo = dbMgr.findAll(CourseBookInfo.class);
            List<ProductInfo> allProductInfo = dbMgr.findAll(ProductInfo.class);
            List<GoodsInfo> allGoodsInfo = dbMgr.findAll(GoodsInfo.class);
            // Keyed by book id, which is also the subfolder name under the flipbook directory.
            // ProductInfo entries are put after CourseBookInfo ones, so for a shared id the
            // product data wins and the book counts as owned; GoodsInfo entries only fill ids that
            // neither table had.
            Map<String, CacheInfo> map = new HashMap<>();//id: bookinfo
            for (CourseBookInfo courseBookInfo : allCoursebookInfo) {
                CacheInfo cacheInfo = new CacheInfo(courseBookInfo.getBookName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), courseBookInfo.getBookId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
                cacheInfo.setBookName(courseBookInfo.getBookName());
                cacheInfo.setBookId(courseBookInfo.getBookId());
                cacheInfo.setBookPicUrl(courseBookInfo.getGoodsImg());
                cacheInfo.setBookRemainDays(courseBookInfo.getRemainDay());
                cacheInfo.setBookIsOwn(Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods()));
                map.put(cacheInfo.getBookId(), cacheInfo);
            }
            for (ProductInfo productInfo : allProductInfo) {
                CacheInfo cacheInfo = new CacheInfo(productInfo.getBookName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), productInfo.getBookId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
                cacheInfo.setBookId(productInfo.getBookId());
                cacheInfo.setBookName(productInfo.getBookName());
                cacheInfo.setBookPicUrl(productInfo.getGoodsImg());
                cacheInfo.setBookRemainDays(productInfo.getRemainDay());
                cacheInfo.setBookIsOwn(true);
                map.put(cacheInfo.getBookId(), cacheInfo);
            }
            for (GoodsInfo goodsInfo : allGoodsInfo) {
                if (!map.containsKey(goodsInfo.getSpGoodsId())) {
                    CacheInfo cacheInfo = new CacheInfo(goodsInfo.getGoodsName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), goodsInfo.getSpGoodsId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
                    cacheInfo.setBookId(goodsInfo.getSpGoodsId());
                    cacheInfo.setBookName(goodsInfo.getGoodsName());
                    cacheInfo.setBookPicUrl(goodsInfo.getGoodsImg());
                    cacheInfo.setBookRemainDays(-1);
                    cacheInfo.setBookIsOwn(false);
                    map.put(cacheInfo.getBookId(), cacheInfo);
                }
            }
            // Example: folders [a, x, b] with records for a and b give a with a solid line, then b
            // with a dotted line; x is skipped because no record names it.
            boolean isFirst = true;
            for (File file : bookFiles) {
                CacheInfo cacheInfo = map.get(file.getName());
                if (cacheInfo != null) {
                    bookCacheList.add(cacheInfo);
                    cacheInfo.setShowDotLine(!isFirst);
                    isFirst = false;
                }
            }
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.onResult(0, "存在飞书缓存", bookCacheList);
                }
            });
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.onResult(0, "不存在飞书缓存", bookCacheList);
                }
            });
        }
    }

    /**
     * Returns null when the homework directory does not exist, which is how the activity leaves
     * out the homework group.
     */
    CacheInfo getHomeWorkCache() {
        return (FileUtilsUp.isFileExists(AppFileUtils.getHomeworkDir())) ? new CacheInfo("作业", AppFileUtils.getHomeworkDir(), CacheInfo.CACHE_TYPE_HOMEWORK) : null;
    }
}
