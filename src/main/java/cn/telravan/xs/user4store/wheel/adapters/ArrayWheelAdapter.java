/*
 * Adapts a list of Area entries to a text wheel, showing each entry's name; a null list acts as an
 * empty wheel with no items.
 */
package cn.telravan.xs.user4store.wheel.adapters;

import android.content.Context;

import cn.telravan.xs.user4store.wheel.entity.Area;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private ArrayList<Area> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, ArrayList<Area> items) {
    	super(context);
        this.items = items;
    }

 
    @Override
    public CharSequence getItemText(int index) {
    	String text=null;
        // Out-of-range indices and a null list yield null text instead of throwing, e.g. index 3
        // on a three-item list returns null.
        if (items != null && index >= 0 && index < items.size()) {
        	  text= items.get(index).getName();
        } 
        return text;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

}
