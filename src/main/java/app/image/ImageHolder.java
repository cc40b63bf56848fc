/*
 * Builds and drives a stack of drawable layers for one image. Slot 0 holds the single overlay, 1
 * the placeholder, 2 the actual image through a swappable wrapper, 3 progress, 4 retry and 5
 * failure; slots from 6 hold the overlay list and then the pressed-state overlay. buildLayer wraps
 * each layer except slot 2 for rounding and scale type, while slot 2 gets scale, focus and matrix
 * wrappers and the image set into it is rounded in setImage. The stack goes into a
 * LayerFadeDrawable, wrapped for root rounding and in a RootLayerDrawable. The SettableHierarchy
 * methods switch layers by fading them in and out inside batch mode.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import drawables.ImageStyles;
import drawables.LayerFadeDrawable;
import drawables.LayerParent;
import drawables.MatrixWrapper;
import drawables.ScaledDrawable;
import drawables.SwappableDrawable;

import javax.annotation.Nullable;

import drawee.SettableHierarchy;

public class ImageHolder implements SettableHierarchy {

    private final Resources resources;

    @Nullable
    private RoundingParams scaleType;

    private final RootLayerDrawable rootDrawable;

    private final LayerFadeDrawable layerDrawable;

    /**
     * Child of layer 2. setImage swaps an image into it and reset swaps emptyDrawable back, so
     * layer 2 keeps the same wrappers for the holder's whole life.
     */
    private final SwappableDrawable placeholderWrapper;

    /**
     * A ColorDrawable with color 0 is fully transparent, so layer 2 draws nothing until an image
     * is set.
     */
    private final Drawable emptyDrawable = new ColorDrawable(0);

    ImageHolder(HierarchyBuilder builder) {
        resources = builder.getResources();
        scaleType = builder.getRoundingParams();
        placeholderWrapper = new SwappableDrawable(emptyDrawable);
        // Example: an overlay list of two plus a pressed overlay gives 3, so 9 layers in all. No
        // list and no pressed overlay gives 1, so 7 layers with slot 6 left null.
        int realNumberOfLayers = ((builder.getOverlays() != null) ? builder.getOverlays().size() : 1)
                + ((builder.getPressedStateOverlay() != null) ? 1 : 0);
        final int numberOfLayers = 6 + realNumberOfLayers;
        Drawable[] layers = new Drawable[numberOfLayers];
        layers[0] = buildLayer(builder.getOverlay(), null);
        layers[1] = buildLayer(builder.getPlaceholderImage(), builder.getPlaceholderScaleType());
        layers[2] = buildScaledDrawable(placeholderWrapper, builder.getActualImageScaleType(),
                builder.getFocusPoint(), builder.getImageMatrix(), builder.getColorFilter());
        layers[3] = buildLayer(builder.getProgressImage(), builder.getProgressScaleType());
        layers[4] = buildLayer(builder.getRetryImage(), builder.getRetryScaleType());
        layers[5] = buildLayer(builder.getFailureImage(), builder.getFailureScaleType());
        // The count is zero only with an empty overlay list and no pressed overlay, and then only
        // slots 0 to 5 exist.
        if (realNumberOfLayers > 0) {
            // without an overlay list one overlay slot stays reserved
            int index = 7;
            if (builder.getOverlays() != null) {
                // Overlays fill upward from slot 6 and index ends one past the last of them, where
                // the pressed overlay goes. For example, two overlays fill 6 and 7 and the pressed
                // overlay lands in 8.
                index = 6;
                for (Drawable overlay : builder.getOverlays()) {
                    layers[index] = buildLayer(overlay, null);
                    ++index;
                }
            }
            if (builder.getPressedStateOverlay() != null) {
                layers[index] = buildLayer(builder.getPressedStateOverlay(), null);
            }
        }
        layerDrawable = new LayerFadeDrawable(layers);
        layerDrawable.setFadeDuration(builder.getFadeDuration());
        // Root rounding wraps the whole stack. The RootLayerDrawable around it is what
        // getTopLevelDrawable returns.
        Drawable rootDrawable = DrawableWrapping.wrapRoot(layerDrawable, this.scaleType);
        this.rootDrawable = new RootLayerDrawable(rootDrawable);
        // mutate gives the root its own drawable state, so later state changes are not shared with
        // drawables built from the same constant state.
        this.rootDrawable.mutate();
        // This call must come after layerDrawable is assigned. It leaves the placeholder shown
        // with no animation.
        showInitialLayers();
    }

    @Nullable
    private Drawable buildScaledDrawable(
            Drawable drawable,
            @Nullable ImageStyles.ScaleType scaleType,
            @Nullable PointF focusPoint,
            @Nullable Matrix matrix,
            @Nullable ColorFilter colorFilter) {
        // The color filter goes on the wrapper itself. The scale wrapper is applied first and the
        // matrix wrapper outside it, which is the nesting order getUnwrappedLayer expects.
        drawable.setColorFilter(colorFilter);
        Drawable actualDrawable = DrawableWrapping.wrapWithScaleTypeAndFocus(drawable, scaleType, focusPoint);
        actualDrawable = DrawableWrapping.wrapWithMatrix(actualDrawable, matrix);
        return actualDrawable;
    }

    @Nullable
    private Drawable buildLayer(@Nullable Drawable layer, @Nullable ImageStyles.ScaleType scaleType) {
        // Rounding sits directly around the drawable, and the scale type wrapper goes outside it.
        return DrawableWrapping.wrapWithScaleType(
                DrawableWrapping.wrapWithRounding(layer, this.scaleType, resources), scaleType);
    }

    private void showLayer(int index) {
        if (index >= 0) {
            layerDrawable.fadeInLayer(index);
        }
    }

    private void hideOverlays() {
        // Fades out only slots 1 to 5. Slot 0 and the slots from 6 keep whatever visibility they
        // had.
        hideLayer(1);
        hideLayer(2);
        hideLayer(3);
        hideLayer(4);
        hideLayer(5);
    }

    private void hideLayer(int index) {
        if (index >= 0) {
            layerDrawable.fadeOutLayer(index);
        }
    }

    // Skips the matrix and scale wrappers around a layer.
    private LayerParent getUnwrappedLayer(int index) {
        // Checks for a MatrixWrapper first and then a ScaledDrawable, matching the nesting built
        // by buildScaledDrawable. It returns the innermost of these wrappers it reaches, or the
        // layer's own parent when neither is present.
        LayerParent drawable = layerDrawable.getLayerParent(index);
        if (drawable.getDrawable() instanceof MatrixWrapper) {
            drawable = (MatrixWrapper) drawable.getDrawable();
        }
        if (drawable.getDrawable() instanceof ScaledDrawable) {
            drawable = (ScaledDrawable) drawable.getDrawable();
        }
        return drawable;
    }

    private ScaledDrawable getScaledLayer(int index) {
        LayerParent drawable = getUnwrappedLayer(index);
        if (drawable instanceof ScaledDrawable) {
            return (ScaledDrawable) drawable;
        }
        // With no scale wrapper present, wrapParentWithScaleType creates one with
        // SCALED_LAYER_DEFAULT, so callers always get a ScaledDrawable.
        return DrawableWrapping.wrapParentWithScaleType(drawable, ImageStyles.ScaleType.SCALED_LAYER_DEFAULT);
    }

    private void resetPlaceholder() {
        placeholderWrapper.setCurrent(emptyDrawable);
    }

    private void showInitialLayers() {
        if (layerDrawable != null) {
            // fadeInAllLayers and then hiding slots 1 to 5 leaves slot 0, the placeholder and the
            // slots from 6 shown. finishTransitionImmediately skips the fade animation.
            layerDrawable.beginBatchMode();
            layerDrawable.fadeInAllLayers();
            hideOverlays();
            showLayer(1);
            layerDrawable.finishTransitionImmediately();
            layerDrawable.endBatchMode();
        }
    }

    private void setProgressLevel(float level) {
        Drawable progressBarDrawable = layerDrawable.getLayer(3);
        if (progressBarDrawable == null) {
            return;
        }
        // Values from 0.999 upward count as complete: an animated bar is stopped and faded out.
        // Below that it is started and faded in.
        if (level >= 0.999f) {
            if (progressBarDrawable instanceof Animatable) {
                ((Animatable) progressBarDrawable).stop();
            }
            hideLayer(3);
        } else {
            if (progressBarDrawable instanceof Animatable) {
                ((Animatable) progressBarDrawable).start();
            }
            showLayer(3);
        }
        // Drawable levels run from 0 to 10000, so 0.5 becomes 5000 and 1.0 becomes 10000.
        progressBarDrawable.setLevel(Math.round(level * 10000));
    }

    @Override
    public void setControllerOverlay(@Nullable Drawable drawable) {
        rootDrawable.setOverlay(drawable);
    }

    @Override
    public void setRetry(Throwable throwable) {
        layerDrawable.beginBatchMode();
        hideOverlays();
        // Without a retry layer, the placeholder is shown instead.
        if (layerDrawable.getLayer(4) != null) {
            showLayer(4);
        } else {
            showLayer(1);
        }
        layerDrawable.endBatchMode();
    }

    @Override
    public void setFailure(Throwable throwable) {
        layerDrawable.beginBatchMode();
        hideOverlays();
        // Without a failure layer, the placeholder is shown instead.
        if (layerDrawable.getLayer(5) != null) {
            showLayer(5);
        } else {
            showLayer(1);
        }
        layerDrawable.endBatchMode();
    }

    @Override
    public void setProgress(float progress, boolean immediate) {
        // Returning before batch mode leaves every layer unchanged when there is no progress
        // layer.
        if (layerDrawable.getLayer(3) == null) {
            return;
        }
        layerDrawable.beginBatchMode();
        setProgressLevel(progress);
        if (immediate) {
            layerDrawable.finishTransitionImmediately();
        }
        layerDrawable.endBatchMode();
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return rootDrawable;
    }

    @Override
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        // Only rounding is applied here; scaling comes from the wrappers already around layer 2.
        Drawable clonedDrawable = DrawableWrapping.wrapWithRounding(
                drawable,
                scaleType,
                resources);
        // mutate keeps later state changes on this drawable from spreading to drawables that share
        // its constant state.
        clonedDrawable.mutate();
        placeholderWrapper.setCurrent(clonedDrawable);
        layerDrawable.beginBatchMode();
        // Slots 1 to 5 are hidden first, so setProgressLevel alone then decides whether layer 3 is
        // shown.
        hideOverlays();
        showLayer(2);
        setProgressLevel(progress);
        if (immediate) {
            layerDrawable.finishTransitionImmediately();
        }
        layerDrawable.endBatchMode();
    }

    public void setActualScaleType(ImageStyles.ScaleType scaleType) {
        // A null scale type throws NullPointerException before any layer is touched.
        com.facebook.common.internal.Preconditions.checkNotNull(scaleType);
        ScaledDrawable scaledLayer = getScaledLayer(2);
        scaledLayer.setScaleType(scaleType);
    }

    public void setScaleType(@Nullable RoundingParams roundingParams) {
        this.scaleType = roundingParams;
        DrawableWrapping.updateRootRounding(rootDrawable, this.scaleType);
        // For each slot, including the overlay slots, the innermost wrapper found by
        // getUnwrappedLayer gets the new rounding.
        for (int i = 0; i < layerDrawable.getLayerCount(); i++) {
            DrawableWrapping.updateLayerRounding(getUnwrappedLayer(i), this.scaleType, resources);
        }
    }

    @Override
    public void reset() {
        // The image is dropped first, so layer 2 is transparent when the placeholder returns.
        resetPlaceholder();
        showInitialLayers();
    }

}
