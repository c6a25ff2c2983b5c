/*
 * Shows the items' names in a ListView and passes the tapped item to the listener. The names are
 * built in the same order as items, so a tapped row's position indexes straight back into items.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.domain.GMItemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items by name. A tap hands the item to the listener and closes the dialog.
 */
public class ItemSelectDialog extends DialogBuilder {

    public interface OnItemSelectListener {
        void onItemSelected(GMItemResult.CBean.Item item);
    }

    public ItemSelectDialog(Context context, final List<GMItemResult.CBean.Item> items, final OnItemSelectListener listener) {
        super(context);
        setLayout("valnonor_dialog_select");
        // One name per item in list order, e.g. items [A, B] give rows "A", "B"; an empty items
        // list gives an empty list.
        List<String> names = new ArrayList<>();
        for (GMItemResult.CBean.Item item : items) {
            names.add(item.getName());
        }
        // The layout valnonor_dialog_select must hold a ListView named lv, or this cast fails.
        ListView listView = (ListView) findView("lv");
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it gets the item while the dialog is still
                // showing.
                listener.onItemSelected(items.get(position));
                dismiss();
            }
        });
    }
}
