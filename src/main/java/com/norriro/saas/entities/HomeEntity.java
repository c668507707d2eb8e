/*
 * Holds the four list responses that make up the home screen. Note the constructor takes the ad
 * list first and stores its user list parameter in the moment field.
 */
package com.norriro.saas.entities;

import com.norriro.saas.me.model.ListResponse;
import com.norriro.saas.moments.entity.CourseListResponse;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.moments.entity.UserListResponse;

public class HomeEntity {
    public CourseListResponse course;
    public ItemListResponse article;
    public UserListResponse moment;
    public ListResponse adList;

    public HomeEntity(ListResponse ad, CourseListResponse course, ItemListResponse article, UserListResponse user) {
        this.course = course;
        this.article = article;
        this.moment = user;
        this.adList = ad;
    }
}
