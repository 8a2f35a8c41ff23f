/*
 * Shows one saved address as a list row and handles its delete, edit and set-as-default actions,
 * for either receiving or sender addresses depending on addressType. setAddressType must run
 * before bind or any click, because both read addressType. Delete and default changes go through
 * AddressMiners with this holder as the observer, and a success posts an AddressChangedEvent on
 * the main thread. Default changes carry an id and set index 2 on the event; deletes carry no id
 * and post a plain event.
 */
package com.landanix.findsource.view.address.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.AddressEditActivity;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.service.AddressMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class AddressItemHolder extends SimpleViewHolder implements Bindable<Address>, DataMiner.DataMinerObserver {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ct_default)
    CheckedTextView ctDefault;
    /**
     * Exactly "RECEIVE_ADDRESS" selects receiver fields and endpoints. Any other value is handled
     * as a sender address.
     */
    private String addressType;
    /**
     * This is the item from the latest bind. Click handlers act on it, so a recycled row acts on
     * whatever it was last bound to.
     */
    private Address currentAddress;

    public AddressItemHolder(Context context) {
        super(View.inflate(context, R.layout.item_address_view, null));
        // Fills the @BindView fields and routes the three @OnClick views to onViewClicked through
        // AddressItemHolder_ViewBinding.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 删除收发货地址
     */
    public void deleteAddress(Address data) {
        // A receiving address is deleted by its address id string. A sender is deleted by its
        // sender id, converted to an int with NumberUtil.parseIntOrZero.
        if (addressType.equals("RECEIVE_ADDRESS")) {
            ZData.getMiner(AddressMiners.class).deleteAddress(data.getAddressId(), AddressItemHolder.this).start();
        } else {
            ZData.getMiner(AddressMiners.class).deleteSender(NumberUtil.parseIntOrZero(data.getSenderId()), AddressItemHolder.this).start();
        }
    }

    @OnClick({R.id.tv_del_address, R.id.tv_edit_address, R.id.ct_default})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_del_address://删除
                IAlertDialog dialog = IAlertDialog.newOkCancel(view.getContext());
                dialog.addMessage(view.getResources().getString(R.string.tip_confirm_del_address));
                // currentAddress is read when OK is pressed, not when the dialog opens. Cancel
                // leaves the address untouched.
                dialog.setOkListener(v -> deleteAddress(currentAddress));
                dialog.show();
                break;
            case R.id.tv_edit_address://编辑
                view.getContext().startActivity(AddressEditActivity.createIntent(view.getContext(), currentAddress, addressType));
                break;
            case R.id.ct_default:
                // The check mark is not flipped here. The request asks for the opposite of the
                // shown state, and the view changes only when bind runs again with the reloaded
                // item.
                saveAddress(!ctDefault.isChecked(), currentAddress);
                break;
        }
    }

    /**
     * 设置地址类型:收货地址or发货地址
     */
    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    @Override
    public void bind(Address data) {
        currentAddress = data;
        // Receiving addresses show the receiver name and sender addresses show the sender name.
        tvName.setText(addressType.equals("RECEIVE_ADDRESS") ? data.getReciverName() : data.getSenderName());
        tvPhone.setText(data.getMobPhone());
        // The area text and street line are joined by one space, e.g. "AreaX" and "Road 5" give
        // "AreaX Road 5".
        tvAddress.setText(data.getAreaInfo() + " " + data.getAddress());
        ctDefault.setChecked(data.isDefault());
    }

    /**
     * 保存收发货地址
     *
     * @param isDef   是否设置为默认地址
     */
    public void saveAddress(boolean isDef, Address address) {
        // Every stored field of the address is resent unchanged. Only is_default comes from isDef:
        // true gives "1" and false gives "0".
        ArrayMap<String, String> params = new ArrayMap<>();
        if (addressType.equals("RECEIVE_ADDRESS")) {
            params.put("address_id", address.getAddressId());
            params.put("reciver_name", address.getReciverName());
            params.put("is_default", String.valueOf(isDef ? 1 : 0));
            params.put("address", address.getAddress());
            params.put("mob_phone", address.getMobPhone());
            params.put("province_id", address.getProvinceId());
            params.put("city_id", address.getCityId());
            params.put("area_id", address.getAreaId());
            params.put("area_info", address.getAreaInfo());
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).saveAddress(params, this);
            // The id lets onDataSuccess tell a default-address save apart from a delete, which
            // starts without an id.
            dataMiner.setId(20);
            dataMiner.start();
        } else {
            params.put("sender_id", address.getSenderId());
            params.put("sender_name", address.getSenderName());
            params.put("is_default", String.valueOf(isDef ? 1 : 0));
            params.put("address", address.getAddress());
            params.put("mob_phone", address.getMobPhone());
            params.put("province_id", address.getProvinceId());
            params.put("city_id", address.getCityId());
            params.put("area_id", address.getAreaId());
            params.put("area_info", address.getAreaInfo());
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class).saveSender(params, this);
            dataMiner.setId(21);
            dataMiner.start();
        }
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The event is built and posted inside a task handed to TaskUtil.postToMain.
        TaskUtil.postToMain(() -> {
            // 20/21: default receive/send address changed
            if (dataMiner.getId() == 20 || dataMiner.getId() == 21) {
                AddressChangedEvent event = new AddressChangedEvent();
                event.setIndex(2);
                EventBus.getDefault().post(event);
            } else {
                EventBus.getDefault().post(new AddressChangedEvent());
            }
        });
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
        // Errors are answered with false in every case, and the row is not changed here.
        return false;
    }
}
