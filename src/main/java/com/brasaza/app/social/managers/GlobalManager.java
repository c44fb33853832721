/*
 * Holds process-wide static state that screens share: the travel being edited, a temporary photo
 * file, list positions for deleting, drag shadow and location choice, listener hooks, and the
 * photo being dragged. It also checks a user ID against the logged-in user.
 */
package com.brasaza.app.social.managers;

import com.brasaza.app.TheApplication;
import com.brasaza.app.social.models.DraggedPhoto;
import com.brasaza.app.social.models.TravelList;

import java.io.File;

public class GlobalManager {
    public enum WhatHappened {
        travelNodeDeleted
    }

    public interface OnPhotoWallItemClicked {
        public void clicked(int position);
    }

    public interface OnCommentBindCompletedListener {
        public void onCompleted();
    }

    public static TravelList.Travel currentEditTravel;
    public static File tmpPhotoFile;
    /**
     * The three positions start at -1, which no list index can equal.
     */
    public static int DeletePhotosPosition = -1;
    public static int DragShadowPosition = -1;
    public static int ChooseLocationPosition = -1;

    public static OnPhotoWallItemClicked onPhotoWallItemClicked;
    public static OnCommentBindCompletedListener onCommentBindCompletedListener;
    public static DraggedPhoto currentDraggedPhoto;

    public static final int USER_HOME_BACKGROUND_WIDTH = 300;
    public static final int USER_HOME_BACKGROUND_HEIGHT = 180;

    /**
     * Returns false when no user is stored on the application.
     */
    public static boolean isUserSelf(int userID){
        return (TheApplication.user != null && TheApplication.user.getId() == userID);
    }
}
