/*
 * A screen group holding a single NumericPart built from a numeric font and tile layout. The panel
 * both receives touches and consumes them.
 */
package app.view;

import android.content.Context;

import app.gl.GlTextRenderer;

import numeric.NumericPart;

public final class NumericPanel extends ScreenGroup {
	public NumericPanel(Context context, GlTextRenderer.NumericFont numericFont) {
		// The defaults are 30 by 15 tiles at x 30, with zero offsets and y, and no centering.
		this(context, numericFont, 30.0F, 15.0F, 30.0F, 0.0F, 0.0F, 0.0F, false);
	}

	public NumericPanel(Context context, GlTextRenderer.NumericFont numericFont,
			float tileWidth,
			float tileHeight,
			float x,
			float x_offset,
			float y,
			float yoffset,
			boolean _centered) {
		super(context);
		this.addPart(new NumericPart(context, numericFont, tileWidth, tileHeight, x, x_offset, y, yoffset, 0.0F, 256, null).setCentered(_centered));
		this.setConsumeTouch(true);
		this.setTouchEnabled(true);
	}

	@Override
	public boolean isVisible() {
		return super.isVisible();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(true);
	}
}
