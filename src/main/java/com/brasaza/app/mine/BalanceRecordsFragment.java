/*
 * Lists the user's withdrawal records. initView sets up a vertical list with dividers and an empty
 * adapter, then asks BalanceService for the records. When a non-null list arrives it is stored and
 * the adapter is refreshed. The adapter reads the shared withdrawList field for both the count and
 * the rows, so it shows nothing until the load completes. Nothing is saved in instance state, so
 * the records are fetched again each time the views are built.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.mine.managers.BalanceService;
import com.brasaza.app.mine.model.WithdrawList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mine_fragment_balance_record)
public class BalanceRecordsFragment extends BackFragment{

    public final static String TAG = BalanceRecordsFragment.class.getName();

    @ViewById(R.id.mine_fragment_balance_record_rv_records)
    RecyclerView rvRecords;

    private RecordAdapter adapter;

    private WithdrawList withdrawList;

    public static BalanceRecordsFragment newInstance(){

        BalanceRecordsFragment fragment = new BalanceRecordsFragment_();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getNavigationBar().setTitleText("记录");

    }

    @AfterViews
    void initView(){
        rvRecords.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The 1 is DividerItemDecoration's vertical orientation value, which matches the vertical
        // LinearLayoutManager.
        rvRecords.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        rvRecords.setAdapter(adapter=new RecordAdapter());

        // TAG is passed along with the request. A null result leaves the previous list and the
        // display as they were.
        BalanceService.loadWidthDraws(getActivity(), TAG, new BalanceService.OnLoadWithdrawsResultListener() {
            @Override
            public void onResult(WithdrawList list) {

                if(list!=null){
                    withdrawList = list;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class RecordAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).
                    inflate(R.layout.mine_fragment_balance_record_item,
                            parent,false);

            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Row positions index straight into the loaded results. Binding happens only for
            // positions below getItemCount, which is 0 while withdrawList is null.
            WithdrawList.Withdraw with = withdrawList.getResults().get(position);
            RecordViewHolder hold = (RecordViewHolder)holder;

            // The record time is multiplied by 1000 as a long, turning seconds into milliseconds,
            // then formatted to the minute.
            hold.tvTime.setText(Util.formatDate(with.getTime() * 1000l,"yyyy-MM-dd HH:mm"));

            // Type 0 shows the ali_account value; any other type shows the bank card number.
            if(with.getType()==0){
                hold.tvAccount.setText(with.getAli_account());
            }else{
                hold.tvAccount.setText(with.getBank_card());
            }

            hold.tvMoney.setText(with.getMoney()+"元");
            hold.tvStatus.setText(with.getStatus());

            // The status text is compared to a fixed string. Only an exact match gets the main
            // color, and any other status is drawn in black.
            if(with.getStatus().equals("已提现")){
                hold.tvStatus.setTextColor(getResources().getColor(R.color.main_color));
            }else{
                hold.tvStatus.setTextColor(getResources().getColor(R.color.maintenance_main_color_black));
            }
        }

        @Override
        public int getItemCount() {

            // The list shows zero rows until records have loaded; after that the count equals the
            // size of the results list.
            return withdrawList!=null?withdrawList.getResults().size():0;
        }

        private class RecordViewHolder extends RecyclerView.ViewHolder{

            private TextView tvTime,tvAccount,tvMoney,tvStatus;

            public RecordViewHolder(View itemView) {
                super(itemView);

                tvTime = (TextView)itemView.findViewById(R.id.mine_fragment_balance_record_item_tv_time);
                tvAccount = (TextView)itemView.findViewById(R.id.mine_fragment_balance_record_item_tv_account);
                tvMoney = (TextView)itemView.findViewById(R.id.mine_fragment_balance_record_item_tv_money);
                tvStatus = (TextView)itemView.findViewById(R.id.mine_fragment_balance_record_item_tv_status);
            }
        }
    }


}
