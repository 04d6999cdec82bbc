/*
 * Checks resource-id holder classes against the app's real resources. Every static int field of
 * each listed holder must resolve to a resource of the type named with it. Every file in the
 * layout source directory must inflate under the app theme.
 */
package com.raltalor.purple.android.resourceids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.raltalor.purple.android.di.BoolRes;
import com.raltalor.purple.android.di.ColorRes;
import com.raltalor.purple.android.di.IdRes;
import com.raltalor.purple.android.di.LayoutRes;
import com.raltalor.purple.android.di.StringRes;
import com.raltalor.purple.android.di.StyleRes;
import com.raltalor.purple.android.plugin.firebase.inappmessaging.InAppMessagingResourceIds;
import com.raltalor.purple.android.resources.strings.general.ErrorStringIds;
import com.raltalor.purple.android.resources.strings.general.GeneralStringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceHoldersTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void hardCodedIdsResolveToResourcesOfTheTypeTheCodeReads() throws Exception {
        // Two classes named StringIds come from different packages; the unqualified one is this
        // package's.
        assertAllOfType("string", StringIds.class, ErrorStringIds.class, InAppMessagingResourceIds.class,
                com.raltalor.purple.android.content.manager.StringIds.class, StringRes.class);
        assertAllOfType("bool", BoolRes.class, GeneralStringIds.class);
        assertAllOfType("color", ColorRes.class);
        assertAllOfType("dimen", DimenIds.class);
        assertAllOfType("id", IdRes.class);
        assertAllOfType("layout", LayoutRes.class);
        assertAllOfType("animator", AnimatorIds.class);
        assertAllOfType("style", ColorIds2.class, StyleRes.class);
        // read as a notification icon, a string array: the use decides the type
        assertAllOfType("drawable", com.raltalor.purple.android.content.manager.LayoutIds.class);
        assertAllOfType("mipmap", MenuIds.class);
        // This package's LayoutIds, distinct from the content.manager one above; its primaryId is
        // an array with four entries.
        assertEquals("array", resources.getResourceTypeName(LayoutIds.primaryId));
        assertEquals(4, resources.getStringArray(LayoutIds.primaryId).length);
    }

    @Test
    public void eachLayoutInflates() throws Exception {
        // The app theme resolves the theme attributes the layouts refer to.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.raltalor.purple.android.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup parent = new FrameLayout(context);
        // The path is relative to the working directory, so the test must run from the module's
        // directory; otherwise list returns null and assertNotNull fails.
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        for (String file : files) {
            // Drops ".xml": a file "item_row.xml" gives "item_row", the R.layout field read next.
            String name = file.substring(0, file.length() - ".xml".length());
            int id = com.raltalor.purple.android.R.layout.class.getField(name).getInt(null);
            // The parent gives the root its layout params; attachToRoot false keeps the view out
            // of the parent.
            assertNotNull(name, inflater.inflate(id, parent, false));
        }
    }

    private void assertAllOfType(String type, Class<?>... holders) throws IllegalAccessException {
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                // Only static int fields are checked; other fields of a holder are skipped.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    // getResourceTypeName throws for an id with no resource, which also fails the
                    // test; the message names Holder.field.
                    assertEquals(holder.getSimpleName() + "." + field.getName(), type,
                            resources.getResourceTypeName(field.getInt(null)));
                }
            }
        }
    }
}
