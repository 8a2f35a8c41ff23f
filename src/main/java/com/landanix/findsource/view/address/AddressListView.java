/*
 * A pull-to-refresh list of addresses, loaded in pages of 20 from AddressMiners. addressType picks
 * between the sender list and the general address list. configure must run before the first load,
 * because both miner factories call addressType.equals. A refresh resets pageIndex to 1, and each
 * load-more raises it before the request. extractData unwraps the list from AddressListEntity.
 * When the list is selectable, tapping an item posts an AddressChangedEvent and closes the hosting
 * AddressListActivity; a long press copies the address text.
 */
package com.landanix.findsource.view.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.AddressListActivity;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.service.AddressMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.landanix.findsource.view.address.holder.AddressItemHolder;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.viewpager.Page;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddressListView extends PTRListDataView<Address> implements Page, RecyclerViewBaseAdapter.OnItemClickListener <Address>  {
    /**
     * Must be set through configure before any load. "SENDER_ADDRESS" selects senders, and any
     * other value selects the general addresses.
     */
    private String addressType;
    private boolean selectable = false;
    /**
     * The page number of the most recent request. Refresh sets it to 1, and each load-more adds
     * one.
     */
    private int pageIndex;
    public AddressListView(Context context) {
        this(context, null);
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver dataMinerObserver) {
        // A refresh always starts again from page 1, with 20 items per page.
        pageIndex = 1;
        if(addressType.equals("SENDER_ADDRESS")){
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getSenders(pageIndex,20,dataMinerObserver);
            dataMiner.setShowLoading(false);
            return dataMiner;
        }else{
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getAddresses(pageIndex,20,dataMinerObserver);
            dataMiner.setShowLoading(false);
            return dataMiner;
        }

    }

    @Override
    public void onPageCreate() {
        // The first load is triggered when the page is created, so configure has to be called
        // before this.
        refresh();
    }

    @Override
    protected RecyclerViewBaseAdapter<Address, ?> createAdapter() {
        RecyclerViewBaseAdapter<Address, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<Address, SimpleViewHolder>() {
            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets addressType for rendering. onBindItemViewHolder casts the
                // holder to Bindable, so AddressItemHolder must implement it.
                AddressItemHolder holder = new AddressItemHolder(parent.getContext());
                holder.setAddressType(addressType);
                return holder;
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, Address item, int position) {
                ((Bindable) holder).bind(item);
            }
        };

        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        adapter.setOnItemLongClickListener((itemView, entity, position) -> {
            //长按复制地址
            FunctionTools.copyText(getContext(), entity.getInformation(), true);

        });

        // The tap listener is attached only if selectable was already set when the adapter is
        // built. configure covers the case where the adapter already exists.
        if(selectable){
            adapter.setOnItemClickListener(this);
        }

        return adapter;
    }


    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentBackgroundColor(getResources().getColor(R.color.common_bg_dark));
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // The index is incremented before the request. After a refresh it is 1, so the first
        // load-more asks for page 2, then 3, and so on.
        pageIndex++;
        if(addressType.equals("SENDER_ADDRESS")){
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getSenders(pageIndex,20,observer);
            dataMiner.setShowLoading(false);
            return dataMiner;
        }else{
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getAddresses(pageIndex,20,observer);
            dataMiner.setShowLoading(false);
            return dataMiner;
        }
    }

    @Override
    protected ArrayList<Address> extractData(DataMiner dataMiner) {
        // Missing response data yields null. Any other data type falls back to the base
        // extraction.
        if (dataMiner.getData() instanceof AddressMiners.AddressListEntity) {
            BaseListData<Address> baseListData = ((AddressMiners.AddressListEntity) dataMiner.getData()).getResponseData();
            return baseListData == null ? null : baseListData.getLists();
        }
        return super.extractData(dataMiner);
    }

    public void configure(String addressType,boolean selectable) {
        this.addressType = addressType;
        this.selectable = selectable;
        // Attaches the tap listener when the adapter was built before configure was called.
        if(getAdapter()!=null&&selectable){
            getAdapter().setOnItemClickListener(this);
        }
    }

    @Override
    public void onPageSelected() {

    }
    @Override
    public void onPageUnselected() {

    }

    /**
     * Posts the chosen address with code 1 and then finishes the context. The view must therefore
     * be hosted directly by an AddressListActivity, or the cast throws.
     */
    @Override
    public void onItemClick(View itemView, Address entity, int position) {
        //点击选中地址

        EventBus.getDefault().post(new AddressChangedEvent(entity, 1));
        ((AddressListActivity)getContext()).finish();
    }
}
