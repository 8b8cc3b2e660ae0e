package com.eldetia.common.view;

import android.view.ViewGroup;

import com.eldetia.common.view.player.coursedetail.CourseDetailPlayer;

/**
 * A list page that may hold a course video: its player and the container the player sits in while
 * the screen is upright.
 */
public interface IVideoView {
    CourseDetailPlayer getPlayer();

    ViewGroup getPlayerContainerView();
}
