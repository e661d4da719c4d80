/*
 * Builds a themed dialog with camera, photo and cancel items, each of which reports its ITEM_TYPE
 * constant to a listener held by the Builder. Callers configure a Builder, call create(), then
 * show the returned dialog. None of the item click handlers dismisses the dialog.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.privirio.floatingcloudsdk.R;

public class BottomMenuDialog extends Dialog {

	public BottomMenuDialog(Context context) {
		super(context);
	}

	public BottomMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * These values are handed to onTouch so that one listener can tell the three items apart.
	 */
	public final static int ITEM_TYPE_CAMERA = 0;
	public final static int ITEM_TYPE_PHOTO = 1;
	public final static int ITEM_TYPE_CANCEL = 2;

	public static class Builder {
		private String title;
		private Context context;
		private Builder.OnTouchListener onTouchListener;

		public Builder(Context context) {
			this.context = context;
		}

		public String getText() {
			return title;
		}

		public void setText(String title) {
			this.title = title;
		}

		/**
		 * Inflates dialog_bottom_menu into a new dialog themed with dialog_bottom_v2 and wires the
		 * three items. Each click handler reads onTouchListener from this Builder at click time,
		 * so a listener set after create() is still used. A click with no listener set does
		 * nothing.
		 */
		public BottomMenuDialog create() {

			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final BottomMenuDialog dialog = new BottomMenuDialog(context,
					R.style.dialog_bottom_v2);
			View layout = inflater.inflate(R.layout.dialog_bottom_menu, null);
			dialog.addContentView(layout, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

			layout.findViewById(R.id.item_camera).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (onTouchListener != null) {
								onTouchListener.onTouch(ITEM_TYPE_CAMERA);
							}
						}
					});

			layout.findViewById(R.id.item_photo).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (onTouchListener != null) {
								onTouchListener.onTouch(ITEM_TYPE_PHOTO);
							}
						}
					});

			layout.findViewById(R.id.item_cancel).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (onTouchListener != null) {
								onTouchListener.onTouch(ITEM_TYPE_CANCEL);
							}
						}
					});

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Returns this Builder so the calls can be chained, e.g. new
		 * Builder(ctx).setOnTouchListener(l).create().
		 */
		public Builder setOnTouchListener(
				BottomMenuDialog.Builder.OnTouchListener onTouchListener) {
			this.onTouchListener = onTouchListener;
			return this;
		}

		public interface OnTouchListener {
			public void onTouch(int item);
		}

	}
}
