/*
 * Opens a course book's study screen through BookTestBase and drives its HTML catalog. It calls
 * the catalog's JavaScript interface methods directly, then checks the downloaded files, the
 * dialogs shown and the intents started. Ownership rows go into the server's tables through
 * ownBook, and the login comes after them but before the book is opened. The device starts on
 * wifi, unless a test switches the network before opening.
 */
package com.up366.mobile.book;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookStudyTest extends BookTestBase {

    @Test
    public void anOwnedBookOpensWithItsDownloadedCatalogAndChapters() throws Exception {
        // The teacher (uid 1001) is recorded as owning the book before logging in. The course list
        // then finds it owned and opens the study screen directly.
        ownBook(1001, "bk00000001", 30, 335);
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        // The catalog interface becomes available only once the downloaded HTML catalog has loaded
        // in the page.
        ChapterJSInterface catalog = htmlCatalog(study);

        // The catalog's HTML is downloaded under the book's directory in the flipbook folder.
        assertTrue(bookFile("bk00000001", "resources", "mobile", "bookCatalog.html").exists());
        JSONObject book = JSON.parseObject(catalog.getBookInfo());
        // The book info reports isFree as 1 for an owned book, and the chapter tree includes its
        // units.
        assertEquals(1, book.getIntValue("isFree"));
        assertTrue(book.getJSONArray("children").toString().contains("Unit 2 Campus Life"));

        catalog.downloadChapter("ch00000102");
        waitFor("the chapter's pages", () -> bookFile("bk00000001", "ch00000102", "1.html").exists());
        // The download state comes back as JSON keyed by chapter id: 2 once the chapter's pages
        // are on disk, and 0 after deleteChapter.
        assertEquals("{\"ch00000102\":2}", catalog.getContentChapterDownloadState("ch00000102"));
        catalog.deleteChapter("ch00000102");
        assertEquals("{\"ch00000102\":0}", catalog.getContentChapterDownloadState("ch00000102"));
    }

    @Test
    public void aTriedBookOpensItsFreeChaptersOnlyAndOffersItself() {
        loginAs("student2", "study123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        ChapterJSInterface catalog = htmlCatalog(study);
        // On a trial, as for student2 here, isFree is 0.
        assertEquals(0, JSON.parseObject(catalog.getBookInfo()).getIntValue("isFree"));

        // Studying a paid chapter on a trial shows the "must buy first" dialog instead of opening
        // it.
        catalog.study("ch00000102", "");
        waitFor("the dialog", () -> dialogTexts().toString().contains("本章节是收费章节\n您需要购买后才能使用"));
        catalog.buyBook(401);
        waitFor("the purchase", () -> shadowOf(study).peekNextStartedActivity() != null);
        // The int goods id 401 passed to buyBook arrives as the string "401" in the BuyGood extra.
        assertEquals("401", ((BuyGood) shadowOf(study).getNextStartedActivity().getSerializableExtra("good")).getGoodsIds());
    }

    @Test
    public void theCatalogOpensTheBooksWrongQuestionsWordsAndTraining() {
        // The student account's uid is 2001.
        ownBook(2001, "bk00000001", 20, 345);
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        ChapterJSInterface catalog = htmlCatalog(study);

        catalog.openWrongQuestion();
        waitFor("the wrong questions", () -> shadowOf(study).peekNextStartedActivity() != null);
        // The wrong-question screen is built from the catalog's intent, and it counts as loaded
        // once a question from the server shows.
        WrongNoteDetailActivity wrong = Robolectric.buildActivity(WrongNoteDetailActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        waitFor("the book's wrong questions", () -> texts(wrong).contains("问候语"));

        catalog.openWordNote();
        waitFor("the word note", () -> shadowOf(study).peekNextStartedActivity() != null);
        Intent words = shadowOf(study).getNextStartedActivity();
        assertEquals(WordNoteActivity.class.getName(), words.getComponent().getClassName());
        // The word note opens for the book's own id.
        assertEquals("bk00000001", words.getStringExtra("bookId"));

        // The knowledge id (third argument) and the count (fifth) are carried into the
        // exercise_data JSON, as the asserts below check.
        catalog.trainingMode("3", "3", "kn001", "1", "5");
        waitFor("the training", () -> shadowOf(study).peekNextStartedActivity() != null);
        Intent training = shadowOf(study).getNextStartedActivity();
        assertEquals("selfstudy", training.getStringExtra("exercise_type"));
        assertEquals("kn001", JSON.parseObject(training.getStringExtra("exercise_data")).getString("knowledgeId"));
        assertEquals("5", JSON.parseObject(training.getStringExtra("exercise_data")).getString("num"));
    }

    @Test
    public void anOutdatedCatalogIsDownloadedAgain() throws Exception {
        // The directory must not exist yet, so mkdirs returns true. The check file then holds a
        // value unlike the server's fileId.
        File catalog = bookFile("bk00000001");
        assertTrue(catalog.mkdirs());
        Files.write(new File(catalog, "checkFile").toPath(), "an-older-version".getBytes());
        ownBook(1001, "bk00000001", 30, 335);
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        htmlCatalog(study);
        // Opening the catalog replaced the check file's content with the book's fileId from the
        // server, which shows the catalog was fetched again.
        assertEquals(server.table("books").getJSONObject(0).getString("fileId"),
                new String(Files.readAllBytes(new File(catalog, "checkFile").toPath())).trim());
    }

    @Test
    public void aChapterWhoseFileIsGoneOffersToRetry() {
        // The fifth node of the first book's tree is given a fileId the server has no file for.
        // The chapter download below then fails and offers a retry.
        server.table("books").getJSONObject(0).getJSONArray("tree").getJSONObject(4).put("fileId", "gone");
        ownBook(1001, "bk00000001", 30, 335);
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        htmlCatalog(study).downloadChapter("ch00000102");
        waitFor("the dialog", () -> dialogTexts().toString().contains("获取下载信息失败！"));
        assertTrue(dialogTexts().toString().contains("点击重试"));
    }

    @Test
    public void offWifiTheUserMayRefuseTheDownload() {
        // Switching to mobile data before the book opens makes the catalog download ask first.
        connectedBy(ConnectivityManager.TYPE_MOBILE);
        ownBook(1001, "bk00000001", 30, 335);
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        // Tapping the negative button refuses the download.
        waitFor("the dialog", () -> dialogTexts().toString().contains("确定在非wifi状态下下载吗？"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The download's own dialog, under the question, tells of it.
        waitFor("the refusal", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains("下载失败：取消下载！\n\n点击重试")));
        // With the download refused, no check file is written.
        assertFalse(bookFile("bk00000001", "checkFile").exists());
    }
}
