/*
 * Lets the user search travel entries in two ways: by picking a keyword from the hot-keyword
 * sections, or by typing into an EditText in the navigation bar and pressing Enter. initView sets
 * up two RecyclerViews and asks SocialService for the keyword sections, which QuickSearchAdapter
 * flattens into headers and keywords for a three-column SuperSLIM grid. Both ways end in search(),
 * which requests the travel list for the URL-encoded query. Its callback either fills
 * SearchResultAdapter and swaps the tag grid for the result list, or shows the empty text with a
 * navigation-bar title that restores the start state when tapped. searchKeyword follows the typed
 * text and survives recreation through the saved-instance Bundle.
 */
package com.brasaza.app.social;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.SocialQuickSearch;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.viewholder.TravelCardViewHolder;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索界面
 */

@EFragment(R.layout.social_fragment_search)
public class SearchFragment extends BackFragment implements TextWatcher, View.OnKeyListener{
    public static final String TAG = SearchFragment.class.getName();

    /**
     * Latest text of the navigation-bar EditText. afterTextChanged writes it, onSaveInstanceState
     * saves it, and tapping the reset title after an empty result sets it back to null.
     */
    private String searchKeyword;

    @ViewById(R.id.social_fragment_search_rv_tags)
    RecyclerView rvQuickSearchTags;

    @ViewById(R.id.social_fragment_search_rv_results)
    RecyclerView rvQuickSearchResults;

    @ViewById(R.id.social_fragment_search_empty)
    TextView tvEmpty;

    /**
     * 快速搜索结果适配器
     */
    private class QuickSearchAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_HEADER = 1;

        private static final int VIEW_TYPE_CONTENT = 2;

        /**
         * Flat list of section headers and their keywords in display order; an item's index here
         * is its adapter position.
         */
        private ArrayList<Item> mItems;

        /**
         * Each header takes its own position, and each keyword records that header's position as
         * its section start. Example: sections with 2 and 3 keywords give a header at 0, keywords
         * at 1-2 pointing to 0, a header at 3, and keywords at 4-6 pointing to 3.
         */
        public QuickSearchAdapter(ArrayList<SocialQuickSearch> sqsList) {
            mItems = new ArrayList<Item>();
            int startPosition = 0;
            for (int i = 0; i < sqsList.size(); i++) {
                SocialQuickSearch sqs = sqsList.get(i);
                mItems.add(new Item(true, startPosition++, sqs.getTitle()));
                for (int j = 0; j < sqs.getKeywords().length; j++) {
                    // startPosition was already advanced past the header, so minus one gives the
                    // header's index.
                    mItems.add(new Item(false, startPosition - 1, sqs.getKeywords()[j]));
                }
                // Skips over this section's keywords so the next header lands right after them.
                startPosition = startPosition + sqs.getKeywords().length;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            RecyclerView.ViewHolder holder;
            // Any view type other than the header gets the content layout.
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    View section = inflater.inflate(R.layout.social_fragment_search_section, parent,
                            false);
                    holder = new SectionViewHolder(section);
                    break;
                default:
                    View item = inflater.inflate(R.layout.social_fragment_search_content, parent,
                            false);
                    holder = new ContentViewHolder(item);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Item item = mItems.get(position);
            final View itemView = holder.itemView;
            final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());

            switch (getItemViewType(position)) {
                case VIEW_TYPE_HEADER:
                    SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                    sectionViewHolder.tvTitle.setText(item.getContent());
                    break;
                default:
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    contentViewHolder.tvName.setText(item.getContent());
                    break;
            }

            // Headers and keywords all get the same grid settings; setFirstPosition ties each item
            // to its header so SuperSLIM groups keywords under it, three to a row.
            lp.setSlm(GridSLM.ID);
            lp.setNumColumns(3);
            lp.setFirstPosition(item.sectionFirstPosition);
            itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's header flag picks the layout chosen in onCreateViewHolder.
            return mItems.get(position).isSection() ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
        }

        private class SectionViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle;

            public SectionViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.social_fragment_search_section_tv_title);
            }

        }

        private class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvName;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.social_fragment_search_content_tv_name);
                // Only the name TextView takes clicks, not the whole row.
                tvName.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition maps the clicked holder back to its Item, and the keyword text
                // goes to the fragment's search as the query.
                Log.d(TAG, mItems.get(getLayoutPosition()).content);
                search(mItems.get(getLayoutPosition()).content);
            }
        }


        private class Item {
            /**
             * Adapter position of this item's section header; for a header it equals its own
             * position.
             */
            public int sectionFirstPosition;
            private boolean section;
            private String content;

            public Item(boolean section, int sectionFirstPosition, String content) {
                this.section = section;
                this.sectionFirstPosition = sectionFirstPosition;
                this.content = content;
            }

            @Override
            public String toString() {
                return "Item{" +
                        "section=" + section +
                        ", content='" + content + '\'' +
                        '}';
            }

            public boolean isSection() {
                return section;
            }

            public void setSection(boolean section) {
                this.section = section;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

    }

    /**
     * 搜索结果适配器
     */
    private class SearchResultAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first non-empty search result, and getItemCount reports zero items while
         * it is null.
         */
        private TravelList travelList;

        public void setTravelList(TravelList travelList) {
            this.travelList = travelList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            RecyclerView.ViewHolder holder;
            View travelCard = inflater.inflate(R.layout.travel_card, parent, false);
            holder = new TravelCardViewHolder(travelCard);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TravelCardViewHolder travelCardViewHolder = (TravelCardViewHolder) holder;
            travelCardViewHolder.initData(travelList.getResults().get(position), false);
        }

        @Override
        public int getItemCount() {
            return (travelList == null) ? 0 : travelList.getResults().size();
        }
    }

    public static SearchFragment newInstance() {
        // SearchFragment_ is the AndroidAnnotations counterpart of this class that inflates the
        // layout, binds the @ViewById fields and runs initView; a plain SearchFragment would leave
        // those fields null.
        return new SearchFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the typed keyword is restored; initView always starts on the tag grid, so earlier
        // results are not shown again.
        if (savedInstanceState != null) {
            searchKeyword = savedInstanceState.getString("searchKeyword");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchKeyword", searchKeyword);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // A new EditText is inflated on each call, so the reset handler in search can call this
        // again to put a fresh input back; the fragment itself receives the text and key
        // callbacks.
        final EditText title = (EditText) LayoutInflater.from(getActivity()).inflate(R.layout.social_discovery_search_title_et, navigationBar, false);
        title.addTextChangedListener(this);
        title.setOnKeyListener(this);
        navigationBar.addTitleView(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps searchKeyword equal to the full current text, so onKey can search without reading
        // the view.
        searchKeyword = s.toString();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter produces both a down and an up event; matching only ACTION_DOWN runs one search
        // per press.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
            // Null or empty text sends no request, though the keyboard is still hidden.
            if (searchKeyword != null && !"".equals(searchKeyword)) {
                search(searchKeyword);
            }

        }
        // Returning false leaves the key event unconsumed, so the EditText still handles it as
        // usual.
        return false;
    }



    @AfterViews
    void initView() {
        // The tag grid needs the SuperSLIM LayoutManager for the section params set in
        // QuickSearchAdapter; results use a plain vertical list.
        rvQuickSearchTags.setLayoutManager(new LayoutManager(getActivity()));
        rvQuickSearchResults.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvQuickSearchResults.setAdapter(adapter = new SearchResultAdapter());

        rvQuickSearchTags.setVisibility(View.VISIBLE);
        // Start state: tags shown, results hidden with INVISIBLE, which keeps them laid out.
        rvQuickSearchResults.setVisibility(View.INVISIBLE);


        // The tag grid has no adapter until this callback delivers the keyword sections.
        SocialService.hotKey(getActivity(), TAG, new SocialService.OnHotKeyResultListener() {
            @Override
            public void onResult(ArrayList<SocialQuickSearch> sqsList) {
                rvQuickSearchTags.setAdapter(new QuickSearchAdapter(sqsList));
            }
        });
    }
    /**
     * Result adapter created in initView and refilled by each non-empty search response.
     */
    private SearchResultAdapter adapter;
    private void search(String query) {
        // The dialog is dismissed at the start of the result callback, whatever the outcome.
        showProgressDialog("正在查询...", true);
        String travelUrl = "http://app.vendor.example/social/travel/";
        try {
            // URLEncoder turns spaces into plus signs and percent-encodes reserved bytes, so "a
            // b&c" becomes "a+b%26c". Every Java platform supports UTF-8, so the catch is not
            // expected to run; if it did, the URL would go out without a query.
            travelUrl += "?query=" + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SocialService.loadSocialTravelList(getActivity(), travelUrl, TAG, new SocialService.OnLoadTravelListResultListener() {
            @Override
            public void onResult(TravelList travels) {
                dismissProgressDialog();
                // A null response and a response with no results are handled the same way.
                if (travels == null || travels.getResults().isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvQuickSearchTags.setVisibility(View.INVISIBLE);
                    rvQuickSearchResults.setVisibility(View.INVISIBLE);

                    // The added title view has its drawables removed and 10 dp of left padding.
                    // Tapping it returns to the tag grid, clears the keyword and adds a new search
                    // EditText through onNavigationBarShow.
                    final TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.social_discovery_search_title, getNavigationBar(), false);
                    view.setCompoundDrawables(null, null, null, null);
                    view.setPadding(SystemUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvEmpty.setVisibility(View.INVISIBLE);
                            rvQuickSearchTags.setVisibility(View.VISIBLE);
                            rvQuickSearchResults.setVisibility(View.INVISIBLE);
                            searchKeyword = null;
                            onNavigationBarShow(getNavigationBar());
                        }
                    });
                    getNavigationBar().addTitleView(view);
                } else {
                    tvEmpty.setVisibility(View.INVISIBLE);
                    rvQuickSearchTags.setVisibility(View.INVISIBLE);
                    rvQuickSearchResults.setVisibility(View.VISIBLE);
                    // Clearing the navigation bar removes the search EditText and leaves only the
                    // plain title.
                    getNavigationBar().removeAllViews();
                    getNavigationBar().setTitleText("搜索");
                    // notifyDataSetChanged is needed because setTravelList only swaps the
                    // reference.
                    adapter.setTravelList(travels);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
