/*
 * Replacement for BottomSheet (org.michaelbel.bottomsheet), which no registry here serves: a dialog
 * at the bottom of the screen with a title over a list of items, each with its icon. A tap on an
 * item calls the listener with the dialog and the item's index, and closes the dialog.
 */
package org.michaelbel.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence[] items = new CharSequence[0];
        private int[] icons;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setItems(CharSequence[] items, int[] icons, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.icons = icons;
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(context);
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.GRAY);
            titleView.setPadding(padding, padding, padding, padding);
            list.addView(titleView);

            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView item = new TextView(context);
                item.setText(items[i]);
                item.setTextColor(Color.BLACK);
                item.setTextSize(16);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(padding, padding, padding, padding);
                item.setCompoundDrawablePadding(padding);
                if (icons != null && i < icons.length) {
                    item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                }
                item.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(sheet, which);
                    }
                    sheet.dismiss();
                });
                list.addView(item);
            }

            sheet.setContentView(list);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
            return sheet;
        }
    }
}
