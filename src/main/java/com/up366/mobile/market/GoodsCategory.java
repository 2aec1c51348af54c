package com.up366.mobile.market;

import java.util.ArrayList;
import java.util.List;

/**
 * A market category: level 0 is a stage (e.g. 大学), level 1 a subject under the stage parentId.
 */
public class GoodsCategory {
    private int categoryId;
    private String categoryName;
    private int level;
    private int parentId;
    private int displayOrder;
    private List<GoodsCategory> childs = new ArrayList<>();

    /**
     * Keeps the category as a child only when this category is its parent.
     */
    public void add(GoodsCategory category) {
        if (category.getParentId() == categoryId) {
            childs.add(category);
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<GoodsCategory> getChilds() {
        return childs;
    }
}
