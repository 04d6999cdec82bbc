/*
 * Builds a ContentBundle from a package's XML files and resolves locale-keyed text maps.
 * loadContentBundle lists the numbered page index and table of contents files through
 * ContentStorage, and falls back to the unnumbered pair. It parses each file with one Simple XML
 * Persister in non-strict mode and merges the results. The public text helpers all delegate to one
 * private lookup.
 */
package com.raltalor.purple.android.commons.bundle

import com.raltalor.purple.android.content.ContentStorage
import io.reactivex.Single
import org.simpleframework.xml.core.Persister
import java.util.Locale

/**
 * Loads the content bundle of an installed package and picks texts out of its localised maps
 * (locale to text, as in Content.getTitles()).
 */
object BundleUtils {

    private val PAGES_FILE = Regex("pages-.+\\.xml", RegexOption.IGNORE_CASE)
    private val TOC_FILE = Regex("toc-.+\\.xml", RegexOption.IGNORE_CASE)
    private const val LEGACY_PAGES_FILE = "pages.xml"
    private const val LEGACY_TOC_FILE = "TOC.xml"
    private const val TOC_NAVIGATION = "toc"

    /**
     * Reads the package's page index ("pages-<bundle>.xml") and table of contents
     * ("TOC-<bundle>.xml") files into one bundle, pages in page index order. A package with only
     * the unnumbered "pages.xml" and "TOC.xml" is a legacy bundle.
     */
    @JvmStatic
    fun loadContentBundle(storage: ContentStorage): Single<ContentBundle> = Single.fromCallable {
        val persister = Persister()
        // Names are sorted so the files parse in a fixed order, and the regexes ignore case, so
        // TOC-a.xml and toc-a.xml both match. The sortedBy below is stable, so pages with the same
        // pageIndex keep this file order.
        var pagesFiles = storage.listFiles { _, name -> PAGES_FILE.matches(name) }.orEmpty().sorted()
        var tocFiles = storage.listFiles { _, name -> TOC_FILE.matches(name) }.orEmpty().sorted()
        // Legacy mode is chosen only when no numbered page index exists. The numbered TOC list is
        // then replaced too, and becomes empty if TOC.xml is absent.
        val legacy = pagesFiles.isEmpty() && storage.exists(LEGACY_PAGES_FILE)
        if (legacy) {
            pagesFiles = listOf(LEGACY_PAGES_FILE)
            tocFiles = if (storage.exists(LEGACY_TOC_FILE)) listOf(LEGACY_TOC_FILE) else emptyList()
        }
        // use closes each stream even when parsing throws, and any failure ends the Single with
        // that error.
        val contents = pagesFiles.flatMap { file ->
            storage.openStream(file).use { persister.read(Index::class.java, it, false).contents }
        }
        val navigations = tocFiles.map { file ->
            storage.openStream(file).use { persister.read(Navigation::class.java, it, false) }
        }
        ContentBundle().apply {
            index = Index().apply { setContents(contents.sortedBy { it.pageIndex }) }
            setNavigations(navigations)
            isLegacyBundle = legacy
        }
    }

    /**
     * The bundle's table of contents: its "toc" navigation, else its first one, else null.
     */
    @JvmStatic
    fun getNavigation(bundle: ContentBundle): Navigation? =
        bundle.findNavigationByType(TOC_NAVIGATION) ?: bundle.navigations.firstOrNull()

    /**
     * The text for the default locale: its full tag ("de_DE"), then its language ("de"), else the
     * text of the first locale in order; null for an empty map.
     */
    private fun localized(texts: Map<String, String>?): String? {
        if (texts.isNullOrEmpty()) return null
        val locale = Locale.getDefault()
        // Example with default locale de_DE and texts {en=A, fr=B}: there is no de_DE or de key,
        // so the smallest key, en, gives A.
        return texts[locale.toString()] ?: texts[locale.language] ?: texts.toSortedMap().values.first()
    }

    @JvmStatic
    fun getLocalizedTitle(titles: Map<String, String>?): String? = localized(titles)

    @JvmStatic
    fun resolveTitle(titles: Map<String, String>?): String? = localized(titles)

    @JvmStatic
    fun resolve(texts: Map<String, String>?): String? = localized(texts)

    @JvmStatic
    fun join(texts: Map<String, String>?): String? = localized(texts)

    @JvmStatic
    fun stringify(texts: Map<String, String>?): String? = localized(texts)

    @JvmStatic
    fun toDisplayText(texts: Map<String, String>?): String? = localized(texts)
}
