/*
 * Shows who praised a travel. For each user in the static list it requests that user's relation,
 * and once every request has replied it fills a RecyclerView with the relations gathered. The list
 * reaches the fragment through the static users field. The instance keeps it in shownUsers, so a
 * rebuilt view or saved state can restore it after onStop clears the static field.
 */
package com.brasaza.app.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.social.adapters.PraiseAdapter;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.RelationBetweenUser;
import com.brasaza.app.social.models.RelationList;

import java.util.ArrayList;

/**
 * 赞列表
 */
public class PraiseListFragment extends BackFragment {
    public static final String TAG = PraiseListFragment.class.getName();
    /**
     * Static hand-off of the users to show. It is read by the next onCreateView and cleared in
     * onStop.
     */
    public static ArrayList<RelationList.User> users;
    private int current;
    /**
     * This instance's own reference to its list. It is written to saved state and reused when the
     * view is rebuilt.
     */
    private ArrayList<RelationList.User> shownUsers;

    public static PraiseListFragment newInstance () {
        return new PraiseListFragment();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("赞的");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the same instance rebuilds its view, the static field may already be cleared, so
        // the kept list is put back first. Saved state is read only when both are missing.
        if (shownUsers != null) {
            users = shownUsers;
        }
        if (users == null && savedInstanceState != null) {
            users = savedInstanceState.getParcelableArrayList(TAG + "users");
        }
        shownUsers = users;
        View view = inflater.inflate(R.layout.social_fragment_praise_list, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_praise_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // With a null or empty list, no dialog is shown and the RecyclerView gets no adapter.
        if (users != null && !users.isEmpty()) {
            showProgressDialog("正在加载数据...");
            final ArrayList<RelationList.Relation> relations = new ArrayList<RelationList.Relation>();
            // total is fixed before the loop, and replies lives in a one-element array so the
            // anonymous callbacks can change it.
            final int total = users.size();
            final int[] replies = {0};
            // current counts the requests sent; the callbacks count their replies separately
            // and finish once every request has answered.
            for (current=0;current < users.size();current++){
                try {
                    final RelationList.User user = users.get(current);
                    final RelationList.Relation relation = new RelationList.Relation();
                    relation.setFocus_by(user);
                    SocialService.getRelationBetweenUser(getActivity(), user.getUser_id(), TAG, new SocialService.OnGetRelationBetweenUserResultListener() {
                        @Override
                        public void onResult(RelationBetweenUser relationBetweenUser) {
                            // A null reply adds no row but still counts toward total. With three
                            // users and one null reply, the adapter gets two relations. Rows are
                            // added in reply order, which may differ from the order of users.
                            if(relationBetweenUser != null) {
                                relation.setRelation_id(relationBetweenUser.getRelation_id());
                                relation.setIs_mutual(relationBetweenUser.is_mutual());
                                relation.setHas_focused(relationBetweenUser.getHas_focused());
                                relations.add(relation);
                            }
                            replies[0]++;
                            // The progress dialog stays up until the last reply arrives.
                            if(replies[0] == total){
                                dismissProgressDialog();
                                recyclerView.setAdapter(new PraiseAdapter(getActivity(), relations));
                            }
                        }
                    });
                }catch (Exception e){
                }
            }

        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so a later instance does not pick up this list. This instance keeps its own
        // copy for its view and saved state.
        users = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && shownUsers != null) {
            outState.putParcelableArrayList(TAG + "users", shownUsers);
        }
    }
}
