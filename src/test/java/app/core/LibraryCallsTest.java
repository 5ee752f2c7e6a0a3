/*
 * Robolectric tests in three parts. The first compares ColorStateListInflater's parsing of an
 * appcompat selector with the framework's own result. The second checks that XML whose root is not
 * a selector is rejected. The third pins CodeFilter's accepted codes to 34 through 38.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.R;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void selectorParsesToTheColorsAndroidGives() throws Exception {
        int selector = android.support.v7.appcompat.R.color.abc_primary_text_material_light;
        ColorStateList parsed = ColorStateListInflater.parseColorStateList(resources, resources.getXml(selector), null);
        ColorStateList expected = resources.getColorStateList(selector, null);
        // A negative attribute means the state must be absent, so the three sets are disabled,
        // enabled and no state at all.
        int[][] states = {{-R.attr.state_enabled}, {R.attr.state_enabled}, {}};
        for (int[] state : states) {
            assertEquals(expected.getColorForState(state, 0), parsed.getColorForState(state, 0));
        }
        // The disabled and enabled colours must differ, so a parser that ignored state attributes
        // could not pass the loop above.
        assertTrue(parsed.getColorForState(states[0], 0) != parsed.getColorForState(states[1], 0));
    }

    @Test
    public void parserWhoseRootIsNoSelectorThrows() throws Exception {
        try {
            // tab_item is a layout, so its root tag is not selector.
            ColorStateListInflater.parseColorStateList(resources, resources.getXml(com.lorsatec.proud.messeger.R.layout.tab_item), null);
            // Reached only if parsing returned normally instead of throwing.
            fail();
        } catch (XmlPullParserException expected) {
            assertTrue(expected.getMessage().contains("invalid color state list tag"));
        }
    }

    @Test
    public void allowedCodesAre34To38() {
        for (int code = 34; code <= 38; code++) {
            // Both edges are checked along with one step past each, so an off-by-one in either
            // bound fails.
            assertTrue(CodeFilter.isAllowedCode(code));
        }
        assertFalse(CodeFilter.isAllowedCode(33));
        assertFalse(CodeFilter.isAllowedCode(39));
    }
}
