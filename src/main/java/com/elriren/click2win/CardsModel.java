/*
 * Plain data for one question card, with its answer choices and nested cards.
 */
package com.elriren.click2win;

import java.util.ArrayList;

public class CardsModel {

    public String category_title, id, title, description, valid_date, mybid;
    public String event_category_id, event_countdown, event_answer, points;

    ArrayList<String> answers_list=new ArrayList<>();
    ArrayList<CardsModel> itemsList = new ArrayList<>();
}
