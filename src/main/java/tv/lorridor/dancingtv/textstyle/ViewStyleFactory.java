/*
 * Supplies ViewSwitcher view factories that each create single-line TextViews with a fixed color,
 * pixel text size and alpha, with an optional shadow variant. One eagerly created instance holds
 * the context; both factory types are inner classes that read this context every time makeView
 * runs, so setContext must be called before any view is made. ShadowTextFactory builds the plain
 * view through its parent and then adds the shadow layer.
 */
package tv.lorridor.dancingtv.textstyle;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ViewStyleFactory {
	private static ViewStyleFactory instance = new ViewStyleFactory();
	/**
	 * Read on each makeView call, so changing it also affects factories already handed out.
	 */
	Context context;
	
	public static ViewStyleFactory getInstance(){
		return instance;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public TextViewFactory createFactory(int textColor, float textSize){
		// An alpha of 1.0 draws the text fully opaque.
		return new TextViewFactory(textColor, textSize, 1.0f);
	}

	public TextViewFactory createFactory(int textColor, float textSize, float alpha){
		return new TextViewFactory(textColor, textSize, alpha);
	}

	public TextViewFactory createShadowFactory(int textColor, float textSize, float alpha, float shadowRadius, float shadowDx, float shadowDy, int shadowColor){
		return new ShadowTextFactory(textColor, textSize, alpha, shadowRadius, shadowDx, shadowDy, shadowColor);
	}
	
	class ShadowTextFactory extends TextViewFactory{
		private float shadowRadius;
		private float shadowDy;
		private float shadowDx;
		private int shadowColor;
		
		public ShadowTextFactory(int textColor, float textSize, float alpha,
				float shadowRadius, float shadowDx, float shadowDy,
				int shadowColor) {
			super(textColor, textSize, alpha);
			this.shadowRadius = shadowRadius;
			this.shadowDy = shadowDy;
			this.shadowDx = shadowDx;
			this.shadowColor = shadowColor;
		}

		@Override
		public View makeView() {
			// The cast holds because TextViewFactory.makeView always creates a TextView.
			TextView t = (TextView) super.makeView();
			t.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			return t;
		}
	}

	class TextViewFactory implements ViewSwitcher.ViewFactory {
		private final int textColor;
		private final float textSize;
		private final float alpha;
		/**
		 * -1 means no width was set; makeView applies only positive values, so 0 or below leaves
		 * the view sized to its content.
		 */
		private int width = -1; 

		public TextViewFactory(int textColor, float textSize, float alpha) {
			this.textColor = textColor;
			this.textSize = textSize;
			this.alpha = alpha;
		}
		
		/**
		 * 设置View的宽。 若width=0，则跟随内容自动适应
		 * @param width 可通过Paint#measureText来计算内容的宽
		 */
		public void setWidth(int width){
			this.width = width;
		}

		@Override
		public View makeView() {
			TextView t = new TextView(context);
			// Size is in raw pixels, not scaled units, so 24f gives 24 px whatever the user's font
			// scale.
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			t.setTextColor(textColor);
			t.setAlpha(alpha);
			// Exactly one line keeps every switched view the same height.
			t.setLines(1);
			if(width > 0){
				t.setWidth(width);
			}
			return t;
		}

	}
}
