/*
 * Flattens a book's chapter tree into a depth-first list of TreeNode entries. Each node records
 * its depth, parent, whether it is first or last among its siblings, and whether it has child
 * chapters. The static cursor curNode links each node to the previous and next nodes in list
 * order, so parse calls must not run concurrently. Expansion flags are carried over from the
 * book's previous list by index.
 */
package com.up366.mobile.book.helper;

import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 解析节点
 */
public class ParseNodeHelper {
    public static List<TreeNode<CatalogPage>> parse(TreeBookChapter book) {
        List<TreeNode<CatalogPage>> nodeList = new ArrayList<>();
        List<CatalogChapter> cps = book.getChapters();
        for(CatalogChapter c : cps) {
            TreeNode<CatalogPage> node = new TreeNode<>();
            node.deep = 0;
            node.id = c.obj.getId();
            node.obj = c;
            // Head and end are found by identity against the full sibling list.
            node.isHead = c == cps.get(0);
            node.isEnd = c == cps.get(cps.size() - 1);
            // This value is provisional; parseUnits resets it and sets it true only when at least
            // one child is a chapter.
            node.hasSub = c.pages != null && c.pages.size() > 0;
            addNodeToList(nodeList, node);
            if(c.pages != null) {
                parseUnits(1, c.pages, node, nodeList);
            }
        }

        //复制旧列表的展开状态
        List<TreeNode<CatalogPage>> cList = book.getChapterList();
        // The copy is by position, and only when both lists have the same size; otherwise every
        // node keeps its default expansion.
        if(cList != null && cList.size() == nodeList.size()) {
            for(int i = 0; i < cList.size(); i++) {
                TreeNode<CatalogPage> oldNode = cList.get(i);
                TreeNode<CatalogPage> newNode = nodeList.get(i);
                newNode.isExpand = oldNode.isExpand;
            }
        }
        // The cursor is reset so the next parse starts a fresh chain whose first node has last ==
        // null.
        curNode = null;
        return nodeList;
    }

    private static TreeNode<CatalogPage> curNode;

    private static void addNodeToList(List<TreeNode<CatalogPage>> nodeList, TreeNode<CatalogPage> node) {
        if(curNode != null) {
            curNode.next = node;
        }
        node.last = curNode;
        nodeList.add(node);
        curNode = node;
    }

    private static void parseUnits(int deep, List<CatalogChapter> pages, TreeNode<CatalogPage> pNode, List<TreeNode<CatalogPage>> nodeList) {
        // A chapter whose children are all non-chapter entries ends up with hasSub == false,
        // because those entries are skipped.
        pNode.hasSub = false;
        for(CatalogChapter page : pages) {
            if(!page.obj.isChapter()) {
                continue;
            }

            TreeNode<CatalogPage> node = new TreeNode<>();
            node.deep = deep;
            node.id = page.obj.getId();
            node.obj = page;
            node.parent = pNode;
            node.isHead = page == pages.get(0);
            node.isEnd = page == pages.get(pages.size() - 1);
            node.hasSub = page.pages != null && page.pages.size() > 0;

            addNodeToList(nodeList, node);

            if(page.pages != null && page.pages.size() > 0) {
                parseUnits(deep + 1, page.pages, node, nodeList);
            }
            pNode.hasSub = true;
        }
    }
}
