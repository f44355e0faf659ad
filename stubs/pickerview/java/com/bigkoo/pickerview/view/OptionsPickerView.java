// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with a title bar
// (取消 / title / 确定) over up to three linked columns; picking in one column refills the next.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    private final int[] selected = new int[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        selected[0] = builder.option1;
        selected[1] = builder.option2;
        selected[2] = builder.option3;
        // This stub shows the picker as a centred Dialog, unlike Android-PickerView, which by
        // default adds its view at the bottom of the activity's decor view.
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.addView(text("取消", v -> dialog.dismiss()));
        TextView title = text(builder.title, null);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text("确定", v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(builder.context);
        int height = (int) (250 * builder.context.getResources().getDisplayMetrics().density);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        for (int i = 0; i < 3; i++) {
            int column = i;
            columns[i] = new ListView(builder.context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener((parent, view, position, id) -> select(column, position));
            wheels.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        dialog.setContentView(root);
    }

    private TextView text(String text, View.OnClickListener listener) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(listener);
        return view;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(0, selected[0]);
    }

    private void select(int column, int position) {
        selected[column] = position;
        if (column < 2) {
            fill(column + 1, 0);
        }
    }

    /** Lists the column's items for the current choice to its left, picks position, and goes on to the right. */
    private void fill(int column, int position) {
        List<T> items = column == 0 ? items1
                : column == 1 ? (items2 == null ? null : get(items2, selected[0]))
                : (items3 == null ? null : get(get(items3, selected[0]), selected[1]));
        List<String> names = new ArrayList<>();
        for (T item : items == null ? Collections.<T>emptyList() : items) {
            names.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        columns[column].setVisibility(items == null ? View.GONE : View.VISIBLE);
        columns[column].setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice, names));
        selected[column] = names.isEmpty() ? 0 : Math.min(position, names.size() - 1);
        columns[column].setItemChecked(selected[column], true);
        if (column < 2) {
            fill(column + 1, selected[column + 1]);
        }
    }

    private static <E> List<E> get(List<List<E>> lists, int index) {
        return lists == null || index >= lists.size() ? null : lists.get(index);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
