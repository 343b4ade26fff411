/*
 * Compares each int field in the nested classes of the app's R and of net.brarilor.android.R with
 * the id that the built resources give the same type and name, and fails on the first mismatch,
 * naming it type/name.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every resource that the app has under a name of the committed R classes has the id they give it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void resourcesHaveTheCommittedIds() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[]{R.class, net.brarilor.android.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    // styleable ints are indexes into attribute arrays rather than resource ids,
                    // and its arrays are int[], so both are skipped.
                    if (field.getType() != int.class || type.getSimpleName().equals("styleable")) {
                        continue;
                    }
                    int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "ir.prinolix.soren");
                    // getIdentifier returns 0 for names the app lacks, and those are skipped; the
                    // final count makes sure that more than 100 resources were actually compared.
                    if (id != 0) {
                        assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                        checked++;
                    }
                }
            }
        }
        assertTrue(checked > 100);
    }
}
