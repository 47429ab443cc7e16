package com.mikepenz.actionitembadge.library;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * Stand-in for ActionItemBadge: not the real library (the served releases have no BadgeStyle.DARKGREY, which the
 * app calls); only what the app calls, written from its callers. update() sets the menu item's icon to the given
 * drawable with the count drawn in a small circle at its top right corner (no circle when the count is 0 or less).
 */
public final class ActionItemBadge {
    private ActionItemBadge() {
    }

    public enum BadgeStyle {
        DARKGREY(Color.DKGRAY);

        final int color;

        BadgeStyle(int color) {
            this.color = color;
        }
    }

    public static void update(Activity activity, MenuItem menuItem, Drawable icon, BadgeStyle style, int badgeCount) {
        menuItem.setIcon(new BadgeDrawable(icon, style.color, badgeCount));
    }

    /** The icon with its count; getCount() tells tests what the badge shows. */
    public static final class BadgeDrawable extends Drawable {
        private final Drawable icon;
        private final int count;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        BadgeDrawable(Drawable icon, int color, int count) {
            this.icon = icon;
            this.count = count;
            circle.setColor(color);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        public int getCount() {
            return count;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            icon.setBounds(bounds);
            icon.draw(canvas);
            if (count <= 0)
                return;
            float radius = bounds.height() / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, circle);
            text.setTextSize(radius * 1.4f);
            canvas.drawText(String.valueOf(count), cx, cy - (text.ascent() + text.descent()) / 2, text);
        }

        @Override
        public int getIntrinsicWidth() {
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            icon.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            icon.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
