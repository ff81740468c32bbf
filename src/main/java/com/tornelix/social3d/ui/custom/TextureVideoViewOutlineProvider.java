/*
 * Outline provider that gives a view a rounded rectangle of fixed corner radius, covering the
 * view's whole size.
 */
package com.tornelix.social3d.ui.custom;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners by the given radius (with setClipToOutline).
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Reads the size on each call, so the outline follows resizes. A radius of 0 gives square
        // corners.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
