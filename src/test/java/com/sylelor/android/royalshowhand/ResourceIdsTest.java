package com.sylelor.android.royalshowhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that res/ holds has the id, name and type that R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packagedResourcesKeepTheIdsOfR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // R.styleable's int fields are indexes into attribute arrays, not resource ids, so the
            // class is skipped.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                // Only static int fields are ids. Arrays and other members are skipped.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                int id = field.getInt(null);
                String where = type.getSimpleName() + "/" + field.getName();
                // Looked up under this test's package, which must be the app package that R
                // belongs to.
                int packaged = res.getIdentifier(field.getName(), type.getSimpleName(), getClass().getPackage().getName());
                // getIdentifier can't find a style by its field name when the style's name has
                // dots (field A_B for style A.B). In that case the entry name of the id is
                // compared instead.
                if (packaged == 0 && type == R.style.class && field.getName().equals(entryName(res, id))) {
                    packaged = id; // a style's name holds dots where the field has underscores
                }
                if (packaged == 0) {
                    continue; // not in res/
                }
                assertEquals(where, id, packaged);
                assertEquals(where, field.getName(), entryName(res, id));
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                checked++;
            }
        }
        // Without this check, the test would pass with nothing checked if no resource resolved.
        assertTrue("no resource of R was found", checked > 0);
    }

    private static String entryName(Resources res, int id) {
        try {
            // Dots become underscores so the name compares with the field name. It returns null
            // for an unpackaged id, so the comparison fails instead of throwing.
            return res.getResourceEntryName(id).replace('.', '_');
        } catch (Resources.NotFoundException absent) {
            return null;
        }
    }
}
