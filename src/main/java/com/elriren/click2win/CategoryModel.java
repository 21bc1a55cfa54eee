/*
 * Plain data for one event category, with a checked flag.
 */
package com.elriren.click2win;

public class CategoryModel {

    public String event_category_id, event_category_name, event_category_image, event_category_status;
    public boolean isChecked;
}
