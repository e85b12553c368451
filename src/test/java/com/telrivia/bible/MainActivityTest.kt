/*
 * Robolectric tests that launch MainActivity and check startup. The first checks that the database
 * loaded 66 books and 1189 chapter entries and that the five tabs appear once the mode prompt is
 * answered. The second leaves a navigation request pending across a recreate and expects it to be
 * used up, with the reading tab selected.
 */
package com.telrivia.bible

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bible.BibleDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startOpensTheBibleAndShowsTheFiveTabs() {
        // bookCache holds one entry for each chapter, 1189 in all.
        assertEquals(66, BibleDatabase.books.size)
        assertEquals(1189, BibleDatabase.bookCache.size)
        // First run: the senior-mode prompt comes first; choosing the standard mode closes it.
        compose.onNodeWithText("标准模式", substring = true).performClick()
        for (label in listOf("阅读", "朗读", "声音", "灵修", "我的")) {
            compose.onNodeWithText(label, useUnmergedTree = true).assertExists()
        }
    }

    @Test
    fun aRequestPendingWhenANewActivityStartsIsHandledOnceTheTabsStand() {
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        // A widget tap at a cold start sets the request before the NavHost has its graph.
        MainActivity.pendingNavRequest.value = Triple(43, 3, 16)
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        // A null value means the rebuilt activity took the request and cleared it.
        assertNull(MainActivity.pendingNavRequest.value)
        compose.onNode(hasText("阅读") and isSelected()).assertExists()
    }
}
