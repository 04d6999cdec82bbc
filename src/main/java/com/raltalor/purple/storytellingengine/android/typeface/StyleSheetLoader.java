/*
 * Loads one style sheet whose path comes from EngineConfig, with two parsers available.
 * CSSOMParser builds a DOM sheet that getStyle searches for a class with an optional text style.
 * CSSFactory builds a StyleSheet, which is also stored in a shared Cache under the resolved path.
 * The constructor parses only the form selected by the config flag; the other form is parsed on
 * first use. Both forms are kept in a field once parsed, but a null result is not kept, so a
 * missing sheet is looked up again on every call.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.cache.Cache;
import com.steadystate.css.parser.CSSOMParser;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import cz.vutbr.web.css.CSSException;
import cz.vutbr.web.css.CSSFactory;
import cz.vutbr.web.css.StyleSheet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StyleSheetLoader {

    private static final Logger LOG = LoggerFactory.getLogger(StyleSheetLoader.class);

    private final Cache<StyleSheet> cache;
    private final FontResourceStore resource;
    private CSSStyleSheet domSheet;
    private StyleSheet styleSheet;
    private final String path;

    public StyleSheetLoader(Cache<StyleSheet> cache, EngineConfig engineConfig, FontResourceStore resource) {
        this.cache = cache;
        this.resource = resource;
        this.path = engineConfig.getStyleSheetPath();

        initialize(engineConfig);
    }

    /**
     * The store's resolved path is used only as the cache key; reading still uses the configured
     * path.
     */
    private String resolvePath() {
        try {
            return resource.resolvePath(path);
        } catch (Exception e) {
            // the store may throw FileNotFoundException without declaring it
            if (e instanceof FileNotFoundException) {
                return path;
            }
            // Any other exception propagates, out of the constructor or getStyleSheet.
            throw e;
        }
    }

    private synchronized CSSStyleSheet getDomSheet() {
        if (domSheet == null)
            domSheet = parseDomSheet();

        return domSheet;
    }

    /**
     * Example: with cssClass "title", selector "title" matches only when textStyle is empty.
     * Selector "title.bold" matches textStyle "bold". Selector "a.b.c" splits into three parts and
     * never matches, and plain "title" never matches when textStyle is set.
     */
    private CSSStyleDeclaration findStyle(String cssClass, String textStyle, CSSStyleRule crule) {
        String selector = crule.getSelectorText();
        if (selector.equals(cssClass) && TextUtils.isEmpty(textStyle)) {
            return crule.getStyle();
        } else if (selector.contains(".")) {
            String[] parts = selector.split("\\.");
            if (parts.length != 2)
                return null;
            else if (parts[0].equals(cssClass) && parts[1].equals(textStyle))
                return crule.getStyle();
        }

        return null;
    }

    /**
     * Rules are scanned in sheet order and the first match wins. A null sheet yields null.
     */
    private CSSStyleDeclaration findStyleIn(CSSStyleSheet sheet, String cssClass, String textStyle) {
        if (sheet != null) {
            CSSRuleList rules = sheet.getCssRules();
            for (int i = 0, length = rules.getLength(); i < length; i++) {
                CSSRule rule = rules.item(i);

                // 1 is the style rule type
                if (rule.getType() == 1) {
                    CSSStyleDeclaration foundInSheet = findStyle(cssClass, textStyle, (CSSStyleRule) rule);
                    if (foundInSheet != null)
                        return foundInSheet;
                }
            }
        }

        return null;
    }

    private CSSStyleSheet parseDomSheet() {
        if (!TextUtils.isEmpty(path)) {
            if (resource.exists(path)) {
                // Try-with-resources closes the stream. A read failure is logged and leads to a
                // null return.
                try (InputStream is = resource.openStream(path)) {
                    CSSStyleSheet sheet = new CSSOMParser(
                    ).parseStyleSheet(new InputSource(
                            new InputStreamReader(is, "UTF-8")), null,
                            null);
                    return sheet;
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }

        return null;
    }

    /**
     * The cache is checked before the empty-path test, so resolvePath runs even when no path is
     * configured.
     */
    private StyleSheet parseStyleSheet() {
        String resolvedPath = resolvePath();

        if (cache.contains(resolvedPath)) {
            return cache.get(resolvedPath);
        }

        StyleSheet styleSheet;
        if (!TextUtils.isEmpty(path)) {
            if (resource.exists(path)) {
                try (InputStream is = resource.openStream(path)) {
                    styleSheet = CSSFactory.parseString(IOUtils.toString(is, Charsets.UTF_8), null);

                    // Only successful parses reach the cache, so a failed path is parsed again on
                    // the next call.
                    cache.put(resolvedPath, styleSheet);

                    return styleSheet;
                } catch (IOException | CSSException e) {
                    LOG.error("error: {}", e.getMessage(), e);
                }
            }
        }

        return null;
    }

    private void initialize(EngineConfig engineConfig) {
        if (engineConfig.isJStyleParserEnabled()) {
            getStyleSheet();
        } else {
            getDomSheet();
        }
    }

    public synchronized StyleSheet getStyleSheet() {
        if (styleSheet == null)
            styleSheet = parseStyleSheet();

        return styleSheet;
    }

    /**
     * Always searches the DOM sheet, whatever the parser flag, so this may trigger the first DOM
     * parse.
     */
    public synchronized CSSStyleDeclaration getStyle(String cssClass, String textStyle) {
        return findStyleIn(getDomSheet(), cssClass, textStyle);
    }
}
