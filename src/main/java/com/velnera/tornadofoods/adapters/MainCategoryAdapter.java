/*
 * Feeds a list view from an in-memory list of category models. The count, item and id all come
 * straight from the list position. getView inflates a main_category_list_row only when no recycled
 * row is handed in, then fills its two text views and its image from the model at that position.
 * The image is found by drawable name at run time, so the model carries a resource name rather
 * than a resource id.
 */
package com.velnera.tornadofoods.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.models.MainCategoryModel;

import java.util.ArrayList;

/**
 * Shows each category's title, subtitle and picture in a main_category_list_row.
 */
public class MainCategoryAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so later changes the caller makes to this list are what
     * getCount and getView see.
     */
    ArrayList<MainCategoryModel> categoryList;
    Context context;

    public MainCategoryAdapter(ArrayList<MainCategoryModel> categoryList, Context context) {
        this.categoryList = categoryList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay with their items while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field below is set again on each call, so no
        // text or picture from its earlier position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_category_list_row, parent, false);
        }
        MainCategoryModel category = categoryList.get(position);
        ((TextView) convertView.findViewById(R.id.textView)).setText(category.getTitle());
        ((TextView) convertView.findViewById(R.id.textView2)).setText(category.getDescription());
        // The picture is named by its drawable's name, e.g. "pizza" for R.drawable.pizza.
        int picture = context.getResources().getIdentifier(category.getPicture(), "drawable", context.getPackageName());
        ((ImageView) convertView.findViewById(R.id.imageButton)).setImageResource(picture);
        return convertView;
    }
}
