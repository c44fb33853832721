/*
 * Fills the share screen from the travel in MockModelFactory and the user held in TheApplication,
 * both read once at construction. setUserinfo shows the owner's head photo and nick name only when
 * both the travel and its owner exist. setStatus sends the opposite of the travel's editable flag.
 */
package com.brasaza.app.social.player.presenter;

import com.telmenex.loginservice.User;
import com.brasaza.app.TheApplication;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.model.MockModelFactory;
import com.brasaza.app.social.player.view.IPlayShareView;

public class PlaySharePresenter implements IPlaySharePresenter{

    private IPlayShareView view;
    private TravelList.Travel travel;
    private User user;

    public PlaySharePresenter(IPlayShareView view){
        this.view = view;

        user = TheApplication.user;
        travel = MockModelFactory.travel;

    }

    @Override
    public void setUserinfo() {

        if(travel != null && travel.getOwner() != null)
            view.onUserinfoUpdate(travel.getOwner().getHead_photo(), travel.getOwner().getNick_name());
    }

    @Override
    public void setStatus() {
        view.onTravelStatuUpdate(!travel.isEditable());
    }
}
