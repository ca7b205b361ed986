package font

import android.graphics.Paint

/**
 * How the text of a script breaks into lines: WORD at spaces, CHARACTER (Chinese, Japanese)
 * between any two characters. A word too long for a line breaks between characters either way.
 */
enum class FontSet {
    WORD,
    CHARACTER;

    /**
     * Splits [text] at its line feeds, then wraps each part so that every line fits [maxWidth]
     * as [paint] measures it. A line holds at least one character, however narrow the width.
     */
    fun wrapLines(text: String, paint: Paint, maxWidth: Float): Array<String> {
        val lines = ArrayList<String>()
        for (part in text.split('\n')) {
            var rest = part
            var wrapped = false
            while (paint.measureText(rest) > maxWidth) {
                var fit = 1
                while (fit < rest.length && paint.measureText(rest, 0, fit + 1) <= maxWidth) {
                    fit++
                }
                if (this == WORD) {
                    // Break at the last space that keeps the line within the width, if any.
                    val space = rest.lastIndexOf(' ', fit)
                    if (space > 0) {
                        fit = space
                    }
                }
                lines.add(rest.substring(0, fit).trimEnd())
                rest = rest.substring(fit).trimStart()
                wrapped = true
            }
            if (rest.isNotEmpty() || !wrapped) {
                lines.add(rest)
            }
        }
        return lines.toTypedArray()
    }
}
