/*
 * Fetches books, catalogs, class plans, task results, file and video info and market goods from
 * the server. It saves some of them in the local database and publishes results as EventBus events
 * or callbacks. Most fetches use an anonymous RequestParams: initParams fills the form,
 * hanleResponse parses the body and writes the database, and onResponse calls the base handler and
 * then posts an event. Products and catalogs are first loaded from the database on a global task,
 * so listeners can get the same event type twice, local and server. The owned-product map is the
 * only in-memory state; it is filled at construction and replaced as a whole under its own lock.
 */
package com.up366.mobile.book;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.model.BookDetailInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.book.model.FileInfo;
import com.up366.mobile.book.model.SourceInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.event.BookChapterRefresh;
import com.up366.mobile.common.event.BookTaskFinishedInfoUpdate;
import com.up366.mobile.common.event.CourseBookPlanUpdate;
import com.up366.mobile.common.event.GoodsCategoryListRefresh;
import com.up366.mobile.common.event.GoodsDescRefresh;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.ProductInfoUpdate;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.market.GoodsCategory;
import com.up366.mobile.market.GoodsDescInfo;
import com.up366.mobile.market.GoodsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Books and goods: owned products (the purchase state), book details and catalogs, class plans,
 * task results, file infos and the market's goods.
 */
public class BookMgr {
    private final Manager manager;
    /**
     * Taken once from the manager; every database read and write in this class goes through it.
     */
    private final DbMgr db;
    /**
     * 已购产品，bookId -> ProductInfo
     */
    private final Map<String, ProductInfo> productMap = new HashMap<>();

    /**
     * Fills the product map synchronously from the database, so hasBuy can answer from saved
     * purchases before fetchMyProducts has run.
     */
    public BookMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
        fillProductMap(db.findAll(ProductInfo.class));
    }

    /**
     * Clears and refills under the map's lock, and getProductInfo takes the same lock, so a reader
     * sees the whole old set or the whole new set. If two products share a bookId, the later one
     * replaces the earlier one.
     */
    private void fillProductMap(List<ProductInfo> products) {
        synchronized (productMap) {
            productMap.clear();
            for (ProductInfo product : products) {
                productMap.put(product.getBookId(), product);
            }
        }
    }

    /**
     * Returns null when no owned product has this bookId.
     */
    public ProductInfo getProductInfo(String bookId) {
        synchronized (productMap) {
            return productMap.get(bookId);
        }
    }

    /**
     * A non-goods book of a course is free for that course; any other book needs an owned product
     * that has not expired (an end date below 1 never expires).
     */
    public boolean hasBuy(int courseId, String bookId, boolean isGoods) {
        // -1 marks a book not opened from a course. For example, courseId 12 with isGoods false is
        // free, while courseId 12 with isGoods true still needs an owned product.
        if (courseId != -1 && !isGoods) {
            return true;
        }
        ProductInfo product = getProductInfo(bookId);
        // The end date is compared with TimeUtils' current time in milliseconds. An endDate of 0
        // never expires, and a past endDate reads as not bought.
        return product != null && (product.getEndDate() < 1 || product.getEndDate() > TimeUtils.getCurrentNtpTimeInMillisecond());
    }

    // 已购产品：先发本地保存的，再从服务器更新
    public void fetchMyProducts() {
        // The saved list is posted first on a background task, even for a guest; the server
        // request follows only when a user is logged in.
        loadMyProducts();
        if (!Auth.isAuth()) {
            return;
        }
        HttpUtilsUp.post(new RequestParams<List<ProductInfo>>(HttpMgrUtils.getMobileOfMineFlipbook) {
            @Override
            public List<ProductInfo> hanleResponse(Response resp, String result) {
                // The server list replaces the whole table and the in-memory map, so products no
                // longer returned by the server disappear locally too.
                List<ProductInfo> products = ResponseUtil.parseArray(result, ProductInfo.class);
                db.deleteAll(ProductInfo.class);
                db.saveOrUpdateAll(products);
                fillProductMap(products);
                return products;
            }

            // The base handler runs first. The event carries both resp and the list, unlike the
            // local event, which is built from the list alone.
            @Override
            public void onResponse(Response resp, List<ProductInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new HasBuyProductRefresh(resp, result));
            }
        });
    }

    private void loadMyProducts() {
        // Runs on a global task, so the database read and the map refill happen off the calling
        // thread.
        TaskUtils.postGlobleTask(() -> {
            List<ProductInfo> products = db.findAll(ProductInfo.class);
            fillProductMap(products);
            EventBusUtilsUp.post(new HasBuyProductRefresh(products));
        });
    }

    public void fetchBookDetail(final String bookId, final int bookType) {
        // The URL is chosen from the login state when the call starts; logged-in users get the
        // auth variant.
        String url = Auth.isAuth() ? HttpMgrUtils.bookInfoAuth : HttpMgrUtils.bookInfo;
        HttpUtilsUp.post(new RequestParams<BookDetailInfo>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
                params.put("bookType", bookType);
            }

            @Override
            public BookDetailInfo hanleResponse(Response resp, String result) {
                // Book details are only parsed; nothing is saved, so there is no offline copy.
                return ResponseUtil.parseObject(result, BookDetailInfo.class);
            }

            @Override
            public void onResponse(Response resp, BookDetailInfo result) {
                super.onResponse(resp, result);
                // Posted whether or not resp is an error; listeners check resp themselves.
                EventBusUtilsUp.post(new ProductInfoUpdate(resp, result));
            }
        });
    }

    /**
     * Rebuilds the given tree from the saved catalog first, then from the server. The class plan
     * (course books only) and the task results come with their own events.
     */
    public void fetchBookChapters(final TreeBookChapter bookChapter) {
        // The tree passed in is filled in place, and it is the object both refresh events carry.
        final BookInfoStudy book = bookChapter.getBook();
        final String bookId = book.getBookId();
        final int courseId = book.getCourseId();
        // The local reads run on a global task while the server calls below start right away, so
        // this method does not fix the order of the local and server events.
        TaskUtils.postGlobleTask(() -> {
            List<ChapterInfo> chapters = db.find(ChapterInfo.class, WhereBuilder.b("book_id", "=", bookId));
            // An empty saved catalog posts nothing, so the first open of a book waits for the
            // server.
            if (chapters.size() > 0) {
                bookChapter.init(chapters);
                EventBusUtilsUp.post(new BookChapterRefresh(null, bookChapter));
            }
            if (courseId != -1) {
                List<CourseBookPlan> plans = db.find(CourseBookPlan.class,
                        WhereBuilder.b("course_id", "=", courseId).and("book_id", "=", bookId));
                // Posted even when no plan is saved, with an empty map and a null response.
                EventBusUtilsUp.post(new CourseBookPlanUpdate(null, toPlanMap(plans)));
            }
        });
        // Same login-based choice of URL as for book details.
        String url = Auth.isAuth() ? HttpMgrUtils.bookTreeAuth : HttpMgrUtils.bookTree;
        HttpUtilsUp.post(new RequestParams<TreeBookChapter>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public TreeBookChapter hanleResponse(Response resp, String result) {
                List<ChapterInfo> chapters = ResponseUtil.parseArray(result, ChapterInfo.class);
                // Rows without a book id get the requested one, so the delete by book_id below and
                // later local reads find them.
                for (ChapterInfo chapter : chapters) {
                    if (StringUtils.isEmptyOrNull(chapter.getBookId())) {
                        chapter.setBookId(bookId);
                    }
                }
                // Delete then save replaces the book's whole saved catalog, so chapters dropped by
                // the server do not stay behind.
                db.delete(ChapterInfo.class, WhereBuilder.b("book_id", "=", bookId));
                db.saveOrUpdateAll(chapters);
                bookChapter.init(chapters);
                return bookChapter;
            }

            @Override
            public void onResponse(Response resp, TreeBookChapter result) {
                super.onResponse(resp, result);
                // Posts the caller's tree rather than result, so listeners always get the same
                // object that the local event carried.
                EventBusUtilsUp.post(new BookChapterRefresh(resp, bookChapter));
            }
        });
        // Class plans and task results need a logged-in user; a guest gets the catalog only.
        if (!Auth.isAuth()) {
            return;
        }
        if (courseId != -1) {
            fetchCourseBookPlan(courseId, bookId);
        }
        fetchFinishedTasks(bookId);
    }

    /**
     * Keyed by chapter id. If two plans share a chapter, the later one in the list wins.
     */
    private static Map<String, CourseBookPlan> toPlanMap(List<CourseBookPlan> plans) {
        Map<String, CourseBookPlan> map = new HashMap<>();
        for (CourseBookPlan plan : plans) {
            map.put(plan.getChapterId(), plan);
        }
        return map;
    }

    private void fetchCourseBookPlan(final int courseId, final String bookId) {
        HttpUtilsUp.post(new RequestParams<Map<String, CourseBookPlan>>(HttpMgrUtils.courseBookPlan) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
            }

            @Override
            public Map<String, CourseBookPlan> hanleResponse(Response resp, String result) {
                List<CourseBookPlan> plans = ResponseUtil.parseArray(result, CourseBookPlan.class);
                for (CourseBookPlan plan : plans) {
                    // The server rows are stamped with the course and book ids before genGuid is
                    // called. The saved rows are found and deleted by these two columns.
                    plan.setCourseId(courseId);
                    plan.setBookId(bookId);
                    plan.genGuid();
                }
                // Replaces only this course and book's plans; other courses' plans for the same
                // book are kept.
                db.delete(CourseBookPlan.class, WhereBuilder.b("course_id", "=", courseId).and("book_id", "=", bookId));
                db.saveOrUpdateAll(plans);
                return toPlanMap(plans);
            }

            @Override
            public void onResponse(Response resp, Map<String, CourseBookPlan> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new CourseBookPlanUpdate(resp, result));
            }
        });
    }

    private void fetchFinishedTasks(final String bookId) {
        HttpUtilsUp.post(new RequestParams<Map<String, BookTaskFinishedInfo>>(HttpMgrUtils.bookFinishedTask) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public Map<String, BookTaskFinishedInfo> hanleResponse(Response resp, String result) {
                // Keyed by task id, and the last row wins for duplicates. Results are not saved,
                // and the local part of fetchBookChapters loads none.
                Map<String, BookTaskFinishedInfo> map = new HashMap<>();
                for (BookTaskFinishedInfo info : ResponseUtil.parseArray(result, BookTaskFinishedInfo.class)) {
                    map.put(info.getTaskId(), info);
                }
                return map;
            }

            @Override
            public void onResponse(Response resp, Map<String, BookTaskFinishedInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new BookTaskFinishedInfoUpdate(resp, result));
            }
        });
    }

    // 文件信息（大小、MD5），下载前校验用
    public void fetchFileInfo(final String fileId, final ICallbackResponse<FileInfo> callback) {
        // The fileId is appended to the URL rather than sent as a form field.
        HttpUtilsUp.post(new RequestParams<FileInfo>(HttpMgrUtils.fileInfo + fileId) {
            @Override
            public FileInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, FileInfo.class);
            }

            @Override
            public void onResponse(Response resp, FileInfo result) {
                // The base onResponse is not called and no event is posted; the caller's callback
                // gets resp and result as they are.
                callback.onResult(resp, result);
            }
        });
    }

    // 视频资源的下载地址
    public void getSourceInfoFromWeb(final String videoId, final ICallbackCodeInfoObj<SourceInfo> callback) {
        HttpUtilsUp.post(new RequestParams<SourceInfo>(HttpMgrUtils.getViewUrlByFileId) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("fileId", videoId);
            }

            @Override
            public SourceInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, SourceInfo.class);
            }

            @Override
            public void onResponse(Response resp, SourceInfo result) {
                // Turns the response into a code: 0 on success, or the server's code on error. For
                // example, an error with code 5 gives (5, info, result).
                callback.onResult(resp.isError() ? resp.getCode() : 0, resp.getInfo(), result);
            }
        });
    }

    public void fetchGoodsCategoryList() {
        HttpUtilsUp.post(new RequestParams<List<GoodsCategory>>(HttpMgrUtils.goodsCategoryList) {
            @Override
            public List<GoodsCategory> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, GoodsCategory.class);
            }

            @Override
            public void onResponse(Response resp, List<GoodsCategory> result) {
                super.onResponse(resp, result);
                // Only successful lists are posted; on an error, listeners hear nothing.
                if (!resp.isError()) {
                    EventBusUtilsUp.post(new GoodsCategoryListRefresh(resp, result));
                }
            }
        });
    }

    /**
     * categoryId below 0 is the recommend list of stage -categoryId. type is the
     * GoodsListRefresh type the result is posted with.
     */
    public void fetchGoodsList(final int categoryId, final int type) {
        HttpUtilsUp.post(new RequestParams<List<GoodsInfo>>(HttpMgrUtils.goodsList) {
            @Override
            public void initParams(Map<String, Object> params) {
                // A negative categoryId, such as -3, is sent as it is, sign included.
                params.put("categoryId", categoryId);
                params.put("type", type);
            }

            @Override
            public List<GoodsInfo> hanleResponse(Response resp, String result) {
                List<GoodsInfo> goods = ResponseUtil.parseArray(result, GoodsInfo.class);
                // Goods are saved or updated, but nothing here deletes old rows, so goods the
                // server no longer lists stay in the local table.
                db.saveOrUpdateAll(goods);
                return goods;
            }

            @Override
            public void onResponse(Response resp, List<GoodsInfo> result) {
                super.onResponse(resp, result);
                // Posted on error too, tagged with the caller's type so list screens can tell
                // their own results apart.
                EventBusUtilsUp.post(new GoodsListRefresh(resp, type, result));
            }
        });
    }

    // 本地保存的商品列表
    public void loadGoodsList(final int categoryId, final int type) {
        TaskUtils.postGlobleTask(() -> {
            // Negative ids are matched against recommend_id, other ids against category_id. The
            // value itself is compared, so -3 matches rows whose recommend_id is -3.
            String column = categoryId < 0 ? "recommend_id" : "category_id";
            List<GoodsInfo> goods = db.find(GoodsInfo.class, WhereBuilder.b(column, "=", categoryId));
            EventBusUtilsUp.post(new GoodsListRefresh(goods, type));
        });
    }

    // 当前用户学段的推荐商品
    public void fetchRecommendGoodList() {
        int schoolType = Auth.getUserInfo().getSchoolType();
        // Only 2 and 3 are kept; any other school type falls back to 3. For example, type 1
        // fetches category -3.
        schoolType = schoolType == 2 || schoolType == 3 ? schoolType : 3;
        // The negated value selects a recommend list, and TYPE_RECOMMEND tags the resulting event.
        fetchGoodsList(schoolType * -1, GoodsListRefresh.TYPE_RECOMMEND);
    }

    public void fetchGoodsDesc(final int goodsId) {
        HttpUtilsUp.post(new RequestParams<GoodsDescInfo>(HttpMgrUtils.goodsDesc) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("goodsId", goodsId);
            }

            @Override
            public GoodsDescInfo hanleResponse(Response resp, String result) {
                // Goods descriptions are parsed but not saved.
                return ResponseUtil.parseObject(result, GoodsDescInfo.class);
            }

            @Override
            public void onResponse(Response resp, GoodsDescInfo result) {
                super.onResponse(resp, result);
                // Posted whether or not resp is an error.
                EventBusUtilsUp.post(new GoodsDescRefresh(resp, result));
            }
        });
    }
}
