/*
 * Static compatibility helpers for TextView and AppCompatTextView. Each one picks a platform call
 * by Build.VERSION.SDK_INT and emulates it where that call is unavailable. They cover baseline
 * spacing through padding, text appearance, text layout parameters (paint, direction, break
 * strategy, hyphenation), relative compound drawables, layer property copying, a MediaCodec frame
 * listener, and ActionMode callback wrapping. createTextMetricsParams and applyTextMetricsParams
 * form a pair: the first captures a view's layout parameters and the second writes them back, and
 * both use the same 1–7 text direction codes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class TextViewHelper2 {
	/**
	 * Below API 28, the top padding is set so the first baseline sits the requested distance below
	 * the view top. The distance is measured from the font top when font padding is included and
	 * from the ascent otherwise; both values are negative. Example: a height of 40 with ascent -30
	 * gives top padding 10. If the height does not exceed the metric's magnitude, the padding is
	 * left unchanged.
	 */
	public static void setFirstBaselineToTopHeight(TextView textView,
												   int firstBaselineToTopHeight) {
		CarProtocolUtils.checkNonNegative(firstBaselineToTopHeight);
		if (Build.VERSION.SDK_INT >= 28) {
			TextCompatHelper.setFirstBaselineToTopHeight(textView, firstBaselineToTopHeight);
		} else {
			final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
			final int fontMetricsTop = TextViewHelper.getIncludeFontPadding(textView)
					? fontMetricsInt.top : fontMetricsInt.ascent;
			if (firstBaselineToTopHeight > Math.abs(fontMetricsTop)) {
				textView.setPadding(
						textView.getPaddingLeft(),
						firstBaselineToTopHeight + fontMetricsTop,
						textView.getPaddingRight(),
						textView.getPaddingBottom());
			}
		}
	}

	/**
	 * Adjusts lastBaselineToBottomHeight space for the TextView.
	 *
	 * <p>This method sets the text bottom height between the last line's baseline and the bottom of
	 * the view's bounding box using paddingBottom.
	 *
	 * @param textView                   The text view that you want to adjust.
	 * @param lastBaselineToBottomHeight Distance in pixels between last line's baseline and bottom of text.
	 */
	public static void setLastBaselineToBottomHeight(TextView textView,
													 int lastBaselineToBottomHeight) {
		CarProtocolUtils.checkNonNegative(lastBaselineToBottomHeight);
		final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
		final int fontMetricsBottom = TextViewHelper.getIncludeFontPadding(textView)
				? fontMetricsInt.bottom : fontMetricsInt.descent;
		// The bottom padding becomes the requested height minus the font bottom (with font
		// padding) or the descent (without); both are positive. For example, 30 with descent 8
		// gives 22. A request no larger than that metric leaves the padding untouched.
		if (lastBaselineToBottomHeight > Math.abs(fontMetricsBottom)) {
			textView.setPadding(
					textView.getPaddingLeft(),
					textView.getPaddingTop(),
					textView.getPaddingRight(),
					lastBaselineToBottomHeight - fontMetricsBottom);
		}
	}

	/**
	 * Sets the text appearance from the specified style resource.
	 *
	 * @param textView         The text view that you want to change the text appearance.
	 * @param textAppearanceId The resource identifier of the text appearance style.
	 */
	public static void setTextAppearanceCompat(TextView textView,
											   int textAppearanceId) {
		if (Build.VERSION.SDK_INT >= 23) {
			textView.setTextAppearance(textAppearanceId);
		} else {
			textView.setTextAppearance(textView.getContext(), textAppearanceId);
		}
	}

	public static void applyTextMetricsParams(AppCompatTextView appCompatTextView,
											  TextLayoutParams params) {
		if (Build.VERSION.SDK_INT >= 18) {
			// Converts the heuristic to an int direction code: ANYRTL_LTR gives 2, LTR 3, RTL 4
			// and LOCALE 5. The two first-strong heuristics and any other value keep 1.
			final TextDirectionHeuristic textDirectionHeuristic = params.textDirection;
			int textDirection = 1;
			if (textDirectionHeuristic != TextDirectionHeuristics.FIRSTSTRONG_RTL
					&& textDirectionHeuristic != TextDirectionHeuristics.FIRSTSTRONG_LTR) {
				if (textDirectionHeuristic == TextDirectionHeuristics.ANYRTL_LTR) {
					textDirection = 2;
				} else if (textDirectionHeuristic == TextDirectionHeuristics.LTR) {
					textDirection = 3;
				} else if (textDirectionHeuristic == TextDirectionHeuristics.RTL) {
					textDirection = 4;
				} else if (textDirectionHeuristic == TextDirectionHeuristics.LOCALE) {
					textDirection = 5;
				} else if (textDirectionHeuristic == TextDirectionHeuristics.FIRSTSTRONG_LTR) {
					textDirection = 6;
				} else if (textDirectionHeuristic == TextDirectionHeuristics.FIRSTSTRONG_RTL) {
					textDirection = 7;
				}
			}
			TextViewFrameworkHelper.setTextDirection(appCompatTextView, textDirection);
		}
		if (Build.VERSION.SDK_INT < 23) {
			// textSize holds the text scale X, not a size. When the view already has that scale,
			// it is first set to scale/2+1 (1.0 becomes 1.5) so that the final setTextScaleX
			// receives a changed value. A scale of exactly 2 maps to itself.
			final float textSize = params.textPaint.getTextScaleX();
			appCompatTextView.getPaint().set(params.textPaint);
			if (textSize == appCompatTextView.getTextScaleX()) {
				appCompatTextView.setTextScaleX(textSize / 2f + 1f);
			}
			appCompatTextView.setTextScaleX(textSize);
		} else {
			// From API 23, the break strategy and hyphenation frequency are applied after the
			// paint.
			appCompatTextView.getPaint().set(params.textPaint);
			TextBreakHelper.setBreakStrategy(appCompatTextView, params.breakStrategy);
			TextBreakHelper.setHyphenationFrequency(appCompatTextView, params.hyphenationFrequency);
		}
	}

	public static TextLayoutParams createTextMetricsParams(
			AppCompatTextView appCompatTextView) {
		// API 28 and later wrap the platform's own parameters. Older versions assemble them from a
		// copy of the view's paint, so later paint changes on the view do not alter the result.
		if (Build.VERSION.SDK_INT >= 28) {
			return new TextLayoutParams(TextCompatHelper.getTextMetricsParams(appCompatTextView));
		} else {
			final TextPaint paint = new TextPaint(appCompatTextView.getPaint());
			int breakStrategy;
			int hyphenationFrequency;
			TextDirectionHeuristic textDirection;
			// The defaults are 1 and 1 from API 23 and 0 and 0 before it, with FIRSTSTRONG_LTR
			// from API 18. On API 23 and later, those defaults are then replaced by the view's
			// actual values.
			if (Build.VERSION.SDK_INT >= 23) {
				breakStrategy = 1;
				hyphenationFrequency = 1;
			} else {
				breakStrategy = 0;
				hyphenationFrequency = 0;
			}
			if (Build.VERSION.SDK_INT >= 18) {
				textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
			} else {
				textDirection = null;
			}
			if (Build.VERSION.SDK_INT >= 23) {
				breakStrategy = TextBreakHelper.getBreakStrategy(appCompatTextView);
				hyphenationFrequency = TextBreakHelper.getHyphenationFrequency(appCompatTextView);
			}
			if (Build.VERSION.SDK_INT >= 18) {
				// A password transformation forces LTR, whatever direction the view is set to.
				if (appCompatTextView.getTransformationMethod() instanceof PasswordTransformationMethod) {
					textDirection = TextDirectionHeuristics.LTR;
				} else if (Build.VERSION.SDK_INT >= 28 &&
						(appCompatTextView.getInputType() & InputType.TYPE_MASK_CLASS)
								== InputType.TYPE_CLASS_PHONE) {
					final String digitStrings = TextCompatHelper.digitStrings(
							DecimalFormatSymbolsHelper.getInstance(TextViewFrameworkHelper.getTextLocale(appCompatTextView)))[0];
					final int digitDirection = Character.getDirectionality(digitStrings.codePointAt(0));
					if (digitDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT
							|| digitDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
						textDirection = TextDirectionHeuristics.RTL;
					} else {
						textDirection = TextDirectionHeuristics.LTR;
					}
				} else {
					final boolean isRtl = TextViewFrameworkHelper.getLayoutDirection(appCompatTextView) == View.LAYOUT_DIRECTION_RTL;
					// Codes 2–7 map back to the same heuristics that applyTextMetricsParams
					// converts from. Below API 18 this block is skipped and the direction stays
					// null.
					switch (TextViewFrameworkHelper.getTextDirection(appCompatTextView)) {
						case 2:
							textDirection = TextDirectionHeuristics.ANYRTL_LTR;
							break;
						case 3:
							textDirection = TextDirectionHeuristics.LTR;
							break;
						case 4:
							textDirection = TextDirectionHeuristics.RTL;
							break;
						case 5:
							textDirection = TextDirectionHeuristics.LOCALE;
							break;
						case 6:
							textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
							break;
						case 7:
							textDirection = TextDirectionHeuristics.FIRSTSTRONG_RTL;
							break;
						default:
							// Fall back on the view's layout direction.
							textDirection = isRtl
									? TextDirectionHeuristics.FIRSTSTRONG_RTL
									: TextDirectionHeuristics.FIRSTSTRONG_LTR;
							break;
					}
				}
			}
			return new TextLayoutParams(paint, textDirection, breakStrategy, hyphenationFrequency);
		}
	}

	/**
	 * @param target  The text view that you want to apply the compound drawables.
	 * @param start   The drawable at the start of the text.
	 * @param top     The drawable above of the text.
	 * @param end     The drawable at the end of the text.
	 * @param bottom  The drawable beneath the text.
	 */
	public static void setCompoundDrawablesRelativeCompat(TextView target,
														  Drawable start, Drawable top,
														  Drawable end, Drawable bottom) {
		// API 18 and later use the platform's relative call. API 17 swaps start and end into right
		// and left when the layout is RTL. Older versions treat start as left and end as right.
		if (Build.VERSION.SDK_INT >= 18) {
			TextViewFrameworkHelper.setCompoundDrawablesRelative(target, start, top, end, bottom);
		} else if (Build.VERSION.SDK_INT >= 17) {
			final boolean isRtl =
					TextViewFrameworkHelper.getLayoutDirection(target) == View.LAYOUT_DIRECTION_RTL;
			final Drawable compoundDrawableLeft = isRtl ? end : start;
			final Drawable compoundDrawableRight = isRtl ? start : end;
			target.setCompoundDrawables(compoundDrawableLeft, top, compoundDrawableRight, bottom);
		} else {
			target.setCompoundDrawables(start, top, end, bottom);
		}
	}

	public static Drawable[] getCompoundDrawablesRelative(TextView target) {
		if (Build.VERSION.SDK_INT >= 18) {
			return TextViewFrameworkHelper.getCompoundDrawablesRelative(target);
		} else if (Build.VERSION.SDK_INT >= 17) {
			final boolean isRtl =
					TextViewFrameworkHelper.getLayoutDirection(target) == View.LAYOUT_DIRECTION_RTL;
			// The array comes back ordered start, top, end, bottom to match the API 18 call. Below
			// API 17, left and right are returned as start and end.
			final Drawable[] compoundDrawables = target.getCompoundDrawables();
			if (isRtl) {
				// If we're on RTL, we need to invert the horizontal drawables.
				final Drawable start = compoundDrawables[2];
				final Drawable end = compoundDrawables[0];
				compoundDrawables[0] = start;
				compoundDrawables[2] = end;
			}
			return compoundDrawables;
		} else {
			return target.getCompoundDrawables();
		}
	}

	/**
	 * Copies the properties (gravity, size and insets) of the specified layer from one
	 * LayerDrawable to another.
	 *
	 * @param fromLayerDrawable The layer drawable that you want to copy the properties from.
	 * @param toLayerDrawable   The target layer drawable that you want to set the properties.
	 * @param toLayerIndex      The index of the layer to copy.
	 */
	public static void copyLayerProperties(LayerDrawable fromLayerDrawable,
										   LayerDrawable toLayerDrawable,
										   int toLayerIndex) {
		// The same index is read from the source and written to the target, so both drawables need
		// a layer at toLayerIndex. The relative start and end insets are copied after the absolute
		// ones.
		toLayerDrawable.setLayerGravity(toLayerIndex,
				fromLayerDrawable.getLayerGravity(toLayerIndex));
		toLayerDrawable.setLayerWidth(toLayerIndex,
				fromLayerDrawable.getLayerWidth(toLayerIndex));
		toLayerDrawable.setLayerHeight(toLayerIndex,
				fromLayerDrawable.getLayerHeight(toLayerIndex));
		toLayerDrawable.setLayerInsetLeft(toLayerIndex,
				fromLayerDrawable.getLayerInsetLeft(toLayerIndex));
		toLayerDrawable.setLayerInsetRight(toLayerIndex,
				fromLayerDrawable.getLayerInsetRight(toLayerIndex));
		toLayerDrawable.setLayerInsetTop(toLayerIndex,
				fromLayerDrawable.getLayerInsetTop(toLayerIndex));
		toLayerDrawable.setLayerInsetBottom(toLayerIndex,
				fromLayerDrawable.getLayerInsetBottom(toLayerIndex));
		toLayerDrawable.setLayerInsetStart(toLayerIndex,
				fromLayerDrawable.getLayerInsetStart(toLayerIndex));
		toLayerDrawable.setLayerInsetEnd(toLayerIndex,
				fromLayerDrawable.getLayerInsetEnd(toLayerIndex));
	}

	public static void setFrameRenderedListener(MediaCodec mediaCodec,
												FrameTimer timer) {
		// getClass rejects a null codec with NullPointerException. Because the handler runs on the
		// main looper, frame-rendered callbacks, wrapped by FrameRenderedListenerAdapter around
		// timer, arrive on the main thread.
		mediaCodec.getClass();
		mediaCodec.setOnFrameRenderedListener(
				new FrameRenderedListenerAdapter(timer), new Handler(Looper.getMainLooper()));
	}

	/**
	 * Unwrap an {@link android.view.ActionMode.Callback} if it's a {@link WrappedActionModeCallback}.
	 *
	 * @param callback The {@link android.view.ActionMode.Callback} to unwrap.
	 * @return The original {@link android.view.ActionMode.Callback} that is wrapped inside.
	 */
	public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
		// Only API 26 and later unwrap; on older versions a wrapper is returned unchanged.
		if (callback instanceof WrappedActionModeCallback && Build.VERSION.SDK_INT >= 26) {
			return ((WrappedActionModeCallback) callback).wrapped;
		}
		return callback;
	}

	/**
	 * Wrap an {@link android.view.ActionMode.Callback} if necessary.
	 *
	 * @param callback The {@link android.view.ActionMode.Callback} that you want to wrap.
	 * @param textView The text view that the {@link android.view.ActionMode.Callback} is associated
	 *                 with.
	 * @return The original pass in {@link android.view.ActionMode.Callback} or a
	 * {@link WrappedActionModeCallback} which wraps around it.
	 * @see WrappedActionModeCallback
	 */
	public static android.view.ActionMode.Callback wrapActionModeCallback(
			android.view.ActionMode.Callback callback,
			TextView textView) {
		// Wrapping happens only on API 26 and 27, never twice and never for null, so
		// unwrapActionModeCallback can undo it on those versions.
		if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 27 &&
				!(callback instanceof WrappedActionModeCallback) && callback != null) {
			return new WrappedActionModeCallback(callback, textView);
		} else {
			return callback;
		}
	}
}
