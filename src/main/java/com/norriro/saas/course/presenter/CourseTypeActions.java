/*
 * Contract for refreshing and paging course lists filtered by type ids, and for handling a tap on
 * one listed course.
 */
package com.norriro.saas.course.presenter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public interface CourseTypeActions {


    void refreshCourseTypes(int page, ArrayList<Integer> types);

    void onItemClick(BaseQuickAdapter adapter, View view, int position);

    void loadMoreCourseTypes(int page,ArrayList<Integer> types);
}
