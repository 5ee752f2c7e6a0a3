/*
 * Builds a ColorStateList from a color selector XML stream. parseColorStateList skips to the first
 * start tag, and parseSelectorTag requires that tag to be named selector. parseSelector then walks
 * the item children, resolving each item's color and optional alpha through a theme or plain
 * resources, and turns the remaining boolean attributes into a state spec. Specs and colors are
 * kept in two parallel arrays indexed by listSize and are copied into exact-size arrays when the
 * selector closes or the document ends.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ColorStateListInflater {
    public static ColorStateList parseColorStateList(Resources resources, XmlPullParser parser, Resources.Theme theme) throws XmlPullParserException, IOException {
        int type = 0;
        AttributeSet attrs = Xml.asAttributeSet(parser);

        // Skips the prolog, text and comments; an empty document leaves type at END_DOCUMENT.
        while((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }

        if(type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        } else {
            return parseSelectorTag(resources, parser, attrs, theme);
        }
    }

    /**
     * Rejects any root element other than selector, reporting the parser position in the message.
     */
    private static ColorStateList parseSelectorTag(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if(!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        } else {
            return parseSelector(resources, parser, attrs, theme);
        }
    }

    private static ColorStateList parseSelector(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        // Items are taken only at this depth, so start tags nested deeper, such as children of an
        // item, are skipped.
        int innerDepth = parser.getDepth() + 1;
        // Both arrays advance together at listSize, and only their first listSize entries are
        // meaningful, which is why the results are copied out with arraycopy.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        while(true) {
            while(true) {
                int type = parser.next();
                // Reaching the end without a closing selector tag still yields the items read so
                // far.
                if(type == XmlPullParser.END_DOCUMENT) {
                    int[] colors = new int[listSize];
                    int[][] stateSpecs = new int[listSize][];
                    System.arraycopy(colorList, 0, colors, 0, listSize);
                    System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
                    return new ColorStateList(stateSpecs, colors);
                }

                int depth = parser.getDepth();
                // An end tag shallower than the items, such as the selector's own end tag, closes
                // the list.
                if(depth < innerDepth && type == XmlPullParser.END_TAG) {
                    int[] colors = new int[listSize];
                    int[][] stateSpecs = new int[listSize][];
                    System.arraycopy(colorList, 0, colors, 0, listSize);
                    System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
                    return new ColorStateList(stateSpecs, colors);
                }

                if(type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                    float alpha = 1.0F;
                    TypedArray array = obtainAttributes(resources, theme, attrs, R.styleable.ColorStateListItem);
                    // An item with no color falls back to Color.MAGENTA.
                    int baseColor = array.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                    // The framework android:alpha takes precedence over the app-namespace alpha;
                    // with neither, alpha stays 1.0 and the color is unchanged.
                    if(array.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                        alpha = array.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                    } else if(array.hasValue(R.styleable.ColorStateListItem_alpha)) {
                        alpha = array.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
                    }

                    // The array can be recycled here because the state loop reads attrs directly,
                    // not the TypedArray.
                    array.recycle();
                    int numStates = 0;
                    int attributeCount = attrs.getAttributeCount();
                    int[] stateSpec = new int[attributeCount];

                    int nextNumStates;
                    // numStates advances only for state attributes, so stateSpec is filled
                    // densely; for example, color, state_pressed=true and state_enabled=false give
                    // attributeCount 3, numStates 2 and a spec of [pressed, -enabled].
                    for(int index = 0; index < attributeCount; numStates = nextNumStates) {
                        int stateResId = attrs.getAttributeNameResource(index);
                        switch(stateResId) {
                        // Color and alpha describe the item's value rather than a state, so they
                        // are left out of the spec.
                        case android.R.attr.color:
                        case android.R.attr.alpha:
                        case R.attr.alpha:
                            nextNumStates = numStates;
                            break;
                        default:
                            nextNumStates = numStates + 1;
                            boolean checked = attrs.getAttributeBooleanValue(index, false);
                            // A false state is stored as a negative id, which StateSet matching
                            // reads as requiring that state to be absent.
                            if(!checked) {
                                stateResId = -stateResId;
                            }

                            stateSpec[numStates] = stateResId;
                        }
                        ++index;
                    }

                    // Drops the unused tail slots left behind by the skipped attributes.
                    stateSpec = StateSet.trimStateSet(stateSpec, numStates);
                    int color = modulateAlpha(baseColor, alpha);
                    // Both arrays are reassigned because append may return a new, larger array.
                    colorList = ArrayUtils.append(colorList, listSize, color);
                    stateSpecList = ArrayUtils.append(stateSpecList, listSize, stateSpec);
                    ++listSize;
                }
            }
        }
    }

    private static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] styleable) {
        TypedArray array;
        // A null theme uses plain resource lookup; otherwise the theme resolves the attributes,
        // with no default style attribute or resource.
        if(theme == null) {
            array = resources.obtainAttributes(attrs, styleable);
        } else {
            array = theme.obtainStyledAttributes(attrs, styleable, 0, 0);
        }

        return array;
    }

    private static int modulateAlpha(int color, float alphaMod) {
        int baseAlpha = Color.alpha(color);
        // This scales the existing alpha rather than replacing it: an opaque color (255) with
        // alphaMod 0.5 gives round(127.5) = 128.
        int alpha = Math.round(baseAlpha * alphaMod);
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
