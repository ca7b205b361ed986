package testing;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * Text measures in proportion to the text size, where the legacy Paint shadow gives zero font
 * metrics and widths by character count only (the toolkit's fitting loops need sizes that grow).
 */
@Implements(Paint.class)
public class MetricsPaint extends ShadowPaint {
    @RealObject private Paint paint;

    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        float size = paint.getTextSize();
        if (metrics != null) {
            metrics.top = -size;
            metrics.ascent = -0.9f * size;
            metrics.descent = 0.25f * size;
            metrics.bottom = 0.3f * size;
        }
        return 1.15f * size;
    }

    /** Half the text size a character; a paint with no size set counts one a character. */
    private float width(int characters) {
        float size = paint.getTextSize();
        return characters * (size > 0 ? 0.5f * size : 1f);
    }

    @Implementation
    protected float measureText(String text) {
        return width(text.length());
    }

    @Implementation
    protected float measureText(String text, int start, int end) {
        return width(end - start);
    }

    @Implementation
    protected float measureText(CharSequence text, int start, int end) {
        return width(end - start);
    }

    @Implementation
    protected float measureText(char[] text, int index, int count) {
        return width(count);
    }
}
