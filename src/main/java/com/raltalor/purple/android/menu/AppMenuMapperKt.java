/*
 * Turns a parsed AppMenuDto into displayable menu entries in two steps that callers chain.
 * getAppMenu picks the first navigation whose type is "app_menu", or returns null when none
 * matches. toMenuItems then maps each node of that navigation, in order, to an AppMenuEntry. Each
 * entry's label comes from resolving the node's titles, and its target URL is normalized and then
 * passed through deep-link mapping.
 */
package com.raltalor.purple.android.menu;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.deeplink.DeepLinkNormalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppMenuMapperKt {

    private static final Navigation findAppMenu(AppMenuDto appMenuDto) {
        Iterator iterator = appMenuDto.getNavigation().iterator();

        Navigation result;
        do {
            if (!iterator.hasNext()) {
                result = null;
                break;
            }

            Object element = iterator.next();
            Navigation navigation = (Navigation) element;
            // areEqual accepts null, so a navigation with no type is skipped instead of throwing.
            if (Intrinsics.areEqual("app_menu", navigation.getType())) {
                result = (Navigation) element;
                break;
            }
        } while (true);

        return result;
    }

    private static final List<AppMenuEntry> mapNodes(Navigation navigation) {
        Iterable nodes = (Iterable) navigation.getNavigationNodes();
        // Presized to the node count when the nodes form a Collection, otherwise to 10.
        Collection entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(nodes, 10));

        for (NavigationNode node : (Iterable<NavigationNode>) nodes) {
            // all five constructor arguments defaulted
            AppMenuEntry entry = new AppMenuEntry();
            entry.setLabel(BundleUtils.resolve(node.getTitles()));
            entry.setActiveIconUrl(node.getActiveIconUrl());
            entry.setIconUrl(node.getIconUrl());
            // Order matters: the deep-link mapper receives the already normalized URL.
            entry.setTargetUrl(DeepLinkMapper.resolve(DeepLinkNormalizer.normalize(node.getTargetUrl())));
            entry.setAccess(node.getAccess());
            entries.add(entry);
        }

        return CollectionsKt.toList(entries);
    }

    public static final Navigation getAppMenu(final AppMenuDto appMenuDto) {
        Navigation entryList = findAppMenu(appMenuDto);

        return entryList;
    }


    /**
     * Needs a non-null navigation, since mapping reads its nodes at once; check getAppMenu's
     * result for null before passing it here.
     */
    public static final List<AppMenuEntry> toMenuItems(final Navigation appMenu) {
        return mapNodes(appMenu);
    }

}
