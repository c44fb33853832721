/*
 * Lists the user's vouchers, lets the user filter them by status with a radio group, and opens one
 * for details. onCreateView binds the views and starts the load, and the VoucherManager callback
 * fills allVouchers and shows the full list. Every status filter reads from allVouchers. Each
 * filter change builds a new adapter over either allVouchers or a freshly filtered copy, and shows
 * an empty-state image in place of the list when the result has no entries. Tapping a voucher
 * hands it to the shared detail fragment and starts the activity page for it.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telmenex.base.BackFragment;
import com.telmenex.base.Preference;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.VoucherManager;
import com.brasaza.app.maintenance.adapter.VoucherListAdapter;
import com.brasaza.app.maintenance.model.Voucher;

import java.util.ArrayList;

public class VoucherListFragment extends BackFragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    public static final String TAG = VoucherListFragment.class.getName();

    private VoucherListAdapter listViewVouchersAdapter;
    private ListView listViewVouchers;
    private ImageView imageBiewVoucherNothing;

    /**
     * Holds every loaded voucher; it is created empty in onCreateView and refilled on each
     * successful load, so a filter chosen before the load ends finds no vouchers.
     */
    private ArrayList<Voucher> allVouchers;

    public static VoucherListFragment newInstance() {

        return new VoucherListFragment();
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View  view = inflater.inflate(R.layout.maintenance_fragment_voucher, container, false);
        // Created before requestAllVouchers runs, so the callback and the filters always have a
        // list to clear and read.
        allVouchers = new ArrayList<>();

        listViewVouchers = (ListView) view.findViewById(R.id.listViewVouchers);
        listViewVouchers.setOnItemClickListener(this);

        RadioGroup radioGroupVoucherType = (RadioGroup) view.findViewById(R.id.radioGroupVoucherType);
        radioGroupVoucherType.setOnCheckedChangeListener(this);

        imageBiewVoucherNothing = (ImageView) view.findViewById(R.id.imageBiewVoucherNothing);
        requestAllVouchers();

        return view;
    }

    @Override
    protected String getTitle()
    {
        return "代金券";
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id)
    {
        ArrayList<Voucher>  filteredVouchers = null;
        // status: 0 = not used, 1 = used, 2 = invalid
        switch (id)
        {
            case R.id.radioButtonAllVoucher:
                // The all filter passes the list itself rather than a copy.
                filteredVouchers = allVouchers;
                break;

            case R.id.radioButtonVoucherNotUse:
                filteredVouchers = getSpecifiedStateVouchers(0);
                break;

            case R.id.radioButtonVoucherUsed:
                filteredVouchers = getSpecifiedStateVouchers(1);
                break;

            case R.id.radioButtonVoucherInvalid:
                filteredVouchers = getSpecifiedStateVouchers(2);
                break;
        }

        // An empty result hides the list and shows the nothing image; for example, choosing used
        // when every voucher has status 0 gives an empty list.
        if (filteredVouchers.size() == 0) {
            imageBiewVoucherNothing.setVisibility(View.VISIBLE);
            listViewVouchers.setVisibility(View.GONE);
        }
        else {
            imageBiewVoucherNothing.setVisibility(View.GONE);
            listViewVouchers.setVisibility(View.VISIBLE);
        }

        // A new adapter is built each time because each filter returns a new list object, so the
        // previous adapter's data would stay unchanged.
        VoucherListAdapter    listAdapter = new VoucherListAdapter(getActivity(), filteredVouchers);
        listViewVouchers.setAdapter(listAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        Voucher voucher = (Voucher)adapterView.getAdapter().getItem(position);
        // Entries whose id is -1 open nothing when tapped.
        if (voucher.getId() != -1)
        {
            // VoucherDetailFragment reads currentVoucher in its onCreateView, so the voucher is
            // set on the shared instance before the page is started.
            VoucherDetailFragment detailFragment = VoucherDetailFragment.getInstance();
            detailFragment.currentVoucher = voucher;
            // 9: voucher detail page
            MaintenanceActivity.startActivity(getActivity(), 9, null);
        }
    }

    private void    requestAllVouchers()
    {
        try {
            // The dialog is closed in the callback after either outcome, or in the catch block if
            // setting up the request throws.
            showProgressDialog("正在加载代金券...");

            Preference.getInstance(getActivity()).getTickettoken();

            VoucherManager  vocherManager = VoucherManager.newInstance();
            vocherManager.requestAllVouchers(getActivity(), new VoucherManager.voucherRequestCompletedListener()
            {
                @Override
                public void onRequestCompleted(int reponseCode, ArrayList<Voucher> vouchers)
                {
                    if (reponseCode == 0)
                    {
                        // On success the list is cleared first, so a null result leaves it empty
                        // while the list view keeps the adapter it already had.
                        allVouchers.clear();
                        if (vouchers != null) {
                            allVouchers.addAll(vouchers);
                            // This adapter wraps the received list, while later filters read from
                            // the allVouchers copy of it.
                            VoucherListAdapter listAdapter = new VoucherListAdapter(getActivity(), vouchers);
                            listViewVouchers.setAdapter(listAdapter);
                        }
                    }
                    else {
                        // On a failure code, allVouchers keeps whatever it held before and only a
                        // message is shown.
                        Toast.makeText(getActivity(), "请求代金券数据失败", Toast.LENGTH_SHORT).show();
                    }

                    dismissProgressDialog();
                }
            });
		}
        catch (Exception ex) {
            dismissProgressDialog();
            Toast.makeText(getActivity(), "请求代金券数据失败", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "请求优惠券列表异常：" + ex.getMessage());
        }
    }

    private ArrayList<Voucher> getSpecifiedStateVouchers(int state)
    {
        // Always returns a new list, empty when nothing matches or allVouchers is null; for
        // example, statuses 0, 1, 0 with state 0 give two vouchers.
        ArrayList<Voucher> filteredVouchers = new ArrayList<>();
        if (allVouchers != null)
        {
            for (Voucher voucher : allVouchers) {
                if (voucher.getStatus() == state) {
                    filteredVouchers.add(voucher);
                }
            }
        }

        return filteredVouchers;
    }
}
