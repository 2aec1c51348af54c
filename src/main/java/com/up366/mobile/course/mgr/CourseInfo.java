package com.up366.mobile.course.mgr;

import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_info")
public class CourseInfo {
    @Column(name = "course_id", isId = true, autoGen = false)
    private int courseId;
    @Column(name = "subject_id")
    private int subjectId;
    @Column(name = "course_name")
    private String courseName;
    @Column(name = "course_code")
    private String courseCode;
    @Column(name = "stage_id")
    private int stageId;
    @Column(name = "organ_id")
    private int organId;
    @Column(name = "is_shelf")
    private int isShelf;
    @Column(name = "is_goods")
    private int isGoods;

    @Column(name = "display_order")
    private int displayOrder;				// 用于记录数据保存时候的顺序

    private transient boolean isFold = false;
    /**
     * Not a column, so the course row does not store its books; they live in course_book_info and
     * are re-attached on load. Starts as an empty list so callers can add to it without a null
     * check, though setBooks may replace it with null.
     */
    private List<CourseBookInfo> books = new ArrayList<>();


    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public boolean isFold() { return isFold;}
    public void setIsFold(boolean isFold) {this.isFold = isFold;}

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public boolean isShelf() {
        return isShelf == 1;
    }

    public List<CourseBookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<CourseBookInfo> books) {
        this.books = books;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public boolean isGoods() {
        return isGoods == 1;
    }

    /**
     * Reads Auth.cur() for study progress and purchase data, so it needs a current user. Call it
     * after books are filled; with a null list it does nothing.
     */
    public void setUpBookBuyStatus() {
        if (books != null) {
            // Sorts newest study first. If b1 was last studied at 5000 and b2 at 3000, t2 < t1
            // returns -1, so b1 comes first. Equal times return 0 and keep their relative order.
            Collections.sort(books, (b1, b2) -> {
                long t1 = Auth.cur().bookProgress().get(b1.getBookId()).getLastStudyTime();
                long t2 = Auth.cur().bookProgress().get(b2.getBookId()).getLastStudyTime();
                return t2 < t1 ? -1 : t2 == t1 ? 0 : 1;
            });
            for (CourseBookInfo book : books) {
                // For a course whose isShelf is 1, every book gets endTime 0 and the purchase
                // lookup is skipped.
                if (this.getIsShelf() == 1) {
                    book.setEndTime(0);
                    continue;
                }
                // Only a bought book with a product record gets a real end date. Not bought, or
                // bought with no product info, both give 0, which getRemainDay turns into a
                // negative day count.
                boolean bBuy = Auth.cur().book().hasBuy(courseId, book.getBookId(), book.isGoods());
                if (bBuy) {
                    ProductInfo productInfo = Auth.cur().book().getProductInfo(book.getBookId());
                    if (productInfo != null) {
                        book.setEndTime(productInfo.getEndDate());
                    } else {
                        book.setEndTime(0);
                    }
                } else {
                    book.setEndTime(0);
                }
            }
        }
    }
}
