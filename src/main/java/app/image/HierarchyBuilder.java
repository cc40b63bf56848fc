/*
 * Collects the settings for an image's stack of drawable layers through chained setters, then
 * hands itself to ImageHolder, whose constructor reads them back through the getters. The
 * constructor fills every field through setDefaults. The placeholder, retry, failure and progress
 * images start as null with defaultScaleType, the actual image uses defaultFadeScaleType, and the
 * fade duration starts at 300. Each setter returns this so calls can be chained. build checks the
 * overlay list before creating the holder, and ImageHolder keeps no reference to the builder, so
 * later builder changes do not reach a holder already built.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import drawables.ImageStyles;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class HierarchyBuilder {
    /**
     * Scale type that setDefaults gives to the placeholder, retry, failure and progress layers.
     */
    public static final ImageStyles.ScaleType defaultScaleType = ImageStyles.ScaleType.BRANCH_DEFAULT;
    /**
     * Scale type that setDefaults gives to the actual image layer.
     */
    public static final ImageStyles.ScaleType defaultFadeScaleType = ImageStyles.ScaleType.ACTUAL_IMAGE_DEFAULT;

    /**
     * Passed to LayerFadeDrawable.setFadeDuration by ImageHolder; setDefaults makes it 300.
     */
    private int fadeDuration;
    private float aspectRatio;
    /**
     * Used to load drawables from resource ids, and passed on to ImageHolder for its rounding
     * wrappers.
     */
    private Resources resources;

    @Nullable
    private ImageStyles.ScaleType placeholderScaleType;

    private Drawable placeholderImage;
    private ImageStyles.ScaleType retryScaleType;

    private Drawable retryImage;
    private ImageStyles.ScaleType failureScaleType;

    private Drawable failureImage;
    private ImageStyles.ScaleType progressScaleType;

    private Drawable progressImage;
    private ImageStyles.ScaleType actualImageScaleType;

    private Matrix imageMatrix;
    private PointF focusPoint;
    private ColorFilter colorFilter;

    /**
     * ImageHolder puts this in layer 0, which none of its hide calls touch, so it stays visible
     * through every state change.
     */
    private Drawable overlay;

    /**
     * Each element becomes its own layer from slot 6 onward. Null means no list was set, and
     * ImageHolder then keeps one slot reserved.
     */
    @Nullable
    private List<Drawable> overlays;

    /**
     * Holds the StateListDrawable built by setPressedStateOverlay, not the drawable that was
     * passed in.
     */
    private Drawable pressedStateOverlay;

    public HierarchyBuilder(Resources resources) {
        this.resources = resources;
        // Filling the fields here makes a builder usable without calling any setter.
        setDefaults();
    }

    private void setDefaults() {
        fadeDuration = 300;
        aspectRatio = 0;
        placeholderImage = null;
        placeholderScaleType = defaultScaleType;
        retryImage = null;
        retryScaleType = defaultScaleType;
        failureImage = null;
        failureScaleType = defaultScaleType;
        progressImage = null;
        progressScaleType = defaultScaleType;
        actualImageScaleType = defaultFadeScaleType;
        imageMatrix = null;
        focusPoint = null;
        colorFilter = null;
        overlay = null;
        overlays = null;
        pressedStateOverlay = null;
        // roundingParams is declared near the end of the class; Java allows this assignment
        // whatever the order of the field declarations.
        roundingParams = null;
    }

    /**
     * checkNotNull throws NullPointerException on the first null element. A null list passes
     * unchecked.
     */
    private void validateOverlays() {
        if (overlays != null) {
            for (Drawable overlay : overlays) {
                com.facebook.common.internal.Preconditions.checkNotNull(overlay);
            }
        }
    }

    public ImageHolder build() {
        // The check runs before ImageHolder's constructor, which wraps every list element in a
        // layer of its own.
        validateOverlays();
        return new ImageHolder(this);
    }

    @Nullable
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Nullable
    public PointF getFocusPoint() {
        return focusPoint;
    }

    @Nullable
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    @Nullable
    public ImageStyles.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }

    @Nullable
    public Drawable getOverlay() {
        return overlay;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    @Nullable
    public Drawable getFailureImage() {
        return failureImage;
    }

    @Nullable
    public ImageStyles.ScaleType getFailureScaleType() {
        return failureScaleType;
    }

    @Nullable
    public List<Drawable> getOverlays() {
        return overlays;
    }

    @Nullable
    public Drawable getPlaceholderImage() {
        return placeholderImage;
    }

    @Nullable
    public ImageStyles.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    @Nullable
    public Drawable getPressedStateOverlay() {
        return pressedStateOverlay;
    }

    @Nullable
    public Drawable getProgressImage() {
        return progressImage;
    }

    @Nullable
    public ImageStyles.ScaleType getProgressScaleType() {
        return progressScaleType;
    }

    public Resources getResources() {
        return resources;
    }

    @Nullable
    public Drawable getRetryImage() {
        return retryImage;
    }

    @Nullable
    public ImageStyles.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    @Nullable
    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public HierarchyBuilder setActualImageScaleType(@Nullable ImageStyles.ScaleType scaleType) {
        this.actualImageScaleType = scaleType;
        // Setting a scale type clears any matrix, so this builder never carries both into
        // buildScaledDrawable.
        this.imageMatrix = null;
        return this;
    }

    public HierarchyBuilder setOverlay(@Nullable Drawable drawable) {
        this.overlay = drawable;
        return this;
    }

    public HierarchyBuilder setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public HierarchyBuilder setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public HierarchyBuilder setFailureImage(@Nullable Drawable failureImage) {
        this.failureImage = failureImage;
        return this;
    }

    public HierarchyBuilder setFailureScaleType(@Nullable ImageStyles.ScaleType scaleType) {
        this.failureScaleType = scaleType;
        return this;
    }

    /**
     * Takes a single drawable and stores it as a one-element, fixed-size list from Arrays.asList.
     * Passing null clears the list.
     */
    public HierarchyBuilder setOverlays(@Nullable Drawable overlay) {
        if (overlay == null) {
            this.overlays = null;
        } else {
            this.overlays = Arrays.asList(overlay);
        }
        return this;
    }

    public HierarchyBuilder setPlaceholderImageResId(int resourceId) {
        // Resources.getDrawable throws Resources.NotFoundException for an unknown id, and the
        // placeholder then keeps its old value.
        this.placeholderImage = resources.getDrawable(resourceId);
        return this;
    }

    public HierarchyBuilder setPlaceholderImage(@Nullable Drawable drawable) {
        this.placeholderImage = drawable;
        return this;
    }

    public HierarchyBuilder setPlaceholderScaleType(@Nullable ImageStyles.ScaleType scaleType) {
        this.placeholderScaleType = scaleType;
        return this;
    }

    /**
     * The drawable is registered only for state_pressed. A StateListDrawable with no other state
     * draws nothing unless the view is pressed. Null clears the overlay.
     */
    public HierarchyBuilder setPressedStateOverlay(@Nullable Drawable drawable) {
        if (drawable == null) {
            this.pressedStateOverlay = null;
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            this.pressedStateOverlay = stateListDrawable;
        }
        return this;
    }

    public HierarchyBuilder setProgressImage(@Nullable Drawable drawable) {
        this.progressImage = drawable;
        return this;
    }

    public HierarchyBuilder setProgressScaleType(@Nullable ImageStyles.ScaleType scaleType) {
        this.progressScaleType = scaleType;
        return this;
    }

    public HierarchyBuilder setRetryImage(@Nullable Drawable drawable) {
        this.retryImage = drawable;
        return this;
    }

    public HierarchyBuilder setRetryScaleType(@Nullable ImageStyles.ScaleType scaleType) {
        this.retryScaleType = scaleType;
        return this;
    }

    public HierarchyBuilder setRoundingParams(@Nullable RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        return this;
    }

    private RoundingParams roundingParams;

    public HierarchyBuilder setFailureImageResId(int resourceId) {
        // As with setPlaceholderImageResId, an unknown id throws Resources.NotFoundException
        // before the failure image is replaced.
        this.failureImage = resources.getDrawable(resourceId);
        return this;
    }
}
