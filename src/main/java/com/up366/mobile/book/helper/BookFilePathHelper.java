/*
 * Derives on-disk locations and download descriptors for one book. The book catalog sits in a
 * directory named by the book id, and each chapter sits in a subdirectory of it. The HTML catalog
 * path is taken from the catalog's config.json when that names an existing file, otherwise from a
 * fixed default.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.common.utils.AppFileUtils;

public class BookFilePathHelper {
    private final BookInfoStudy book;

    public BookFilePathHelper(BookInfoStudy book) {
        this.book = book;
    }

    /**
     * The root of this book's files under the flipbook directory; the config.json and default
     * catalog paths below are resolved against it.
     */
    public String getCatalogDir() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    /**
     * Chapter content is nested inside the catalog directory, in a folder named by the chapter id.
     */
    public String getContentDir(String chapterId) {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapterId);
    }

    public String getFileId() {
        return book.getFileId();
    }

    /**
     * Builds the whole-book package descriptor, keyed by book id, unzipped into the catalog
     * directory. Its version is the book's file id.
     */
    public DownloadInfo getDownloadInfo() {
        new DownloadInfo();
        DownloadInfo info = new DownloadInfo();
        info.setKey(book.getBookId());
        info.setFilePath(FileUtilsUp.join(getCatalogDir(), "/"));
        info.setNeedUnzip(true);
        info.setName(book.getBookName());
        // Type 1 marks a whole-book download, and the chapter descriptor below uses 2.
        info.setDowntype(1);
        info.setNeedCheck(true);
        info.setFileVersion(String.valueOf(book.getFileId()));
        info.setDownloadUrl("?");
        info.setFileMD5("?");
        info.setFilesize(-1);
        info.setState(1);
        return info;
    }

    /**
     * Builds the chapter package descriptor, keyed by chapter id, with the chapter's file id as
     * its version and the chapter directory as its target.
     */
    public DownloadInfo getDownloadInfo(ChapterInfo info) {
        DownloadInfo d = new DownloadInfo();
        d.setKey(info.getId());
        d.setFilePath(FileUtilsUp.join(getContentDir(info.getId()), "/"));
        d.setNeedUnzip(true);
        d.setName(info.getName());
        d.setDowntype(2);
        d.setNeedCheck(true);
        d.setFileVersion(String.valueOf(info.getFileId()));
        d.setDownloadUrl("?");
        d.setFileMD5("?");
        d.setFilesize(-1);
        d.setState(1);
        return d;
    }

    /**
     * Returns null when config.json is missing or empty, or when it does not parse to an object.
     * Otherwise its catalogPath is joined to the catalog directory.
     */
    private String getConfigPath() {
        String path = FileUtilsUp.getFileContent(FileUtilsUp.join(getCatalogDir(), "config.json"));
        if(StringUtils.isEmptyOrNull(path))
            return null;
        JSONObject obj = JSON.parseObject(path);
        if(obj == null)
            return null;
        return FileUtilsUp.join(getCatalogDir(), obj.getString("catalogPath"));
    }

    /**
     * If the configured catalog is not an existing file, this falls back to
     * resources/mobile/bookCatalog.html under the catalog directory. The result is therefore never
     * null, though the file may not exist.
     */
    public String getHtmlCatalogPath() {
        String path = getConfigPath();
        if(FileUtilsUp.isFileExists(path))
            return path;
        return FileUtilsUp.join(getCatalogDir(), "resources/mobile/bookCatalog.html");
    }

    /**
     * True only if the path chosen by getHtmlCatalogPath exists on disk.
     */
    public boolean existsHtmlChapter() {
        return FileUtilsUp.isFileExists(getHtmlCatalogPath());
    }
}
