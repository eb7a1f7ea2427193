/*
 * Builds a bottom-anchored dialog around a LoopView wheel. The Builder collects the list, start
 * index, title and listener, and create then wires the wheel and the two text buttons. The
 * dialog's selected field starts at the requested index and follows the wheel through its
 * LoopListener, so confirming reports whatever the wheel reported last. Each button dismisses the
 * dialog first and then calls the listener, if one is set.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的滚轮选择框。标题显示在左上角，点它取消；点“确定”回调所选项和它在列表中的下标
 */
public class DataPickerDialog extends Dialog {

    /**
     * Index last reported by the wheel; it is written only inside create and its listeners.
     */
    private int selected;

    /**
     * Private, so instances are made only through Builder.create.
     */
    private DataPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to an empty list, and with no items the confirm callback never fires.
         */
        private List<String> data = new ArrayList<String>();
        private int selection;
        private String title;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The click listeners read data and listener from this Builder at click time, so calling
         * setters after create changes what they report, while the wheel keeps the list it was
         * given here.
         */
        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.dialog_data_picker, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_picker_title);
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_picker_confirm);
            LoopView loopView = (LoopView) view.findViewById(R.id.loop_view);
            tvTitle.setText(title);
            loopView.setArrayList(data);
            loopView.setPosition(selection);
            dialog.selected = selection;
            loopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    dialog.selected = item;
                }
            });
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The bound check stops a call on an empty list, or on a start index past the
                    // end when the wheel was never moved, for example selection 5 with 3 items.
                    if (listener != null && dialog.selected < data.size()) {
                        listener.onDataSelected(data.get(dialog.selected), dialog.selected);
                    }
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }
}
