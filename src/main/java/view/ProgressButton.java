/*
 * Button with two states: a normal state that shows the selected or unselected text with its
 * compound drawables, and a loading state that shows the loading text with a spinner drawn
 * centered over the button. Attributes from AttrIds.keyViewAttrs supply the spinner, the three
 * texts, the initial loading flag and whether clicks are disabled while loading. A spinner that is
 * not Animatable is driven instead by an endless alpha animation, whose value becomes the
 * drawable's level on each frame.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.menulux.pos.R;

import ipc.AttrIds;

import selector.SimpleTextSelector;

import selector.TextSelector;

import java.util.Arrays;

public class ProgressButton extends Button {

	private Drawable spinner;
	private boolean disableClickWhileLoading;
	private boolean loading;
	private boolean animateDrawable;
	/**
	 * Set by showLoading so that the next onDraw starts an Animatable spinner exactly once.
	 */
	private boolean startSpinner;

	/**
	 * Compound drawables removed by showLoading and restored by showNormal.
	 */
	private Drawable[] savedCompoundDrawables;
	private TextSelector textSelector;

	private Transformation transformation;
	private Animation alphaAnimation;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}


	/**
	 * The null check is needed because textSelector stays null until readAttributes assigns it.
	 */
	private void updateText() {
		if (textSelector != null) {
			if (!loading) {
				setText(textSelector.getText(isSelected()));
			} else {
				setText(textSelector.getLoadingText());
			}
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		TypedArray attrsArray = context.obtainStyledAttributes(attrs, AttrIds.keyViewAttrs);

		if (attrsArray.hasValue(2)) {
			spinner = attrsArray.getDrawable(2);
		} else {
			spinner = getResources().getDrawable(R.drawable.default_spinner);
		}

		SimpleTextSelector textSelector = new SimpleTextSelector();
		
		textSelector.setLoadingText("");
		
		// Both texts default to the text set in the layout, so a missing attribute leaves the
		// label unchanged.
		textSelector.setUnselectedText(getText());
		textSelector.setSelectedText(getText());
		
		if (attrsArray.hasValue(4)) {
			textSelector.setUnselectedText(attrsArray.getString(4));
		}

		if (attrsArray.hasValue(5)) {
			textSelector.setSelectedText(attrsArray.getString(5));
		}
		

		if (attrsArray.hasValue(3)) {
			textSelector.setLoadingText(attrsArray.getString(3));
		}

		if (attrsArray.hasValue(1)) {
			loading = attrsArray.getBoolean(1, false);
		}
		if (attrsArray.hasValue(0)) {
			disableClickWhileLoading = attrsArray.getBoolean(0, false);
		}

		this.textSelector = textSelector;

		attrsArray.recycle();

		// Without a spinner, neither showLoading nor showNormal runs here, so the constructor
		// leaves the text as the layout set it.
		if (spinner != null){
			spinner.setBounds(0, 0, spinner.getIntrinsicWidth(), spinner.getIntrinsicHeight());
			if (!(spinner instanceof Animatable)){
				alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setRepeatMode(AlphaAnimation.RESTART);
				alphaAnimation.setRepeatCount(Animation.INFINITE);
				alphaAnimation.setDuration(2000);
				alphaAnimation.setInterpolator(new LinearInterpolator());
				alphaAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
				animateDrawable = true;
				transformation = new Transformation();
			}
			if (loading){
				showLoading();
			}
			else{
				showNormal();
			}
		}
	}

	public void showNormal() {
		setText(textSelector.getText(isSelected()));

		Drawable[] drawables = savedCompoundDrawables;
		if (drawables != null) {
			setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
		if (disableClickWhileLoading) {
			setClickable(true);
		}
		loading = false;
	}

	public void showLoading() {
		setText(textSelector.getLoadingText());
		// Saves the drawables only when entering loading or when none are saved yet, so a second
		// call does not overwrite them with the cleared set.
		if (!loading || savedCompoundDrawables == null) {
			savedCompoundDrawables = Arrays.copyOf(getCompoundDrawables(), 4);
		}
		setCompoundDrawables(null, null, null, null);
		startSpinner = true;
		if(disableClickWhileLoading) {
			setClickable(false);
		}
		loading = true;
	}

	public TextSelector getTextSelector() {
		return textSelector;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((spinner == null) || !loading) return;

		canvas.save();

		// Centers by minimum size: on a 200-pixel-wide button with a 40-pixel spinner, dx = 100 -
		// 20 = 80.
		int dx = getWidth()  / 2 - spinner.getMinimumWidth() / 2;
		int dy = getHeight() / 2 - spinner.getMinimumHeight() / 2;

		canvas.translate(dx, dy);
		spinner.draw(canvas);
		canvas.restore();

		long currentTime = getDrawingTime();
		if (animateDrawable){
			alphaAnimation.getTransformation(currentTime, transformation);
			float scale = transformation.getAlpha();
			// Alpha from 0 to 1 becomes a level from 0 to 10000, so 0.5 gives 5000; posting
			// another frame keeps this loop running while loading.
			spinner.setLevel((int) (scale * 10000.0f));
			ViewCompat.postInvalidateOnAnimation(this);
		}
		if (startSpinner){
			if (spinner instanceof Animatable) {
				((Animatable) spinner).start();
				startSpinner = false;
			}
		}
	}

	/**
	 * null means loading; true or false sets the selected state and returns to the normal text.
	 */
	public void setLoadingState(Boolean state){
		if (state == null){
			showLoading();
		}
		else{
			setSelected(state);
			showNormal();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		updateText();
	}

	public void setTextSelector(TextSelector textSelector) {
		this.textSelector = textSelector;
		updateText();
	}
}
