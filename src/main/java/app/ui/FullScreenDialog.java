package app.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

public final class FullScreenDialog extends Dialog {

	public View contentView;
	public final int layoutId;

	public FullScreenDialog(Context context, int style, int layoutId) {
		super(context, style);
		this.layoutId = layoutId;
	}

	public View createContentView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
		
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		this.setContentView(contentView, lp);

		return contentView;
	}

	@Override
	public void show() {

		super.show();
	}

	public void showWithAnimation(View view) {

		if (!isShowing()) {
			view.setVisibility(View.INVISIBLE);
			show();
			view.post(new SlideInRunnable(view));
		}
	}

	private static final class SlideInRunnable implements Runnable {

		private final View view;

		private SlideInRunnable(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			float translationY = view.getTranslationY();
			float from = translationY + view.getHeight();
			ObjectAnimator transAnim1 = ObjectAnimator.ofFloat(view,
					"translationY", new float[] { from, translationY });
			transAnim1.setInterpolator(new AccelerateInterpolator());
			transAnim1.setDuration(500);
			transAnim1.start();

			// 显示视图
			view.setVisibility(View.VISIBLE);
		}
	}

}
