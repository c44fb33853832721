/*
 * Walks the nodes of the travel held in MockModelFactory, telling the entry view each node's
 * number and date and handing the node off to the play screen. currentNodeIndex is the shared
 * cursor: toNextNodeInfo shows the node at that index, animateToPlayActivity passes that node on
 * and advances the index, and isLastNode reports when the index has passed the end.
 */
package com.brasaza.app.social.player.presenter;

import com.telmenex.constant.Util;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.model.MockModelFactory;
import com.brasaza.app.social.player.view.IPlayEntryView;

import java.util.Calendar;

public class PlayEntryPresenterImpl implements IPlayEntryPresenter{


    private IPlayEntryView view;
    private TravelList.Travel travel;
    private int currentNodeIndex = 0;

    public PlayEntryPresenterImpl(IPlayEntryView view){
        this.view = view;
        travel = MockModelFactory.travel;
    }

    @Override
    public void setBackground() {
        view.onSetBackground(travel.getCover());
    }

    @Override
    public void toNextNodeInfo() {
        Calendar calendar = Calendar.getInstance();
        // Node dates are seconds, and multiplying by 1000L gives milliseconds as a long. The month
        // gets +1 because Calendar months start at 0, so March is shown as 3.
        calendar.setTimeInMillis(travel.getNode_list().get(currentNodeIndex).getDate()*1000L);
        view.onSetTop(currentNodeIndex+1);
        view.onSetUnder(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void resetNode() {
        currentNodeIndex = 0;
        // Guards against an empty node list, where index 0 already equals the size and get(0)
        // would fail.
        if(!isLastNode())
            toNextNodeInfo();
    }

    @Override
    public void animateToPlayActivity(int delay) {
        // The post-increment reads the current node and then advances. The view receives the old
        // index, and the last argument is true only when that old index was above zero, so the
        // first node passes false.
        view.onAnimateToPlayActivity(travel.getNode_list().get(currentNodeIndex++), currentNodeIndex-1, travel.getCover(), delay, currentNodeIndex > 1);
    }

    @Override
    public boolean isLastNode() {
        return currentNodeIndex == Util.getListSize(travel.getNode_list());
    }


}
