/*
 * Runs the catalog Room database in memory under Robolectric and checks its DAOs against each
 * other. Each test seeds rows through the publication, issue, content and preview DAOs, parents
 * first, and reads the result back through a DAO other than the one that wrote or deleted it. Both
 * builders give every issue the publication p1, so p1 must be inserted before any issue.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Room
import com.raltalor.purple.android.catalog.type.IssueType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The catalog.db rules the sync rests on: saving a known issue updates it in place (its contents
 * and preview stay), deleting an issue takes its contents, issues flagged deleteOnLogout are listed
 * (logout looks them up there to remove them), and only publications nothing refers to are cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogDatabaseTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own empty database.
     * Main-thread queries are allowed because the tests call the blocking DAO methods directly.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CatalogDatabase::class.java)
        .allowMainThreadQueries().build()

    /**
     * Closing the in-memory database discards all of its rows.
     */
    @After
    fun close() = db.close()

    private fun publication(id: String) =
        CatalogPublicationEntity(id, id, PublicationType.KIOSK, true, CatalogPublicationTocStyle.SMALL, mapOf("k" to "v"))

    /**
     * Every issue built here points to publication p1 and is bought by subscription code. Only the
     * id, the version and deleteOnLogout vary.
     */
    private fun issue(id: String, version: Int, deleteOnLogout: Boolean = false) = CatalogIssueEntity(
        id, version, "Issue $id", "alias-$id", null, IssueType.ISSUE, 100, 1_000, null, true, false,
        setOf(CatalogPurchaseOption.SUBSCRIPTION_CODE), false, deleteOnLogout, mapOf(), "p1"
    )

    @Test
    fun savingAKnownIssueUpdatesItAndKeepsItsContentsAndPreview() {
        db.publicationDao().insert(publication("p1"))
        db.issueDao().insert(issue("i1", 1))
        db.issueContentDao().insert(CatalogIssueContentEntity("c1", "u1", 10, CatalogIssueContentType.CONTENT_BUNDLE, "i1", null))
        db.previewIssueDao().insert(CatalogPreviewIssueEntity("v1", 1, 5, "i1", "p1"))

        // Inserting p1 and i1 a second time, now at version 2, is the update under test. The
        // assertions below expect content c1 and preview v1 still to point at i1 afterwards.
        db.publicationDao().insert(publication("p1"))
        db.issueDao().insert(issue("i1", 2))

        val stored = db.issueDao().getById("i1")
        assertEquals(2, stored.getVersion())
        assertEquals(setOf(CatalogPurchaseOption.SUBSCRIPTION_CODE), stored.purchasedBy)
        assertEquals(listOf("c1"), stored.issueContents.map { it.id })
        assertEquals("i1", db.previewIssueDao().getById("v1").issue.getId())
    }

    @Test
    fun deletingAnIssueTakesItsContentsAndLogoutIssuesAreListed() {
        db.publicationDao().insert(publication("p1"))
        db.issueDao().insert(issue("i1", 1))
        db.issueDao().insert(issue("i2", 1, deleteOnLogout = true))
        db.issueContentDao().insert(CatalogIssueContentEntity("c1", "u1", 10, CatalogIssueContentType.ASSET, "i1", null))

        // Before anything is deleted, loadAll is expected to return both issues, i1 then i2.
        assertEquals(listOf("i1", "i2"), runBlocking { db.issueDao().loadAll() }.map { it.getId() })
        db.issueDao().deleteById("i1").blockingAwait()

        assertTrue(db.issueContentDao().findByIssueId("i1").isEmpty())
        assertEquals(listOf("i2"), runBlocking { db.issueDao().findByIds(listOf("i1", "i2")) }.map { it.getId() })
    }

    @Test
    fun onlyOrphanPublicationsAreCleared() {
        db.publicationDao().insert(publication("p1"))
        db.publicationDao().insert(publication("p2"))
        db.issueDao().insert(issue("i1", 1))

        // At this point i1 refers to p1 and nothing refers to p2, so i1 must still reach its
        // publication after the call.
        db.publicationDao().deleteOrphans()

        assertEquals("p1", db.issueDao().getById("i1").publication.getId())
        // Once i1 is deleted, no issue refers to p1 any more. The second deleteOrphans then runs
        // with every publication unreferenced, and the final check expects the issue list to be
        // empty.
        db.issueDao().deleteById("i1").blockingAwait()
        db.publicationDao().deleteOrphans()
        assertTrue(runBlocking { db.issueDao().loadAll() }.isEmpty())
    }
}
